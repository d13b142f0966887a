/*
 * Collects one recording's traces from successive decoded blocks and draws them. appendBlock grows
 * the per-channel sample arrays and a trigger array, takes the sample interval and start time from
 * the first block, and refreshes the station, GPS and noise labels. A click makes this the frame's
 * active gather; a drag sets the visible time window, which is kept as fractions of the whole
 * record, so the window still fits as samples are added. paint hands drawing to the frame's
 * display manager. appendBlock, getSamples and paintImp synchronize on this panel.
 */
package net.galdaza.seisgram2k;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import syririo.titan.TitanToBin;

/**
 * <p>
 * A gather: the traces of one recording, their sample interval, start time and triggers, and
 * the station information of the TitanToBin that decoded them.
 * </p>
 *
 */
public class GatherPanel extends Panel implements Comparable {

	protected SeisGram2KFrame seisFrame;
	protected String name;
	protected boolean isMonitor;

	// traces[channel][sample], numPoints samples used
	protected float[][] traces = new float[0][0];
	/**
	 * One flag per sample slot, grown together with traces so that index i always matches sample
	 * i.
	 */
	protected boolean[] triggers = new boolean[0];
	protected int numPoints = 0;
	/**
	 * Sample interval in seconds, taken from the first block; it stays 1.0 until then.
	 */
	protected double deltaT = 1.0;
	protected long startTimeMilli = 0;

	// visible time window, as fractions of the total time
	protected double visibleStartFract = 0.0;
	protected double visibleEndFract = 1.0;

	protected Panel auxPanel = new Panel(new GridLayout(0, 1));
	protected Label labelStation = new Label();
	protected Label labelGps = new Label();
	protected Label labelNoise = new Label();

	/**
	 * The x position where the button went down, compared with the release position to tell a
	 * click from a drag.
	 */
	protected int mouseDownX;

	public GatherPanel(SeisGram2KFrame seisFrame, String name, boolean isMonitor) {
		this.seisFrame = seisFrame;
		this.name = name;
		this.isMonitor = isMonitor;
		auxPanel.add(labelStation);
		auxPanel.add(labelGps);
		auxPanel.add(labelNoise);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				mouseDownX = e.getX();
			}
			public void mouseReleased(MouseEvent e) {
				// a click selects the gather; a drag to the right shows the dragged time
				// window in every gather, a drag to the left the whole time
				int width = getSize().width;
				// A move of under 4 pixels counts as a click; a zero width also just selects the
				// gather, which avoids dividing by width below.
				if (Math.abs(e.getX() - mouseDownX) < 4 || width <= 0) {
					selectGather();
					return;
				}
				double span = visibleEndFract - visibleStartFract;
				// Pixel positions map into the current window, so a drag zooms within what is
				// shown; for example, with a window of 0.2 to 0.6 on a 400 pixel panel, a drag
				// from 100 to 300 gives 0.3 to 0.5.
				if (e.getX() > mouseDownX) {
					seisFrame.changeGatherTimeLimits(visibleStartFract + span * mouseDownX / width,
						visibleStartFract + span * e.getX() / width);
				} else {
					seisFrame.changeGatherTimeLimits(0.0, 1.0);
				}
				seisFrame.setTimeScrollBarPosition();
			}
		});
	}

	public String getName() {
		return name;
	}

	public boolean isMonitor() {
		return isMonitor;
	}

	public int compareTo(Object o) {
		return name.compareTo(((GatherPanel) o).name);
	}

	/**
	 * Appends the block last decoded by titan; its caller holds titan's lock.
	 */
	public synchronized void appendBlock(TitanToBin titan) {
		int n = titan.NumberOfPoints;
		if (numPoints == 0) {
			// The first block sets the channel count and starts with room for at least 1024
			// samples; later blocks are copied for traces.length channels.
			traces = new float[titan.NumberOfChannels][Math.max(n, 1024)];
			triggers = new boolean[traces[0].length];
			deltaT = titan.FloatSamplingPeriod;
			startTimeMilli = titan.TempsMilliDebut;
		}
		if (numPoints + n > traces[0].length) {
			// Growth doubles the needed size, so appends copy rarely; for example, 1000 stored
			// samples plus 100 new ones in 1024 slots give 2200 slots, and only the numPoints
			// samples in use are copied.
			int size = 2 * (numPoints + n);
			for (int c = 0; c < traces.length; c++) {
				float[] trace = new float[size];
				System.arraycopy(traces[c], 0, trace, 0, numPoints);
				traces[c] = trace;
			}
			boolean[] trig = new boolean[size];
			System.arraycopy(triggers, 0, trig, 0, numPoints);
			triggers = trig;
		}
		for (int i = 0; i < n; i++) {
			for (int c = 0; c < traces.length; c++) {
				traces[c][numPoints + i] = titan.Data[c][i];
			}
			triggers[numPoints + i] = titan.Trigger[i];
		}
		numPoints += n;
		// The labels show the station details of the latest block.
		labelStation.setText(titan.getOwner());
		labelGps.setText("GPS " + titan.latitude + " / " + titan.longitude + " / " + titan.height + " m / " + titan.nbSat + " sat");
		labelNoise.setText("Noise " + titan.getNoiseString());
		repaint();
	}

	public int getNumTraces() {
		// Reports no traces before the first block, while traces is still empty.
		return numPoints > 0 ? traces.length : 0;
	}

	/**
	 * The samples of a trace, the array of samples shortened to the points read.
	 */
	public synchronized float[] getSamples(int trace) {
		// Trims the array to exactly numPoints and keeps the trimmed array in traces; the caller
		// gets that stored array itself, not a copy.
		if (traces[trace].length != numPoints) {
			float[] samples = new float[numPoints];
			System.arraycopy(traces[trace], 0, samples, 0, numPoints);
			traces[trace] = samples;
		}
		return traces[trace];
	}

	public double getDeltaT() {
		return deltaT;
	}

	public int getVisibleStart() {
		// The start fraction is rounded down and the end fraction up, so every partly visible
		// sample is included; for example, 0.25 to 0.5 of 10 points gives 2 to 5.
		return (int) (visibleStartFract * numPoints);
	}

	public int getVisibleEnd() {
		return (int) Math.ceil(visibleEndFract * numPoints);
	}

	public void setTimeLimits(double startFract, double endFract) {
		// Clamps both ends to the range 0 to 1 but does not reorder them.
		visibleStartFract = Math.max(0.0, startFract);
		visibleEndFract = Math.min(1.0, endFract);
		repaint();
	}

	public Panel getAuxilliaryPanel() {
		return auxPanel;
	}

	public void selectGather() {
		seisFrame.setActiveGather(this);
	}

	public void update(Graphics g) {
		// Overriding update skips AWT's default background clear; paint passes eraseCanvas as
		// true, so the white fill happens only in paintImp.
		paint(g);
	}

	public void paint(Graphics g) {
		seisFrame.gatherDisplayManager.paint(this, g, getSize(), false, true, true);
	}

	public synchronized void paintImp(Graphics g, Dimension d, boolean drawAuthor, boolean drawTrigger, boolean eraseCanvas) {
		if (eraseCanvas) {
			g.setColor(Color.white);
			g.fillRect(0, 0, d.width, d.height);
		}
		// A blue border marks the frame's active gather.
		g.setColor(this == seisFrame.getActiveGather() ? Color.blue : Color.lightGray);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		g.setColor(Color.black);
		// The heading time is the start time plus the offset of the first visible sample, in
		// milliseconds.
		g.drawString(name + (numPoints > 0 ? "  " + new Date(startTimeMilli + (long) (1000 * deltaT * getVisibleStart())) : ""), 4, 12);
		int first = getVisibleStart();
		int last = Math.min(getVisibleEnd(), numPoints);
		// Fewer than two visible samples cannot make a line, and they would divide by zero in
		// xScale.
		if (last - first < 2) {
			return;
		}
		int numTraces = traces.length;
		// Spreads the visible samples across the full width, with the first at x 0 and the last at
		// the right edge.
		double xScale = (double) d.width / (last - 1 - first);
		for (int c = 0; c < numTraces; c++) {
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
			for (int i = first; i < last; i++) {
				min = Math.min(min, traces[c][i]);
				max = Math.max(max, traces[c][i]);
			}
			// The rows below the 14 pixel heading share the height equally, and each trace is
			// scaled to its own minimum and maximum.
			int top = 14 + c * (d.height - 14) / numTraces;
			int height = (d.height - 14) / numTraces;
			// A flat trace gets a scale of 0 and is drawn along the bottom of its row.
			double yScale = max > min ? (height - 2) / (max - min) : 0.0;
			int xPrev = 0, yPrev = 0;
			for (int i = first; i < last; i++) {
				int x = (int) ((i - first) * xScale);
				int y = top + height - 1 - (int) ((traces[c][i] - min) * yScale);
				// Triggers are drawn only on the first trace's pass, as full-height red lines.
				if (drawTrigger && triggers[i] && c == 0) {
					g.setColor(Color.red);
					g.drawLine(x, 14, x, d.height);
				}
				g.setColor(Color.black);
				if (i > first) {
					g.drawLine(xPrev, yPrev, x, y);
				}
				xPrev = x;
				yPrev = y;
			}
		}
	}

}
