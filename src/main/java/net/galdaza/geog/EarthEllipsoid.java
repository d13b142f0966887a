package net.galdaza.geog;

/**
 * EarthEllipsoid: a named reference ellipsoid
 *
 */

public class EarthEllipsoid
{
    public String name;
    public int year;
    public double eq_radius;	/* equatorial radius */
    public double pol_radius;	/* polar radius */
    public double flattening;


/**
 * EarthEllipsoid
 *
 */

    public EarthEllipsoid(String name, int year, double eqRadius,
			  double polRadius, double flattening)
    {
	this.name = name;
	this.year = year;
	this.eq_radius = eqRadius;
	this.pol_radius = polRadius;
	this.flattening = flattening;
    }

} // end class EarthEllipsoid

// end of file
