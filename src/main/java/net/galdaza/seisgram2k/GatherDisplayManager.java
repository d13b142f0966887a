/*
 * Shows a scrollable window of gathers in a single grid column, with a vertical scrollbar for
 * paging through them and, along the bottom, a horizontal time scrollbar and a colored reading
 * indicator. Gathers are stored in insertion order in gatherVector, and gatherList is either that
 * same collection or a sorted TreeSet copy that is rebuilt on every add, remove or sort change.
 * Mutators only set flags through updateDisplay(boolean) and request a repaint. paint(Graphics)
 * then rebuilds the visible panel through updateDisplay() on the AWT paint path. Time scrollbar
 * events are throttled and turned into fractions that are passed to the frame, and a mouse release
 * or exit flushes any skipped event.
 */
package net.galdaza.seisgram2k;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * <p>
 * The GatherDisplayManager class manages the display and scrolling of a group
 * of gathers for SeisGram2K.
 * </p>
 *
 */
public class GatherDisplayManager extends Panel implements AdjustmentListener, MouseListener {

	protected SeisGram2KFrame seisFrame;

	protected Panel mainPanel = new Panel();
	protected Scrollbar groupScrollbar;
	protected Scrollbar timeScrollbar;
	protected Panel readingIndicatorPanel;
	/**
	 * gatherList is the collection that is displayed and indexed, so every index here
	 * (firstVisible, lastVisible, getGatherListIndexOf) refers to its iteration order, not to
	 * gatherVector's order.
	 */
	protected Collection gatherVector = new Vector();
	protected Collection gatherList = new TreeSet();

	protected int firstVisible = 0;
	/**
	 * lastVisible starts at -1 so that no gather counts as visible before the first rebuild sets
	 * it.
	 */
	protected int lastVisible = -1;
	protected int maxNumberVisible;

	protected boolean showAuxillaryPanel = false;
	protected boolean isFullWindow = false;

	protected boolean isSorted = false;
	protected boolean updateAll = false;
	protected boolean updateGroupScroll = false;
	/**
	 * The initial -1 forces the first paint to rebuild. paint compares this with the current size,
	 * so add(), which never calls updateDisplay, still gets its gather shown on the next paint.
	 */
	protected int gatherListSizeAtLastUpdate = -1;

	/**
	 * These hold the multi-gather view while setFullWindow shows one gather, and they are restored
	 * when full-window mode is left.
	 */
	int savedFirstVisible;
	int savedMaxNumberVisible;

	GatherDisplayManager(SeisGram2KFrame seisFrame, int maxNumberVisible, boolean isSorted, boolean showAuxillaryPanel) {
		super();

		this.maxNumberVisible = maxNumberVisible;
		this.seisFrame = seisFrame;
		this.isSorted = isSorted;
		if (isSorted) {
			// A TreeSet without a comparator uses natural ordering, so gathers must be mutually
			// comparable, and gathers that compare equal collapse into one entry.
			gatherList = new TreeSet(gatherVector);
		}
		else {
			gatherList = gatherVector;
		}
		this.showAuxillaryPanel = showAuxillaryPanel;

		groupScrollbar = new Scrollbar(Scrollbar.VERTICAL);
		groupScrollbar.addAdjustmentListener(this);

		timeScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
		timeScrollbar.addAdjustmentListener(this);
		timeScrollbar.addMouseListener(this);

		readingIndicatorPanel = new Panel();
		// This is called after readingIndicatorPanel is created, because setIndicator synchronizes
		// on that panel.
		setIndicator(SeisGram2KFrame.INDICATOR_OFF);

		super.setLayout(new BorderLayout(0, 0));
		mainPanel.setLayout(new GridLayout(0, 1, 0, 0));
		super.add(BorderLayout.CENTER, mainPanel);

		Panel pTemp = new Panel(new BorderLayout());
		pTemp.add(timeScrollbar, BorderLayout.CENTER);
		pTemp.add(readingIndicatorPanel, BorderLayout.EAST);
		super.add(BorderLayout.SOUTH, pTemp);

	}


	public synchronized Component add(GatherPanel gather) {
		gatherVector.add(gather);
		if (isSorted) {
			gatherList = new TreeSet(gatherVector);
		}
		else {
			gatherList = gatherVector;
		}
		return gather;
	}

	public synchronized void remove(GatherPanel gather) {
		gatherVector.remove(gather);
		if (isSorted) {
			gatherList = new TreeSet(gatherVector);
		}
		else {
			gatherList = gatherVector;
		}
		updateDisplay(true);
	}

	public synchronized void setSorted(boolean isSorted) {
		// Nothing is done when the state is unchanged, which avoids a needless rebuild.
		if ((!isSorted && !this.isSorted) || (isSorted && this.isSorted)) {
			return;
		}
		if (isSorted) {
			gatherList = new TreeSet(gatherVector);
		}
		else {
			gatherList = gatherVector;
		}
		this.isSorted = isSorted;
		updateDisplay(true);
	}

	public synchronized void setShowAuxillaryPanel(boolean showAuxillaryPanel) {
		if ((!showAuxillaryPanel && !this.showAuxillaryPanel) || (showAuxillaryPanel && this.showAuxillaryPanel)) {
			return;
		}
		this.showAuxillaryPanel = showAuxillaryPanel;
		updateDisplay(true);
	}

	public int getFirstVisible() {
		return firstVisible;
	}

	public int getLastVisible() {
		return lastVisible;
	}

	/**
	 * get the GatherPanel's index in the gatherList.
	 */
	protected int getGatherListIndexOf(GatherPanel gather) {
		// This is a linear scan because a TreeSet has no indexed access. It returns -1 for a
		// gather that is not in the list, including null.
		int i = 0;
		for (Iterator iter = gatherList.iterator(); iter.hasNext(); ++i) {
			GatherPanel g = (GatherPanel) iter.next();
			if (g.equals(gather)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * get the GatherPanel at the given index in the gatherList.
	 */
	protected GatherPanel getGatherListElementAt(int i) {
		// This skips i elements and returns the next one. An index past the end gives null, and a
		// negative index gives the first element.
		Iterator iter = gatherList.iterator();
		while (i-- > 0 && iter.hasNext()) {
			iter.next();
		}
		if (iter.hasNext()) {
			return (GatherPanel) iter.next();
		}
		else {
			return null;
		}
	}

	protected int getGatherListSize() {
		return gatherList.size();
	}

	/**
	 * Check if a GatherPanel in the list of gathers is visible in the frame.
	 * If the GatherPanel is not visible, modify firstVisible to make the GatherPanel visible.
	 * @param gather the GatherPanel to check.
	 * @return false if GatherPanel was already visible, true otherwise.
	 */
	public boolean checkVisible(GatherPanel gather) {
		int index = getGatherListIndexOf(gather);
		if (index < getFirstVisible()) {
			firstVisible = index;
		}
		else if (index > getLastVisible()) {
			// The window shifts just far enough to put the gather on the last row. For example,
			// with rows 2..5 shown and index 7, firstVisible becomes 4 and rows 4..7 are shown.
			firstVisible += index - getLastVisible();
		}
		else {
			return false;
		}
		updateDisplay(true);
		return true;
	}

	/**
	 * Check if a GatherPanel in the list of gathers is visible in the frame.
	 * @param gather the GatherPanel to check.
	 * @return true if GatherPanel is visible, false otherwise.
	 */
	public boolean isVisible(GatherPanel gather) {
		int index = getGatherListIndexOf(gather);
		// This uses lastVisible from the most recent rebuild, so it can be stale until the next
		// paint.
		return (index >= getFirstVisible()) && (index <= getLastVisible());
	}


	protected void repaintAllGathers() {
		for (Iterator iter = gatherList.iterator(); iter.hasNext();) {
			GatherPanel g = (GatherPanel) iter.next();
			g.repaint();
		}
	}

	protected void repaint(GatherPanel gather) {
		gather.repaint();
	}

	/**
	 * Paints directly on the gather panel canvas, ignoring any exception.
	 */
	public void paint(GatherPanel g, Graphics gTemp, Dimension d, boolean drawAuthor, boolean drawTrigger, boolean eraseCanvas) {
		try {
			g.paintImp(gTemp, d, drawAuthor, drawTrigger, eraseCanvas);
		} catch (Exception e) {
			if (SeisGram2KFrame.PRINT_IGNORED_EXCEPTIONS) {
				e.printStackTrace();
			}
			System.out.println("INFO: GatherDisplayManager.paint(GatherPanel, ...): Exception ignored: " + e);
		}
	}

	/**
	 * This does no layout itself. It sets flags and schedules paint(Graphics), which does the
	 * rebuild, and updateGroupScroll is only cleared inside updateDisplay().
	 */
	protected void updateDisplay(boolean updateGroupScroll) {
		if (updateGroupScroll) {
			this.updateGroupScroll = true;
		}
		this.updateAll = true;
		repaint();
	}

	public void paint(Graphics g) {
		if (updateAll || gatherListSizeAtLastUpdate != gatherList.size()) {
			updateDisplay();
		}
		// The flag is cleared even when updateDisplay() returned early because the frame was not
		// initialized.
		updateAll = false;
	}


	protected void updateDisplay() {

		// Before the frame is initialized, no components are touched and
		// gatherListSizeAtLastUpdate keeps its old value.
		if (!seisFrame.isInitialized()) {
			return;
		}

		// A fresh panel is built on every rebuild and swapped in for mainPanel, rather than the
		// old one being edited.
		Panel pGather = new Panel();

		Panel pAux = null;
		Panel pAttr = null;

		// Two parallel single-column grids put row i of pAux beside row i of pAttr. A blank Panel
		// stands in for a missing auxiliary panel so the rows stay aligned.
		if (showAuxillaryPanel) {
			pGather.setLayout(new BorderLayout());
			pAux = new Panel(new GridLayout(0, 1, 0, 0));
			pAttr = new Panel(new GridLayout(0, 1, 0, 0));
			pGather.add(BorderLayout.WEST, pAux);
			pGather.add(BorderLayout.CENTER, pAttr);
		}
		else {
			pGather.setLayout(new GridLayout(0, 1, 0, 0));
		}

		if (gatherList.size() > 0) {

			// calculate first gather in set
			if (gatherList.size() <= maxNumberVisible) {
				firstVisible = 0;
			}
			else {
				// This pulls the window back so the last page is full. For example, with 10
				// gathers, 4 rows and firstVisible 8, it steps down to 6 and shows 6..9.
				while (firstVisible + maxNumberVisible > gatherList.size()) {
					--firstVisible;
				}
			}

			// add the visible gathers
			boolean activeFound = false;
			for (int i = firstVisible; (i < firstVisible + maxNumberVisible && i < gatherList.size()); i++) {
				GatherPanel g = getGatherListElementAt(i);
				if (g == seisFrame.getActiveGather()) {
					activeFound = true;
				}
				if (showAuxillaryPanel) {
					if (g.getAuxilliaryPanel() != null) {
						pAux.add(g.getAuxilliaryPanel());
					}
					else {
						pAux.add(new Panel());
					}
					pAttr.add(g);
				}
				else {
					pGather.add(g);
				}
				lastVisible = i;
			}
			// If the active gather is scrolled out of view or absent, the nearest edge gather is
			// selected. A failed lookup or an index below the window picks the first row, and
			// otherwise the last row is picked.
			if (!activeFound) {
				// active gather not visible: select the nearest visible gather
				GatherPanel g;
				int iActive = -1;
				try {
					iActive = getGatherListIndexOf(seisFrame.getActiveGather());
				} catch (Exception e) {
					iActive = -1;
				}
				if (iActive < firstVisible) {
					g = getGatherListElementAt(firstVisible);
					g.selectGather();
				}
				else {
					g = getGatherListElementAt(lastVisible);
					g.selectGather();
				}
			}
		}

		super.remove(mainPanel);
		mainPanel = pGather;
		super.add(BorderLayout.CENTER, mainPanel);

		// The scrollbar is only rebuilt on request. Drags of the group scrollbar pass false, so
		// setValues does not fight the user's thumb position.
		if (updateGroupScroll) {
			updateGroupScrollbar();
			updateGroupScroll = false;
		}

		// validate lays out the newly added panel so that it actually appears.
		validate();

		gatherListSizeAtLastUpdate = gatherList.size();
	}

	protected synchronized void updateGroupScrollbar() {
		super.remove(groupScrollbar);
		// The scrollbar appears only when the gathers overflow the window. For example, with 10
		// gathers, 4 rows and first 3, the thumb spans 3..7 of 0..10.
		if (gatherList.size() > maxNumberVisible) {
			groupScrollbar.setBlockIncrement(maxNumberVisible);
			groupScrollbar.setUnitIncrement(1);
			groupScrollbar.setValues(firstVisible, maxNumberVisible, 0, gatherList.size());
			super.add(BorderLayout.EAST, groupScrollbar);
		}
	}


	public boolean isFullWindow() {
		return isFullWindow;
	}

	public synchronized boolean setFullWindow(GatherPanel gather, boolean isFullWindow) {
		// Entering full-window mode saves the current view and shows only the chosen gather. An
		// unknown gather leaves the state unchanged, and the method returns the resulting mode.
		if (isFullWindow) {
			if (!this.isFullWindow) {
				int index = getGatherListIndexOf(gather);
				if (index < 0) {
					return this.isFullWindow;
				}
				savedFirstVisible = firstVisible;
				firstVisible = index;
				savedMaxNumberVisible = maxNumberVisible;
				maxNumberVisible = 1;
				this.isFullWindow = true;
				updateDisplay(true);
			}
		}
		else if (this.isFullWindow) {
			firstVisible = savedFirstVisible;
			maxNumberVisible = savedMaxNumberVisible;
			this.isFullWindow = false;
			updateDisplay(true);
		}
		return this.isFullWindow;
	}


	/*-------------------------------------------------
	 *
	 *   Time scrollbar & reading indicator methods
	 *
	 *-------------------------------------------------
	 */

	/**
	 * to limit the rate at which time scroll bar events are processed
	 */
	protected boolean mouseButtonDown = false;
	/**
	 * currTime marks the previous time-scrollbar event and timeLastTimeScrollBarAdjustment marks
	 * the last one actually applied; together they drive the throttle below.
	 */
	long currTime = System.currentTimeMillis();
	long timeLastTimeScrollBarAdjustment = System.currentTimeMillis();
	boolean processedLastTimeScrollBarAdjustmentEvent = true;
	int nSkip = 0;

	/**
	 * Handle scroll bar change by user
	 */
	public synchronized void adjustmentValueChanged(AdjustmentEvent e) {
		// With no gathers, both scrollbars are ignored.
		if (gatherList.size() < 1) {
			return;
		}

		if (e.getAdjustable() == groupScrollbar) {
			int newPos = groupScrollbar.getValue();
			if (newPos != firstVisible) {
				firstVisible = newPos;
				// Only the window position changes here, so the scrollbar is not reset under the
				// user's drag.
				updateDisplay(false);
			}
		}
		else if (e.getAdjustable() == timeScrollbar) {

			// skip time scrollbar events that arrive too quickly
			long timeLast = currTime;
			currTime = System.currentTimeMillis();
			// An event is skipped only if it arrives within 100 ms of the previous one and within
			// 500 ms of the last applied one. During a drag with events every 50 ms, roughly one
			// event per 500 ms gets applied.
			if (currTime - timeLast < 100 && currTime - timeLastTimeScrollBarAdjustment < 500) {
				processedLastTimeScrollBarAdjustmentEvent = false;
				return;
			}

			// While this is true, setTimeScrollBarPosition ignores position updates, so the thumb
			// is not moved during a drag. It is cleared on mouse release or exit.
			mouseButtonDown = true;
			applyTimeScrollBarAdjustment();
		}
		return;
	}

	public synchronized void applyTimeScrollBarAdjustment() {
		// change gather time
		double newTimeOffsetFract = (double) timeScrollbar.getValue() / (double) timeScrollbar.getMaximum();
		double newTimeWindowFract
			= (double) (timeScrollbar.getValue() + timeScrollbar.getVisibleAmount()) / (double) timeScrollbar.getMaximum();
		seisFrame.changeGatherTimeLimits(newTimeOffsetFract, newTimeWindowFract);
		processedLastTimeScrollBarAdjustmentEvent = true;
		timeLastTimeScrollBarAdjustment = System.currentTimeMillis();
	}

	protected final int TIME_SCROLL_WIDTH = 10000;

	/* set the time scroll bar position given visible start and end and absolute start and end as fractions of total time */
	public synchronized void setTimeScrollBarPosition(double fractStartVisible, double fractEndVisible,
		double fractStartTotal, double fractEndTotal) {
		if (mouseButtonDown) {
			return;
		}

		int newValue, newVisible;

		// calculate new scroll bar position
		newVisible = (int) (TIME_SCROLL_WIDTH * (fractEndVisible - fractStartVisible) / (fractEndTotal - fractStartTotal));
		if (fractStartVisible < fractStartTotal) {
			newValue = 0;
		}
		else if (fractEndVisible > fractEndTotal) {
			newValue = TIME_SCROLL_WIDTH - newVisible;
		}
		else {
			newValue = (int) (TIME_SCROLL_WIDTH * (fractStartVisible - fractStartTotal) / (fractEndTotal - fractStartTotal));
		}

		// reset scroll bar
		timeScrollbar.setValues(newValue, newVisible, 0, TIME_SCROLL_WIDTH);
		// The block step is a sixth of the thumb and the unit step a twentieth, so a thumb of 2000
		// steps by 333 and by 100.
		timeScrollbar.setBlockIncrement((int) (newVisible / 6.));
		timeScrollbar.setUnitIncrement((int) (newVisible / 20.));
	}


	/**
	 * Colors used for reading indicator.
	 */
	protected static final Color OFF_COLOR = Color.black;
	protected static final Color READING_COLOR = new Color(0, 255, 0);
	protected static final Color CALCULATING_COLOR = new Color(255, 255, 0);
	protected static final Color WARNING_COLOR = new Color(255, 128, 0);
	protected static final Color ERROR_COLOR = new Color(255, 0, 0);

	/**
	 * Set the reading indicator, which is a small area next to the time scroll bar
	 * that indicates various data reading tasks.
	 * @param status the indicator value.
	 * @see SeisGram2KFrame#INDICATOR_OFF
	 * @see SeisGram2KFrame#INDICATOR_READING
	 * @see SeisGram2KFrame#INDICATOR_CALCULATING
	 */
	public void setIndicator(int status) {
		// Unknown status values fall through to the off color (black).
		synchronized (readingIndicatorPanel) {
			if (status == SeisGram2KFrame.INDICATOR_READING) {
				readingIndicatorPanel.setBackground(READING_COLOR);
			}
			else if (status == SeisGram2KFrame.INDICATOR_CALCULATING) {
				readingIndicatorPanel.setBackground(CALCULATING_COLOR);
			}
			else if (status == SeisGram2KFrame.INDICATOR_WARNING) {
				readingIndicatorPanel.setBackground(WARNING_COLOR);
			}
			else if (status == SeisGram2KFrame.INDICATOR_ERROR) {
				readingIndicatorPanel.setBackground(ERROR_COLOR);
			}
			else {
				readingIndicatorPanel.setBackground(OFF_COLOR);
			}
			readingIndicatorPanel.repaint();
		}
	}


	/*-----------------------------------------
	 * MouseListener Interface methods
	 *-----------------------------------------
	 */

	public void mouseClicked(MouseEvent e) {
		return;
	}

	public void mousePressed(MouseEvent e) {
		return;
	}

	public void mouseReleased(MouseEvent e) {
		// check that adjustmentValueChanged is processed
		if (!processedLastTimeScrollBarAdjustmentEvent) {
			seisFrame.setTimeScrollBarPosition();
		}
		mouseButtonDown = false;
		return;
	}

	public void mouseEntered(MouseEvent e) {
		return;
	}

	public void mouseExited(MouseEvent e) {
		// check that adjustmentValueChanged is processed
		if (!processedLastTimeScrollBarAdjustmentEvent) {
			seisFrame.setTimeScrollBarPosition();
		}
		mouseButtonDown = false;
		return;
	}

}
