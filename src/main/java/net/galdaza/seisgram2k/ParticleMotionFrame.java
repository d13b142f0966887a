package net.galdaza.seisgram2k;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;

/**
 * <p>
 * A 3-D view of the particle motion of a gather's three components over its visible time
 * window; the Panel3D it holds rotates the view on a drag and recentres it on a click.
 * </p>
 *
 */
public class ParticleMotionFrame extends Frame {

	boolean mouseIsDown = false;
	boolean painted = false;
	Matrix3D tmpMat = new Matrix3D();
	Matrix3D rotMat = new Matrix3D();

	protected Panel3D panel3D;
	protected Vect3D[] points;
	protected Vect3D worldCenter = new Vect3D(0.0, 0.0, 0.0);
	protected double radius = 0.0;

	public ParticleMotionFrame(GatherPanel gather) {
		super("Particle Motion: " + gather.getName());
		float[][] samples = {gather.getSamples(0), gather.getSamples(1), gather.getSamples(2)};
		int first = gather.getVisibleStart();
		int last = Math.min(gather.getVisibleEnd(), samples[0].length);
		points = new Vect3D[Math.max(last - first, 0)];
		for (int i = first; i < last; i++) {
			points[i - first] = new Vect3D(samples[0][i], samples[1][i], samples[2][i]);
			worldCenter.x += samples[0][i] / (double) points.length;
			worldCenter.y += samples[1][i] / (double) points.length;
			worldCenter.z += samples[2][i] / (double) points.length;
		}
		for (int i = 0; i < points.length; i++) {
			radius = Math.max(radius, Math.sqrt(Math.pow(points[i].x - worldCenter.x, 2)
				+ Math.pow(points[i].y - worldCenter.y, 2) + Math.pow(points[i].z - worldCenter.z, 2)));
		}
		if (radius == 0.0) {
			radius = 1.0;
		}
		panel3D = new Panel3D(this);
		add(panel3D, BorderLayout.CENTER);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		setSize(500, 500);
		setVisible(true);
	}

	/** Pixels per data unit in the panel. */
	protected double pixelScale() {
		Dimension d = panel3D.getSize();
		return 0.45 * Math.min(d.width, d.height) / radius;
	}

	/** The panel point of a data point, rotated about the world center. */
	protected int[] toScreen(Vect3D p) {
		Dimension d = panel3D.getSize();
		Vect3D v = rotMat.transform(new Vect3D(p.x - worldCenter.x, p.y - worldCenter.y, p.z - worldCenter.z));
		return new int[] {d.width / 2 + (int) (v.x * pixelScale()), d.height / 2 - (int) (v.y * pixelScale())};
	}

	/**
	 * Moves the world center to the data point shown at panel point x, y.
	 */
	void newWorldCenter(int x, int y) {
		Dimension d = panel3D.getSize();
		double dx = (x - d.width / 2) / pixelScale();
		double dy = -(y - d.height / 2) / pixelScale();
		// the inverse of the rotation is its transpose
		worldCenter.x += rotMat.m[0][0] * dx + rotMat.m[1][0] * dy;
		worldCenter.y += rotMat.m[0][1] * dx + rotMat.m[1][1] * dy;
		worldCenter.z += rotMat.m[0][2] * dx + rotMat.m[1][2] * dy;
	}

	/**
	 * Waits for a paint in progress to finish: paint holds this object's lock.
	 */
	synchronized void waitPainted() {
	}

	public synchronized void paint(Graphics frameGraphics) {
		Graphics g = panel3D.getGraphics();
		if (g == null) {
			return;
		}
		Dimension d = panel3D.getSize();
		g.setColor(Color.white);
		g.fillRect(0, 0, d.width, d.height);
		String[] axisNames = {"0", "1", "2"};
		for (int a = 0; a < 3; a++) {
			int[] o = toScreen(worldCenter);
			int[] e = toScreen(new Vect3D(worldCenter.x + (a == 0 ? radius : 0), worldCenter.y + (a == 1 ? radius : 0),
				worldCenter.z + (a == 2 ? radius : 0)));
			g.setColor(Color.gray);
			g.drawLine(o[0], o[1], e[0], e[1]);
			g.drawString(axisNames[a], e[0], e[1]);
		}
		g.setColor(Color.blue);
		for (int i = 1; i < points.length; i++) {
			int[] p0 = toScreen(points[i - 1]);
			int[] p1 = toScreen(points[i]);
			g.drawLine(p0[0], p0[1], p1[0], p1[1]);
		}
		g.dispose();
		painted = true;
	}

}
