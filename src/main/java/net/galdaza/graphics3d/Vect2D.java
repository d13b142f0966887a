package net.galdaza.graphics3d;

/**
 * Vect2D: a two dimensional vector
 *
 */

public class Vect2D
{
    public double x;
    public double y;


    public Vect2D(double x, double y)
    {
	this.x = x;
	this.y = y;
    }

} // end class Vect2D

// end of file
