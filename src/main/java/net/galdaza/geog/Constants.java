package net.galdaza.geog;

import java.io.Serializable;

/**
 * Constants: undefined values, distance units and conversion factors
 *
 */

public class Constants implements Serializable
{
    public final static char UNDEF_CHAR = '?';
    public final static String UNDEF_STRING = new String("?");
    /**
     * Undefined markers are the largest representable values, outside any real coordinate.
     */
    public final static int UNDEF_INT = Integer.MAX_VALUE;
    public final static double UNDEF_DOUBLE = Double.MAX_VALUE;
    public final static int UNKNOWN = 0;
    public final static int KILOMETERS = 1;
    public final static int DEGREES = 2;
    public final static double RPD = Math.PI / 180;
    /**
     * KPD = 10000 / 90 = 111.111 km per degree, so 90 degrees span exactly 10000 km.
     */
    public final static double KPD = 111.11111111111111;
    public final static double EARTH_RADIUS = 6371.0;

} // end class Constants

// end of file
