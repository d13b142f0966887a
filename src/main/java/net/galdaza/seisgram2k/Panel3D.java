package net.galdaza.seisgram2k;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseEvent;

/** 
 * A panel for showing a 3 dimensional view.
 */
class Panel3D extends Panel {
	private ParticleMotionFrame component;
	private int prevx, prevy;
	private int mousedownx, mousedowny;

	Panel3D(ParticleMotionFrame cmp) {
		component = cmp;
		// Enabling these masks makes processMouseEvent and processMouseMotionEvent receive events
		// without any registered listener.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * Handles mouse press and release: a click without movement recenters the view.
	 */
	 public void processMouseEvent(MouseEvent evt)
				{
				int x, y;

			x = evt.getX();
			y = evt.getY();

			if (evt.getID() == MouseEvent.MOUSE_PRESSED) {

				prevx = x;
				mousedownx = x;
				prevy = y;
				mousedowny = y;
				component.mouseIsDown = true;

			} else if (evt.getID() == MouseEvent.MOUSE_RELEASED) {

				component.mouseIsDown = false;

				// A press and release at the same pixel is a click, which recenters the view. Any
				// drag in between leaves the center unchanged.
				if (x == mousedownx && y == mousedowny) {
					component.newWorldCenter(x, y);
				}

				// Repaints only after the component has painted once.
				if (component.painted) {
					component.repaint();
				}

			} else {

				// pass other mouse events to the superclass
				super.processMouseEvent(evt);

			}
		}

	/**
	 * Handles mouse drags by rotating the view.
	 */
	 public void processMouseMotionEvent(MouseEvent evt)
				{
			int x, y;

			x = evt.getX();
			y = evt.getY();

			if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {

				// calculate angles to rotate matrices
				component.tmpMat.unit();
				// Half a degree per pixel scaled to the panel size. Example: on a 360-pixel panel,
				// a 10-pixel drag rotates 5 degrees.
				double ax = 0.5F * (prevy - y) * (360.0F / getSize().width);
				double ay = 0.5F * (x - prevx) * (360.0F / getSize().height);
				component.tmpMat.xrot(-ax);
				component.tmpMat.yrot(-ay);
				component.rotMat.mult(component.tmpMat);

				if (component.painted) {
					component.repaint();
				}

				prevx = x;
				prevy = y;

			} else {

				// pass other mouse motion events to the superclass
				super.processMouseMotionEvent(evt);

			}
		}


				/**
				 * Waits for the component to finish painting, then asks it to repaint; drawing is
				 * left to the component.
				 */
				public void paint(Graphics g) {
			component.waitPainted();
			component.repaint();
		}

}
