/*
 * Holds a latitude, longitude, elevation and depth as public fields; the no-argument constructor
 * leaves all four at Double.MAX_VALUE, the same value as UNDEF_DOUBLE, which marks them unset. The
 * copy constructor copies the four fields from another Position, and toString prints one labelled
 * field per line.
 */
package net.galdaza.geog;

import java.io.Serializable;

/**
 * Position: geographic position with elevation and depth
 *
 */

public class Position extends Constants implements Serializable
{
    public double latitude = Double.MAX_VALUE;
    public double longitude = Double.MAX_VALUE;
    public double elevation = Double.MAX_VALUE;
    public double depth = Double.MAX_VALUE;


/**
 * Position
 *
 */

    public Position()
    {
    }


/**
 * Position
 *
 */

    public Position(double latitude, double longitude,
		    double elevation, double depth)
    {
	this.latitude = latitude;
	this.longitude = longitude;
	this.elevation = elevation;
	this.depth = depth;
    }


/**
 * Position
 *
 */

    public Position(Position position)
    {
	this.latitude = position.latitude;
	this.longitude = position.longitude;
	this.elevation = position.elevation;
	this.depth = position.depth;
    }


/**
 * toString
 *
 */

    public String toString()
    {
	String eolnStr = System.getProperty("line.separator");
	return(new String("latitude: " + latitude + eolnStr +
			  "longitude: " + longitude + eolnStr +
			  "elevation: " + elevation + eolnStr +
			  "depth: " + depth + eolnStr));
    }
    
    
} // end class Position

// end of file
