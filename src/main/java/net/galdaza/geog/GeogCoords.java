/*
 * Converts between geographic latitude and longitude in degrees and local x, y coordinates in
 * kilometers, under one of three transforms chosen by name: GLOBAL, scaled by EARTH_RADIUS;
 * SIMPLE, a flat kilometers-per-degree grid around an origin, rotated by rotAngle; or LAMBERT, a
 * conformal conic projection on a named ellipsoid from the static table. A constructor or
 * readBinary stores the parameters. Then init, or readBinary itself, derives the shared state: the
 * rotation cosine and sine, the eccentricities via mapSetup and then the cone constants via vlamb,
 * before setting transformType and initialized. The conversion methods dispatch on transformType,
 * and the 3D variants add depth, measured below EARTH_RADIUS for GLOBAL and as negated z
 * otherwise. writeBinary and readBinary handle the parameters in the same field order.
 */
package net.galdaza.geog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.galdaza.graphics3d.Vect2D;
import net.galdaza.graphics3d.Vect3D;

import sdsu.io.ASCIIInputStream;

/**
 * class GeogCoords: <BR>
 * Transformation between geographic latitude and longitude and earth centered rectilinear coordinates
 *
 */

public class GeogCoords
{
    protected final static String ProgName = "GeogCoords: ";
    
    /**
     * In kilometers; GLOBAL conversions scale unit vectors by it and measure depth from it.
     */
    public final static double EARTH_RADIUS = 6371.0;
    
    final static protected double PI_2 = Math.PI * 2.0;
    final static protected double D2R = Math.PI / 180.0;
    final static protected double R2D = 180.0 / Math.PI;

// GEODES variables

    protected double EQ_RAD;	/* equatorial radius */
    /**
     * Eccentricity terms derived by mapSetup from the flattening; vlamb, lamb and ilamb read ECC
     * and ECC2.
     */
    protected double ECC;	/* eccentricity */
    protected double ECC2;	/* ECC squared */
    protected double ECC4;	/* ECC to the 4th */
    protected double ECC6;	/* ECC to the 6th */
    protected double M_PR_DEG;	/* Meters per degree (at equator) */
    protected boolean NorthPole;/* true, if in northern hemisphere */
    protected double CentralMeridian;
    protected double Pole;
    /**
     * Cone constant N, scale F and origin radius rho0 are set by vlamb and read by lamb and ilamb;
     * rho0 includes EQ_RAD, so it is in meters.
     */
    protected double LambertConfConic_N;	/* constants */
    protected double LambertConfConic_F;
    protected double LambertConfConic_rho0;
    

// earth ellipsoids

    final static protected int N_ELLIPSOIDS = 13;
    /**
     * Shared by all instances and filled once by the static block; mapSetup looks entries up by
     * exact name.
     */
    protected static EarthEllipsoid[] ellipse = new EarthEllipsoid[N_ELLIPSOIDS];

    public final static double DEG2KM = 111.11111111111111;
    public final static double KM2DEG = 0.009;


/**
 * static initialization block: initialize EarthEllipsoids
 * equatorial and polar radii in meters, flattening.
 */

    static
    {
	// Each entry takes a name, a number, equatorial and polar radii in meters, and a flattening;
	// mapSetup reads only the name, equatorial radius and flattening.
	ellipse[0] = new EarthEllipsoid("WGS-84", 1984, 6378.137e3, 6356.7521e3, 0.0033528469023047466);
	ellipse[1] = new EarthEllipsoid("GRS-80", 1980, 6378.137e3, 6356.7523e3, 0.0033528131778969143);
	ellipse[2] = new EarthEllipsoid("WGS-72", 1972, 6378.135e3, 6356.7505e3, 0.003352779454167505);
	ellipse[3] = new EarthEllipsoid("Australian", 1965, 6378.16e3, 6356.7747e3, 0.003352891869237217);
	ellipse[4] = new EarthEllipsoid("Krasovsky", 1940, 6378.245e3, 6356.863e3, 0.003352329869259135);
	ellipse[5] = new EarthEllipsoid("International", 1924, 6378.388e3, 6356.9119e3, 0.003367003367003367);
	ellipse[6] = new EarthEllipsoid("Hayford-1909", 1909, 6378.388e3, 6356.9119e3, 0.003367003367003367);
	ellipse[7] = new EarthEllipsoid("Clarke-1880", 1880, 6378.2491e3, 6356.5149e3, 0.0034076194370612693);
	ellipse[8] = new EarthEllipsoid("Clarke-1866", 1866, 6378.206400e3, 6356.583800e3, 0.0033900603430741063);
	ellipse[9] = new EarthEllipsoid("Airy", 1830, 6377.563400e3, 6356.256900e3, 0.0033409060537217695);
	ellipse[10] = new EarthEllipsoid("Bessel", 1841, 6377.397200e3, 6356.079000e3, 0.003342804613070366);
	ellipse[11] = new EarthEllipsoid("Hayford-1830", 1830, 6377.276300e3, 6356.07540e3, 0.003324468085106383);
	// Zero flattening makes ECC zero, so the Lambert formulas reduce to the spherical case.
	ellipse[12] = new EarthEllipsoid("Sphere", 1980, 6371008.7714e0, 6371008.7714e0, 0.0e0);
    }



    /**
     * Used in the cone-constant ratio; a non-positive argument yields a large negative number
     * instead of NaN or negative infinity.
     */
    static double d_log(double x)
    {
	if(x <= 0.0)
	    return -1.0e10;
	return( Math.log( x ));
    }
    
    /**
     * Clamps negative arguments to zero so round-off cannot produce NaN.
     */
    static double d_sqrt(double x)
    {
	if( x < 0.0 )
	    return(0.0);
	else
	    return(Math.sqrt(x));
    }

    
    /**
     * Stays -1 until init or readBinary succeeds; the conversion methods fall through to a zero
     * result for this value.
     */
    public int transformType = -1;
    public boolean initialized = false;
	
    public final static int GLOBAL = 1;
    protected final static double RAD_PER_DEG = D2R;

    protected String transformName = "UNDEF";
    protected double latOrig = 0.0;
    protected double longOrig = 0.0;
    protected double rotAngle = 0.0;
    /**
     * Cosine and sine of -rotAngle in radians, shared by the forward and inverse rotations of
     * SIMPLE and LAMBERT.
     */
    protected double transCos = 0.0;
    protected double transSin = 0.0;

// SIMPLE transformation
    protected final static int SIMPLE = 2;
    /**
     * Kilometers per degree for SIMPLE: latitude degrees map uniformly, while longitude degrees
     * are scaled by cos(latitude).
     */
    protected double C111 = DEG2KM;

// LAMBERT transformation
    protected final static int LAMBERT = 3;
    // Lambert grid
    protected String refEllipsoid;
    /**
     * -100 lies outside any latitude, marking the parallels as not given.
     */
    protected double Lambert1stStdParall = -100.0;
    protected double Lambert2ndStdParall = -100.0;


/**
 * GeogCoords(): Cartesean coordinates are polar x, y north, south, z radius
 */

    public GeogCoords()
    {
	// Sets state directly without init; transformName keeps its default, so only transformType
	// marks this object as GLOBAL.
	transformType = GLOBAL;
	initialized = true;
    }


/**
 * GeogCoords(): create simple transform
 */

    public GeogCoords(double latOrig, double longOrig, double rotAngle)
    {
	this.latOrig = latOrig;
	this.longOrig = longOrig;
	this.rotAngle = rotAngle;
	transformName = "SIMPLE";
	init();
    }


/**
 * GeogCoords(): create Lambert transform
 */

    public GeogCoords(String refEllipsoid,
		      double latOrig,
		      double longOrig,
		      double Lambert1stStdParall,
		      double Lambert2ndStdParall,
		      double rotAngle)
    {
	this.latOrig = latOrig;
	this.longOrig = longOrig;
	this.rotAngle = rotAngle;
	this.refEllipsoid = refEllipsoid;
	this.Lambert1stStdParall = Lambert1stStdParall;
	this.Lambert2ndStdParall = Lambert2ndStdParall;
	transformName = "LAMBERT";
	// init looks up refEllipsoid, and an unknown name leaves the object uninitialized.
	init();
    }
    

/**
 * GeogCoords(ASCIIInputStream): create transform from ...tm file
 */

    public GeogCoords(ASCIIInputStream inStream)
    {
	try {
	    // Text layout: a transform name and one skipped word, then for SIMPLE and LAMBERT the
	    // values in the order shown, each followed by a skipped label word except the last.
	    transformName = inStream.readWord();
	    inStream.readWord();
	    if (transformName.equals("GLOBAL")) {
	    }
	    else if (transformName.equals("SIMPLE")) {
		latOrig = inStream.readFloat();
		inStream.readWord();
		longOrig = inStream.readFloat();
		inStream.readWord();
		rotAngle = inStream.readFloat();
	    }
	    else if (transformName.equals("LAMBERT")) {
		refEllipsoid = inStream.readWord();
		inStream.readWord();
		latOrig = inStream.readFloat();
		inStream.readWord();
		longOrig = inStream.readFloat();
		inStream.readWord();
		Lambert1stStdParall = inStream.readFloat();
		inStream.readWord();
		Lambert2ndStdParall = inStream.readFloat();
		inStream.readWord();
		rotAngle = inStream.readFloat();
	    }
	}
	catch (java.io.IOException e) {
	    // A read error leaves the transform uninitialized, but for GLOBAL, which has no
	    // parameters: its text may end right after the name.
	    System.out.println("ERROR: reading geographic coordinates transform.");
	    if (!transformName.equals("GLOBAL"))
		return;
	}
	
	// An unrecognized name reaches init, which prints an error and leaves initialized false.
	init();
    }
    

/**
 * initialize: setup geodetic conversion
 */

    protected void init()
    {
	if (transformName.equals("GLOBAL")) {
	    transformType = GLOBAL;
	    initialized = true;
	}
	else if (transformName.equals("SIMPLE")) {

// check for bad longitudes
	    if (longOrig > 180.0) {
		// Wraps by only one turn: 190 becomes -170, but values beyond ±540 stay outside ±180.
		longOrig = longOrig - 360.0;
	    } else if (longOrig < -180.0) {
		longOrig = longOrig + 360.0;
	    }

	    // The angle is negated: with rotAngle 90, transCos is 0 and transSin is -1, so geog2xy
	    // maps a point 10 km north of the origin to x = 10, y = 0.
	    transCos = Math.cos(-RAD_PER_DEG * rotAngle);
	    transSin = Math.sin(-RAD_PER_DEG * rotAngle);
	    transformType = SIMPLE;
	    initialized = true;
	}
	else if (transformName.equals("LAMBERT")) {
// check for bad longitudes
	    if (longOrig > 180.0) {
		longOrig = longOrig - 360.0;
	    } else if (longOrig < -180.0) {
		longOrig = longOrig + 360.0;
	    }
	    transCos = Math.cos(-RAD_PER_DEG * rotAngle);
	    transSin = Math.sin(-RAD_PER_DEG * rotAngle);
	    // mapSetup must run before vlamb, because vlamb reads the ECC, ECC2 and EQ_RAD values that
	    // it sets.
	    if(mapSetup( refEllipsoid ) < 0) {
		System.out.println(ProgName + "ERROR: unrecognized reference ellipsoid: <"
				   + refEllipsoid + ">");
	    } else {
		vlamb( latOrig, longOrig, Lambert1stStdParall, Lambert2ndStdParall );
	    
		transformType = LAMBERT;
		initialized = true;
	    }
	}
	else {
	    System.out.println(ProgName + "ERROR: unrecognized geographic tranform type: <"
			       + transformName + ">");
	}
    }


/**
 * getTransformName: get transform name
 */

    public String getTransformName()
    {
	return(transformName);
    }


/**
 * getRotationAngle: get rotation angle
 */

    public double getRotationAngle()
    {
	return(rotAngle);
    }


/**
 *      mapSetup -- set ellipsoid parameters, returns ellipsoid index or -1 if not found
 */

    protected int mapSetup( String refEllipsoid )
    {
	int i;
	
	// Linear search by exact, case-sensitive name.
	for(i=0; i < ellipse.length; i++)
	    if( refEllipsoid.equals(ellipse[i].name))
		break;
	// Running off the end of the loop leaves i equal to the table size, which signals not found.
	if( i == N_ELLIPSOIDS )
	    return( -1 );
	
	EQ_RAD = ellipse[i].eq_radius;
	double flat = ellipse[i].flattening;
	// e² = 2f − f²; for WGS-84, f ≈ 0.003353 gives e² ≈ 0.006694.
	ECC2 = 2.0 * flat - flat * flat;
	ECC4 = ECC2 * ECC2;
	ECC6 = ECC2 * ECC4;
	ECC = d_sqrt( ECC2 );

	return( i );
    }
    
    
/**
      .....set up LAMBERT Conformal Conic Projection.
*/

    protected void vlamb(double xlat, double centralMeridian, double ref1, double ref2)
    {
	NorthPole = (xlat > 0.0);
	Pole = NorthPole ? 90.0 : -90.0 ;
	double refLat1 = ref1 * D2R;
	double refLat2 = ref2 * D2R;
	// t1, t2 and t0 are tan(π/4 − φ/2) divided by ((1 − e sinφ)/(1 + e sinφ))^(e/2) at each
	// standard parallel and at the origin, and m1, m2 are cosφ / sqrt(1 − e² sin²φ); the cone
	// constants are fitted from these.
	double t1 = Math.tan(Math.PI/4 - 0.5 * refLat1) / Math.pow((1 - ECC * Math.sin(refLat1))/(1 + ECC * Math.sin(refLat1)), 0.5 * ECC);
	double m1 = Math.cos(refLat1) / d_sqrt(1 - ECC2 * Math.pow(Math.sin(refLat1), 2.0));
	double t2 = Math.tan(Math.PI / 4 - 0.5 * refLat2) / Math.pow((1 - ECC * Math.sin(refLat2)) / (1 + ECC * Math.sin(refLat2)), 0.5 * ECC);
	double m2 = Math.cos(refLat2) / d_sqrt(1 - ECC2 * Math.pow(Math.sin(refLat2), 2.0));
	double t0 = Math.tan(Math.PI / 4.0 - 0.5 * xlat * D2R) / Math.pow(
	    (1 - ECC * Math.sin(xlat * D2R)) / (1 + ECC * Math.sin(xlat * D2R)),
	    0.5 * ECC);
	// single standard parallel when both reference latitudes coincide
	if (refLat1 != refLat2) {
	    // With equal parallels this ratio would be zero over zero, which is why the sine branch
	    // below exists.
	    LambertConfConic_N = ( d_log( m1 ) - d_log( m2 )) / ( d_log( t1 ) - d_log( t2 ));
	}
	else {
	    LambertConfConic_N = Math.sin(refLat1);
	}
	// Chosen so that the radius a·F·t^N at the first standard parallel equals a·m1/N.
	LambertConfConic_F = m1 / (LambertConfConic_N * Math.pow(t1, LambertConfConic_N ));
	CentralMeridian = centralMeridian;
	// Radius at the origin latitude; lamb subtracts its radius from this value, so the origin on
	// the central meridian maps to (0, 0) before rotation.
	LambertConfConic_rho0  = EQ_RAD * LambertConfConic_F * Math.pow(t0, LambertConfConic_N);
    }


/**
 * xy2geog()
 */

    public Vect2D xy2geog(double xx, double yy)
    {
	double latitude, longitude;

	// Only warns; the dispatch below still runs, and an unset transformType returns (0, 0).
	if (! initialized) {
	    System.out.println("GeogCoords WARNING: geographic conversion used but not initialized.");
	}

	if (transformType == GLOBAL)
	{
	    System.out.println("GeogCoords ERROR: Cannot convert x,y to GLOBAL geographic conversion.");
	    // GLOBAL has no inverse here, so the method returns (0, 0) after the message.
	    return(new Vect2D(0.0, 0.0));
	}
	else if (transformType == SIMPLE)
	{
	    double tmpX, tmpY;

	    // unrotate coords
	    tmpX = xx * transCos + yy * transSin;
	    // The transpose of the rotation in geog2xy undoes it, because the rotation matrix is
	    // orthogonal.
	    tmpY = yy * transCos - xx * transSin;

	    // calc geog coords
	    latitude = latOrig + tmpY / C111;
	    // Uses the latitude just computed, matching geog2xy, which scales by the point's own
	    // latitude; latOrig 0 with tmpY 111.111 km gives latitude 1.0.
	    longitude = longOrig + tmpX / (C111 * Math.cos(RAD_PER_DEG * latitude));
	   
	    return(new Vect2D(latitude, longitude));
	
	}
	else if (transformType == LAMBERT)
	{
	    return(ilamb(xx, yy));
	}

	return(new Vect2D(0.0, 0.0));
    }


/**
 * geog2xy()
 */

    public Vect2D geog2xy(double latitude, double longitude)
    {
	double xx, yy;

	if (! initialized) {
	    System.out.println("GeogCoords WARNING: geographic conversion used but not initialized.");
	}

	// Single wrap, as in init.
	if (longitude > 180.0) {
	    longitude = longitude - 360.0;
	} else if (longitude < -180.0) {
	    longitude = longitude + 360.0;
	}

	if (transformType == GLOBAL)
	{
	    double xTmp, yTmp, rTmp;
	    // The result is EARTH_RADIUS·sin(lat) times the cosine and sine of longitude; latitude 90
	    // at longitude 0 gives (6371, 0).
	    rTmp = Math.sin(latitude * RAD_PER_DEG);
	    yTmp = Math.cos(longitude * RAD_PER_DEG);
	    xTmp = Math.sin(longitude * RAD_PER_DEG);
	  
	    xx = EARTH_RADIUS * yTmp * rTmp;
	    yy = EARTH_RADIUS * xTmp * rTmp;
	    return(new Vect2D(xx, yy));
	}
	else if (transformType == SIMPLE)
	{
	    // The east offset shrinks with cos(latitude) while the north offset is uniform: at
	    // latitude 60, one degree of longitude is about 55.6 km.
	    double tmpX, tmpY;

	    // calc rotated x-y
	    tmpX = Math.cos(RAD_PER_DEG * latitude)
		* (longitude - longOrig) * C111;
	    tmpY = (latitude - latOrig) * C111;

	    // rotate to local grid coords
	    xx = tmpX * transCos - tmpY * transSin;
	    // Rotates by -rotAngle through transCos and transSin; xy2geog applies the transpose.
	    yy = tmpY * transCos + tmpX * transSin;

	    return(new Vect2D(xx, yy));

	}
	else if (transformType == LAMBERT)
	{
	    // Longitude is already wrapped here, and lamb wraps it again relative to CentralMeridian.
	    return(lamb(latitude, longitude));
	}

	return(new Vect2D(0.0, 0.0));
    }


/**
 * xyz2geog()
 */

    public Vect3D xyz2geog(Vect3D vect)
    {
	return(xyz2geog(vect.x, vect.y, vect.z));
    }


/**
 * xyz2geog()
 */

    public Vect3D xyz2geog(double xx, double yy, double zz)
    {
	if (! initialized) {
	    System.out.println("GeogCoords WARNING: geographic conversion used but not initialized.");
	}

	if (transformType == GLOBAL)
	{
	    // hh is the distance from the earth's center; for example, (0, 6371, 0) gives latitude 0,
	    // asin 0, then longitude (0 − 90)·−1 = 90 and depth 0.
	    double hh = Math.sqrt(xx * xx + yy * yy + zz * zz);

	    double latitude;
	    latitude = Math.asin(zz / hh);
	    double longitude;
	    longitude = Math.asin(xx / hh / Math.cos(latitude));

	    latitude /= RAD_PER_DEG;
	    longitude = (longitude / RAD_PER_DEG - 90.0) * -1.0;
	    if (longitude > 180.0) {
		longitude = longitude - 360.0;
	    } else if (longitude < -180.0) {
		longitude = longitude + 360.0;
	    }
	    // Positive below EARTH_RADIUS: a point 6271 km from the center has depth 100.
	    double depth = EARTH_RADIUS - hh;

	    return(new Vect3D(latitude, longitude, depth));
	}
	else
	{
	    Vect2D geog = xy2geog(xx, yy);
	    double depth;
	    // Outside GLOBAL, z points up, so depth is its negation; geog2xyz applies the same sign
	    // flip.
	    depth = -(zz);
	    return(new Vect3D(geog, depth));
	}
    }


/**
 * geog2xyz()
 */

    public Vect3D geog2xyz(Vect3D vect)
    {
	// Reads the vector's x, y and z as latitude, longitude and depth, the layout xyz2geog returns.
	return(geog2xyz(vect.x, vect.y, vect.z));
    }


/**
 * geog2xyz()
 */

    public Vect3D geog2xyz(double latitude, double longitude, double depth)
    {
	double xx, yy, zz;

	if (! initialized) {
	    System.out.println("GeogCoords WARNING: geographic conversion used but not initialized.");
	}

	if (longitude > 180.0) {
	    longitude = longitude - 360.0;
	} else if (longitude < -180.0) {
	    longitude = longitude + 360.0;
	}

	if (transformType == GLOBAL)
	{
	    double lat, lon;
	    // Here lat and lon hold cosines, not angles, and the radius used is EARTH_RADIUS minus
	    // depth.
	    lat = Math.cos(latitude * RAD_PER_DEG);
	    zz = Math.sin(latitude * RAD_PER_DEG);
	    lon = Math.cos(longitude * RAD_PER_DEG);
	    yy = Math.sin(longitude * RAD_PER_DEG);
	    xx = (EARTH_RADIUS - depth) * lon * lat;
	    yy = (EARTH_RADIUS - depth) * yy * lat;
	    zz *= (EARTH_RADIUS - depth);
	    return(new Vect3D(xx, yy, zz));
	}
	else
	{
	    Vect2D xy = geog2xy(latitude, longitude);
	    double zUp = -depth;
	    return(new Vect3D(xy, zUp));
	}
    }


/**
 * geogAng2xyAng()
 */

    public double geogAng2xyAng(double geogAng)
    {
	if (! initialized) {
	    System.out.println("GeogCoords WARNING: geographic conversion used but not initialized.");
	}

	double xyAng;

	// GLOBAL and uninitialized objects get the angle back unchanged.
	if (!(transformType == SIMPLE || transformType == LAMBERT)) {
	    return(geogAng);
	}

	// For example, 350 + 20 = 370 wraps to 10, while a sum of exactly 360 stays 360.
	xyAng = geogAng + rotAngle;

	if (xyAng > 360.0) {
	    xyAng = xyAng - 360.0;
	}
	if (xyAng < 0.0) {
	    xyAng = xyAng + 360.0;
	}

	return(xyAng);
    }


/*
 *      lamb -- LAMBERT CONFORMAL CONIC PROJECTION
*/

    public Vect2D lamb( double xlat, double xlon )
    {
	double	xlamb = 0, ylamb = 0;
	double	r, theta;
	double	t;
	double	ts;

	// Brings xlon within 180 of CentralMeridian so theta stays continuous: 170 against a central
	// meridian of -170 becomes -190, an offset of -20.
	while (xlon - CentralMeridian < -180)
	    xlon = xlon + 360;
	while (xlon - CentralMeridian > 180)
	    xlon = xlon - 360;

	ts = Math.pow((1 - ECC * Math.sin(xlat * D2R)) / (1 + ECC * Math.sin(xlat * D2R)), 0.5 * ECC);
	t = Math.tan( Math.PI / 4 - 0.5 * xlat * D2R );
	if( Math.abs( t ) < Double.MIN_VALUE )
	    t = 0.0;
	// A zero t gives r = 0 directly instead of calling pow on zero.
	if( t == 0.0 )
	    r = 0.0;
	else
	    r = Math.pow( t / ts, LambertConfConic_N );
	// Same a·F·t^N form as rho0 in vlamb, in meters.
	r *= EQ_RAD * LambertConfConic_F;

	// The angle about the cone apex is N times the longitude offset, so on the central meridian
	// theta is 0 and x is 0.
	theta = LambertConfConic_N * ( xlon - CentralMeridian ) * D2R;
	xlamb = r * Math.sin( theta );

	ylamb = LambertConfConic_rho0  - r * Math.cos( theta );

// make a rotated grid with X += to the East and Y += to the North
	double xe, yn;
	xe = xlamb * transCos - ylamb * transSin;
	yn = ylamb * transCos + xlamb * transSin;
	// Meters to kilometers, matching the units of SIMPLE and GLOBAL.
	return(new Vect2D(xe / 1000.0, yn / 1000.0));
    }
    
    
/*
 *      ilamb -- convert X,Y to LAMBERT geographic coordinates
*/

    public Vect2D ilamb( double x, double y )
    {
	double rho;
	double r;
	double longitude, latitude =0;
	double xOld, yOld;

	// unrotate coords, the transpose of the rotation in lamb
	xOld = (x * transCos + y * transSin) * 1000.0;
	yOld = (y * transCos - x * transSin) * 1000.0;
	// Inverts lamb's theta = N·(lon − CentralMeridian); xOld and yOld are back in meters to match
	// rho0.
	longitude = Math.atan(xOld / (LambertConfConic_rho0  - yOld)) / LambertConfConic_N * R2D + CentralMeridian;
	// rho holds the squared radius, and the sign of the root follows N so the ratio below stays
	// positive for N of either sign.
	rho = xOld * xOld + (LambertConfConic_rho0  - yOld) * (LambertConfConic_rho0  - yOld);
	if( LambertConfConic_N < 0.0 )
	    r = -Math.sqrt( rho );
	else
	    r = Math.sqrt( rho );
	
	// Recovers t from r = a·F·t^N.
	r = Math.pow( r / (EQ_RAD * LambertConfConic_F), 1.0 / LambertConfConic_N );

// STEP 1
	latitude = Math.PI / 2.0 - 2.0 * Math.atan( r );
	int i;
	double diff = 1.0, newLat = 0;
	// iterate latitude until converged
	for( i = 0; i < 100 && diff > 1.0e-8; i++ ) {
	    newLat = Math.PI / 2.0 - 2.0 * Math.atan(
		r * Math.pow((1 - ECC * Math.sin(latitude)) / (1 + ECC * Math.sin(latitude)), 0.5 * ECC));
		
	    diff = Math.abs( Math.abs(latitude) - Math.abs(newLat) );
	    latitude = newLat;
	}
	
	return(new Vect2D(newLat * R2D, longitude));
    }


/**
 * writeBinary(): write geographic projection parameters in binary
 * DataOutputStream order
 */

    public int writeBinary(DataOutputStream dataOutputStream)
	throws IOException
    {
	/* transform name            */
	/* transform parameters      */

	dataOutputStream.writeUTF(transformName);

	// The numeric fields are narrowed to float, so readBinary recovers them only to single
	// precision; an unrecognized name writes only the name.
	if (transformName.equals("GLOBAL")) {
	}
	else if (transformName.equals("SIMPLE")) {
	    dataOutputStream.writeFloat((float)latOrig);
	    dataOutputStream.writeFloat((float)longOrig);
	    dataOutputStream.writeFloat((float)rotAngle);
	}
	else if (transformName.equals("LAMBERT")) {
	    dataOutputStream.writeUTF(refEllipsoid);
	    dataOutputStream.writeFloat((float)latOrig);
	    dataOutputStream.writeFloat((float)longOrig);
	    dataOutputStream.writeFloat((float)Lambert1stStdParall);
	    dataOutputStream.writeFloat((float)Lambert2ndStdParall);
	    dataOutputStream.writeFloat((float)rotAngle);
	}

	// Always 0; failures surface only as IOException.
	return(0);
    }


/**
 * readBinary(): read geographic projection parameters in binary
 * DataInputStream order
 */

    public int readBinary(DataInputStream dataInputStream)
	throws IOException
    {
	// Reads in writeBinary's order and sets the derived state itself instead of calling init; an
	// unknown name leaves transformType and initialized as they were.
	transformName = dataInputStream.readUTF();

	if (transformName.equals("GLOBAL")) {
// GLOBAL
	    transformType = GLOBAL;
	    initialized = true;
	}
	else if (transformName.equals("SIMPLE")) {
// SIMPLE
	    latOrig = dataInputStream.readFloat();
	    longOrig = dataInputStream.readFloat();
	    rotAngle = dataInputStream.readFloat();
	    transCos = Math.cos(-RAD_PER_DEG * rotAngle);
	    transSin = Math.sin(-RAD_PER_DEG * rotAngle);
	    transformType = SIMPLE;
	    initialized = true;
	}
	else if (transformName.equals("LAMBERT")) {
	    refEllipsoid = dataInputStream.readUTF();
	    latOrig = dataInputStream.readFloat();
	    longOrig = dataInputStream.readFloat();
	    Lambert1stStdParall = dataInputStream.readFloat();
	    Lambert2ndStdParall = dataInputStream.readFloat();
	    rotAngle = dataInputStream.readFloat();
	    transCos = Math.cos(-RAD_PER_DEG * rotAngle);
	    transSin = Math.sin(-RAD_PER_DEG * rotAngle);
	    if(mapSetup( refEllipsoid ) < 0) {
		System.out.println(ProgName + "ERROR: unrecognized reference ellipsoid: <"
				   + refEllipsoid + ">");
	    } else {
		vlamb( latOrig, longOrig, Lambert1stStdParall, Lambert2ndStdParall );
	    
		transformType = LAMBERT;
		initialized = true;
	    }
	}

	return(0);
    }


/**
 * toString()
 *
 */

    public String toString()
    {
	String eolnStr = System.getProperty("line.separator");
	StringBuffer stringBuff = new StringBuffer();

	// Chooses by transformType, not transformName, so an uninitialized object prints the error
	// line with its stored name.
	if (transformType == GLOBAL)
	{
	    stringBuff.append("GLOBAL ");
	    stringBuff.append(eolnStr);
	}
	else if (transformType == SIMPLE)
	{
	    stringBuff.append("SIMPLE ");
	    stringBuff.append("  latOrig ");
	    stringBuff.append(latOrig);
	    stringBuff.append("  longOrig ");
	    stringBuff.append(longOrig);
	    stringBuff.append("  rotAngle ");
	    stringBuff.append(rotAngle);
	    stringBuff.append(eolnStr);
	}
	else if (transformType == LAMBERT)
	{
	    stringBuff.append("LAMBERT ");
	    stringBuff.append("  refEllipsoid ");
	    stringBuff.append(refEllipsoid);
	    stringBuff.append("  latOrig ");
	    stringBuff.append(latOrig);
	    stringBuff.append("  longOrig ");
	    stringBuff.append(longOrig);
	    stringBuff.append("  Lambert1stStdParall ");
	    stringBuff.append(Lambert1stStdParall);
	    stringBuff.append("  Lambert2ndStdParall ");
	    stringBuff.append(Lambert2ndStdParall);
	    stringBuff.append("  rotAngle ");
	    stringBuff.append(rotAngle);
	    stringBuff.append(eolnStr);
	}
	else
	{
	    stringBuff.append("ERROR: unrecognized geographic tranform type: <" +
			      transformName + ">");
	}

	return(stringBuff.toString());
    }

} // end class GeogCoords

// end of file
