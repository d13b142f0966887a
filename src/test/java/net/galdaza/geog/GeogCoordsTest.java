/*
 * Exercises GeogCoords in its three forms: SIMPLE (origin plus rotation), LAMBERT on named
 * ellipsoids, and GLOBAL spherical. Each is checked by a forward transform and a round trip
 * through its inverse. Transforms are also read back from their toString text through
 * ASCIIInputStream and from writeBinary output through readBinary, and failures leave the object
 * uninitialized or keep its old type. DistanceAzimuth unit conversion and Position copying and
 * text are checked too.
 */
package net.galdaza.geog;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

import net.galdaza.graphics3d.Vect2D;
import net.galdaza.graphics3d.Vect3D;
import sdsu.io.ASCIIInputStream;

class GeogCoordsTest {

    static GeogCoords fromText(String text) {
        return new GeogCoords(new ASCIIInputStream(new ByteArrayInputStream(text.getBytes())));
    }

    /**
     * Writes coords in binary and reads the bytes into a fresh default-constructed GeogCoords, so
     * all state must travel through the stream.
     */
    static GeogCoords binaryCopy(GeogCoords coords) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        coords.writeBinary(new DataOutputStream(bytes));
        GeogCoords copy = new GeogCoords();
        copy.readBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return copy;
    }

    @Test
    void simpleTransformRotatesAboutOriginAndInverts() {
        // Arguments are origin latitude 40, longitude 10 and a rotation of 90 degrees.
        GeogCoords coords = new GeogCoords(40.0, 10.0, 90.0);
        // rotated by 90 degrees: a point north of the origin lies on +x
        Vect2D xy = coords.geog2xy(40.1, 10.0);
        // 0.1 degree north of the origin maps to 0.1 × DEG2KM on x, with y zero.
        assertEquals(0.1 * GeogCoords.DEG2KM, xy.x, 1e-9);
        assertEquals(0.0, xy.y, 1e-9);
        Vect2D geog = coords.xy2geog(xy.x, xy.y);
        assertEquals(40.1, geog.x, 1e-9);
        assertEquals(10.0, geog.y, 1e-9);
        Vect3D xyz = coords.geog2xyz(40.0, 10.2, 15.0);
        // Depth 15 becomes z = -15, so z points up.
        assertEquals(-15.0, xyz.z, 0.0);
        Vect3D back = coords.xyz2geog(xyz);
        assertEquals(10.2, back.y, 1e-9);
        assertEquals(15.0, back.z, 0.0);
        // The rotation adds 90 degrees to an azimuth, and the result wraps: 10 gives 100, and 280
        // gives 370, which becomes 10.
        assertEquals(100.0, coords.geogAng2xyAng(10.0), 0.0);
        assertEquals(10.0, coords.geogAng2xyAng(280.0), 1e-12);
        // an origin past 180 degrees is wrapped
        assertEquals(-170.0, fromText("SIMPLE latOrig 0 longOrig 190 rotAngle 0").longOrig, 0.0);
    }

    @Test
    void lambertTransformOnNamedEllipsoid() {
        // Arguments are the ellipsoid name, origin latitude and longitude, the two standard
        // parallels 40 and 44, and a rotation of 0.
        GeogCoords coords = new GeogCoords("WGS-84", 42.0, 13.0, 40.0, 44.0, 0.0);
        assertTrue(coords.initialized);
        Vect2D origin = coords.geog2xy(42.0, 13.0);
        assertEquals(0.0, origin.x, 1e-6);
        assertEquals(0.0, origin.y, 1e-6);
        Vect2D xy = coords.geog2xy(43.0, 13.0);
        // one degree of latitude is about 111 km on the ellipsoid
        assertEquals(0.0, xy.x, 1e-6);
        // Allowed 0.3 km around 111.1 km, since the ellipsoid's degree length varies with
        // latitude.
        assertEquals(111.1, xy.y, 0.3);
        Vect2D geog = coords.xy2geog(xy.x + 50.0, xy.y);
        // A 50 km offset in x survives the inverse and then the forward transform.
        assertEquals(50.0, coords.geog2xy(geog.x, geog.y).x, 1e-6);

        // a southern cone inverts too
        GeogCoords south = new GeogCoords("International", -33.0, -70.0, -30.0, -36.0, 0.0);
        Vect2D s = south.geog2xy(-34.0, -71.0);
        Vect2D sBack = south.xy2geog(s.x, s.y);
        assertEquals(-34.0, sBack.x, 1e-7);
        assertEquals(-71.0, sBack.y, 1e-7);

        // a rotated grid inverts too
        GeogCoords rotated = new GeogCoords("Clarke-1880", 10.0, -85.0, 8.0, 12.0, 20.0);
        Vect2D r = rotated.geog2xy(11.0, -84.0);
        Vect2D rBack = rotated.xy2geog(r.x, r.y);
        assertEquals(11.0, rBack.x, 1e-7);
        assertEquals(-84.0, rBack.y, 1e-7);
    }

    @Test
    void unknownEllipsoidLeavesTransformUninitialized() {
        // An unknown ellipsoid leaves the object uninitialized with transformType -1, and its
        // toString reports the error.
        GeogCoords coords = new GeogCoords("Mars", 42.0, 13.0, 40.0, 44.0, 0.0);
        assertFalse(coords.initialized);
        assertEquals(-1, coords.transformType);
        assertTrue(coords.toString().startsWith("ERROR: unrecognized geographic tranform type: <LAMBERT>"));
    }

    @Test
    void globalTransformRoundTrip() {
        GeogCoords coords = new GeogCoords();
        Vect3D xyz = coords.geog2xyz(30.0, 60.0, 100.0);
        // The radius at 100 km depth; z is r·sin(latitude), and the vector's length must equal r.
        double r = GeogCoords.EARTH_RADIUS - 100.0;
        assertEquals(r * Math.sin(Math.toRadians(30.0)), xyz.z, 1e-9);
        assertEquals(r, Math.sqrt(xyz.x * xyz.x + xyz.y * xyz.y + xyz.z * xyz.z), 1e-9);
        Vect3D geog = coords.xyz2geog(xyz);
        assertEquals(30.0, geog.x, 1e-9);
        assertEquals(60.0, geog.y, 1e-9);
        assertEquals(100.0, geog.z, 1e-9);
        // no inverse of x, y for the global transform
        Vect2D none = coords.xy2geog(1.0, 1.0);
        assertEquals(0.0, none.x, 0.0);
    }

    @Test
    void transformReadFromTextOfToString() {
        GeogCoords lambert = new GeogCoords("Clarke-1866", 35.0, -118.0, 33.0, 37.0, 15.0);
        GeogCoords read = fromText(lambert.toString());
        assertEquals(lambert.toString(), read.toString());
        // The transform read from text must give the same x to within 1e-3 km.
        assertEquals(lambert.geog2xy(36.0, -117.0).x, read.geog2xy(36.0, -117.0).x, 1e-3);
        GeogCoords simple = new GeogCoords(12.5, -45.25, 30.0);
        assertEquals(simple.toString(), fromText(simple.toString()).toString());
        assertEquals(GeogCoords.GLOBAL, fromText(new GeogCoords().toString()).transformType);
        // an unrecognized name in the text
        GeogCoords bad = fromText("MERCATOR latOrig 1");
        assertFalse(bad.initialized);
        assertEquals("MERCATOR", bad.getTransformName());
    }

    @Test
    void binaryRoundTripAndToString() throws Exception {
        GeogCoords lambert = new GeogCoords("Bessel", 50.0, 8.0, 48.0, 52.0, -20.0);
        GeogCoords copy = binaryCopy(lambert);
        assertTrue(copy.initialized);
        assertEquals(lambert.toString(), copy.toString());
        assertEquals(lambert.geog2xy(51.0, 9.0).y, copy.geog2xy(51.0, 9.0).y, 1e-6);
        // The binary copies of SIMPLE and GLOBAL transforms must reproduce the exact toString
        // text, line separator included.
        assertEquals("SIMPLE   latOrig 1.5  longOrig 2.5  rotAngle 3.0" + System.lineSeparator(),
            binaryCopy(new GeogCoords(1.5, 2.5, 3.0)).toString());
        assertEquals("GLOBAL " + System.lineSeparator(), binaryCopy(new GeogCoords()).toString());

        // an unrecognized name in binary leaves the transform as it was
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only a name is written, so readBinary keeps the name but leaves transformType at 2, the
        // type the SIMPLE transform already had.
        new DataOutputStream(bytes).writeUTF("POLAR");
        GeogCoords coords = new GeogCoords(1.0, 2.0, 0.0);
        coords.readBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("POLAR", coords.getTransformName());
        assertEquals(2, coords.transformType);
    }

    @Test
    void distanceAzimuthAndPosition() {
        // 222.22 km converts to exactly 2 degrees, i.e. 111.11 km per degree; the azimuth is
        // carried through unchanged.
        DistanceAzimuth km = new DistanceAzimuth(222.22222222222223, Constants.KILOMETERS, 45.0);
        DistanceAzimuth deg = km.toDegrees();
        assertEquals(2.0, deg.distance, 1e-12);
        assertEquals(Constants.DEGREES, deg.distanceUnits);
        assertEquals(45.0, deg.azimuth, 0.0);
        assertEquals(km.distance, deg.toKilometers().distance, 1e-9);
        // toDegrees returns a new object even when the distance is already in degrees.
        assertNotSame(deg, deg.toDegrees());
        String eoln = System.lineSeparator();
        assertEquals("distance: 2.0 (deg)" + eoln + "azimuth: 45.0" + eoln, new DistanceAzimuth(2.0, Constants.DEGREES, 45.0).toString());
        DistanceAzimuth unknown = new DistanceAzimuth(5.0, Constants.UNKNOWN, 1.0);
        // With UNKNOWN units, toKilometers leaves 5.0 as it is, and toString marks the units
        // "(?)".
        assertEquals(5.0, unknown.toKilometers().distance, 0.0);
        assertTrue(unknown.toString().contains("(?)"));

        Position position = new Position(1.0, 2.0, 3.0, 4.0);
        // The copy is independent: changing the original's latitude afterwards does not show in
        // the copy's text.
        Position copy = new Position(position);
        position.latitude = 9.0;
        assertEquals("latitude: 1.0" + eoln + "longitude: 2.0" + eoln + "elevation: 3.0" + eoln + "depth: 4.0" + eoln, copy.toString());
        assertEquals(Constants.UNDEF_DOUBLE, new Position().depth, 0.0);
    }
}
