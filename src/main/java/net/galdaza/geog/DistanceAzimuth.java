/*
 * Holds a distance, its unit code and an azimuth, and converts the distance between kilometers and
 * degrees with the KPD factor inherited from Constants. Each conversion returns a new object and
 * leaves the receiver unchanged, with the azimuth copied as is. A unit code other than KILOMETERS
 * or DEGREES passes through both conversions untouched.
 */
package net.galdaza.geog;

import java.io.Serializable;

/**
 * DistanceAzimuth: distance with units and azimuth
 *
 */

public class DistanceAzimuth extends Constants implements Serializable
{
    public double distance = Double.MAX_VALUE;
    public int distanceUnits = UNKNOWN;
    public double azimuth = Double.MAX_VALUE;


/**
 * DistanceAzimuth
 *
 */

    public DistanceAzimuth(double distance, int distanceUnits,
			   double azimuth)
    {
	this.distance = distance;
	this.distanceUnits = distanceUnits;
	this.azimuth = azimuth;
    }


/**
 * toDegrees: convert distance to degrees, leave azimuth untouched
 */

    public DistanceAzimuth toDegrees()
    {
	if (distanceUnits == DEGREES) {
	    return(new DistanceAzimuth(distance, distanceUnits, azimuth));
	}
	else if (distanceUnits == KILOMETERS) {
	    // Dividing by KPD turns 222.2222 km into 2.0 degrees.
	    return(new DistanceAzimuth(distance / KPD, DEGREES, azimuth));
	}
	else {
	    return(new DistanceAzimuth(distance, distanceUnits, azimuth));
	}
    }


/**
 * toKilometers: convert distance to kilometers, leave azimuth untouched
 */

    public DistanceAzimuth toKilometers()
    {
	if (distanceUnits == KILOMETERS) {
	    return(new DistanceAzimuth(distance, distanceUnits, azimuth));
	}
	else if (distanceUnits == DEGREES) {
	    // Multiplying by KPD inverts toDegrees, so 2.0 degrees gives back 222.2222 km.
	    return(new DistanceAzimuth(distance * KPD, KILOMETERS, azimuth));
	}
	else {
	    return(new DistanceAzimuth(distance, distanceUnits, azimuth));
	}
    }


/**
 * toString
 *
 */

    public String toString()
    {
	String eolnStr = System.getProperty("line.separator");
	// Unit codes other than KILOMETERS and DEGREES print as UNDEF_STRING.
	String unitsStr = UNDEF_STRING;
	if (distanceUnits == KILOMETERS) {
	    unitsStr = "km";
	} else if (distanceUnits == DEGREES) {
	    unitsStr = "deg";
	}

	return(new String("distance: " + distance + " (" + unitsStr + ")" + eolnStr +
			  "azimuth: " + azimuth + eolnStr));
    }
    
    
} // end class DistanceAzimuth

// end of file
