/*
 * Runs GeogCoords transforms both ways on three points near 42 N 13 E. The simple and lambert
 * transforms map each point to x and y and back, and each prints the grid angle of a 10 degree
 * azimuth. The default transform maps the points at 10 km depth to x, y and z and back. The
 * lambert transform is then rebuilt from its own toString text through an ASCIIInputStream. The
 * simple one goes through writeBinary and readBinary into a default instance. Comparing each
 * printed lat and lon with the input shows whether an inverse matches its forward transform.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import net.galdaza.geog.GeogCoords;
import net.galdaza.graphics3d.Vect2D;
import net.galdaza.graphics3d.Vect3D;
import sdsu.io.ASCIIInputStream;

/**
 * Example of the geographic coordinate transforms:
 *   java -cp target/classes examples/GeogExample.java
 */
public class GeogExample {

    public static void main(String[] args) throws Exception {
        GeogCoords simple = new GeogCoords(42.0, 13.0, 30.0);
        GeogCoords lambert = new GeogCoords("WGS-84", 42.0, 13.0, 40.0, 44.0, 0.0);
        GeogCoords global = new GeogCoords();
        double[][] points = {{42.0, 13.0}, {42.5, 13.5}, {41.2, 12.1}};

        for (GeogCoords transform : new GeogCoords[] {simple, lambert}) {
            System.out.print(transform);
            for (double[] p : points) {
                Vect2D xy = transform.geog2xy(p[0], p[1]);
                // As the printout shows, xy2geog returns the latitude in x and the longitude in y.
                Vect2D back = transform.xy2geog(xy.x, xy.y);
                System.out.printf("  lat %.4f lon %.4f -> x %.3f km y %.3f km -> lat %.4f lon %.4f%n",
                    p[0], p[1], xy.x, xy.y, back.x, back.y);
            }
            System.out.printf("  azimuth 10 deg -> grid angle %.1f deg%n", transform.geogAng2xyAng(10.0));
        }

        System.out.print(global);
        for (double[] p : points) {
            Vect3D xyz = global.geog2xyz(p[0], p[1], 10.0);
            Vect3D back = global.xyz2geog(xyz);
            System.out.printf("  lat %.4f lon %.4f depth 10 km -> x %.1f y %.1f z %.1f km -> lat %.4f lon %.4f depth %.1f km%n",
                p[0], p[1], xyz.x, xyz.y, xyz.z, back.x, back.y, back.z);
        }

        // the text that toString prints reads back as the same transform
        GeogCoords read = new GeogCoords(new ASCIIInputStream(new ByteArrayInputStream(lambert.toString().getBytes())));
        System.out.print("read from text: " + read);

        // binary round trip
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        simple.writeBinary(new DataOutputStream(bytes));
        GeogCoords fromBinary = new GeogCoords();
        // fromBinary starts as a default instance and readBinary overwrites it in place, reading
        // the buffer from its start in the same order writeBinary wrote it.
        fromBinary.readBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        System.out.print("read from binary: " + fromBinary);
    }
}
