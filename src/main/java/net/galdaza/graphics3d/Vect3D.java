package net.galdaza.graphics3d;

/**
 * Vect3D: a three dimensional vector
 *
 */

public class Vect3D
{
    public double x;
    public double y;
    public double z;


    public Vect3D(double x, double y, double z)
    {
	this.x = x;
	this.y = y;
	this.z = z;
    }


/**
 * Vect3D: from a two dimensional vector and z
 */

    public Vect3D(Vect2D vect, double z)
    {
	this(vect.x, vect.y, z);
    }

} // end class Vect3D

// end of file
