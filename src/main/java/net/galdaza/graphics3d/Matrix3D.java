package net.galdaza.graphics3d;

/**
 * Matrix3D: a 3 x 3 matrix for rotations in three dimensions
 *
 */

public class Matrix3D
{
    public double m[][] = new double[3][3];


    public Matrix3D()
    {
	unit();
    }


/**
 * unit: set to the identity
 */

    public void unit()
    {
	for (int i = 0; i < 3; i++)
	    for (int j = 0; j < 3; j++)
		m[i][j] = (i == j) ? 1.0 : 0.0;
    }


/**
 * xrot: rotate by theta degrees about the x axis, after the present transform
 */

    public void xrot(double theta)
    {
	double c = Math.cos(theta * Math.PI / 180.0);
	double s = Math.sin(theta * Math.PI / 180.0);
	Matrix3D rot = new Matrix3D();
	rot.m[1][1] = c;
	rot.m[1][2] = -s;
	rot.m[2][1] = s;
	rot.m[2][2] = c;
	mult(rot);
    }


/**
 * yrot: rotate by theta degrees about the y axis, after the present transform
 */

    public void yrot(double theta)
    {
	double c = Math.cos(theta * Math.PI / 180.0);
	double s = Math.sin(theta * Math.PI / 180.0);
	Matrix3D rot = new Matrix3D();
	rot.m[0][0] = c;
	rot.m[0][2] = s;
	rot.m[2][0] = -s;
	rot.m[2][2] = c;
	mult(rot);
    }


/**
 * mult: this becomes rhs times this, the transform rhs applied after this one
 */

    public void mult(Matrix3D rhs)
    {
	double r[][] = new double[3][3];
	for (int i = 0; i < 3; i++)
	    for (int j = 0; j < 3; j++)
		for (int k = 0; k < 3; k++)
		    r[i][j] += rhs.m[i][k] * m[k][j];
	m = r;
    }


/**
 * transform: the point transformed by this matrix
 */

    public Vect3D transform(Vect3D p)
    {
	return(new Vect3D(m[0][0] * p.x + m[0][1] * p.y + m[0][2] * p.z,
			  m[1][0] * p.x + m[1][1] * p.y + m[1][2] * p.z,
			  m[2][0] * p.x + m[2][1] * p.y + m[2][2] * p.z));
    }

} // end class Matrix3D

// end of file
