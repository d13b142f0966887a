/*
 * Builds the main AWT window: File and View menus, a row of filter tool buttons above a panel
 * where the chosen tool lays out its controls, the gather display in the centre, and a command
 * field above a read-only message area. Gathers come either from Titan recordings read to their
 * end (readTitanFile, which main calls for each argument) or from a live Titan stream that a
 * daemon thread polls (openLiveSeis). Each new gather goes through addGather to the
 * GatherDisplayManager. activeGather is the state shared by the filters, particle motion, full
 * window and time scroll bar code. setActiveGather refreshes every tool's controls and repaints,
 * and the status codes below report progress through setIndicator.
 */
package net.galdaza.seisgram2k;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

import net.galdaza.awt.ToolManager;
import net.galdaza.awt.ToolManagerException;
import net.galdaza.freq.FrequencyDomainProcess;
import syririo.misc.AgecPipedInputStream;
import syririo.misc.Pause;
import syririo.titan.TitanToBin;

/**
 * <p>
 * The main window of SeisGram2K: its menus, the tool buttons and panel, the gathers in a
 * GatherDisplayManager, the command field and the message area.
 * </p>
 *
 */
public class SeisGram2KFrame extends Frame implements ActionListener, KeyListener, ItemListener {

	/**
	 * Status codes passed through setIndicator to the display manager; readTitanFile and
	 * applyFreqProcess first set READING or CALCULATING and finish with OFF, WARNING or ERROR.
	 */
	public static final int INDICATOR_OFF = 0;
	public static final int INDICATOR_READING = 1;
	public static final int INDICATOR_CALCULATING = 2;
	public static final int INDICATOR_WARNING = 3;
	public static final int INDICATOR_ERROR = 4;

	public static final boolean PRINT_IGNORED_EXCEPTIONS = false;

	/**
	 * Handed to the GatherDisplayManager at construction as the number of gathers it shows at
	 * once.
	 */
	protected static final int MAX_NUMBER_VISIBLE = 4;

	/**
	 * Taken from "-config N" in main; here it is only stored and returned by getConfiguration.
	 */
	protected int configuration;
	/**
	 * Set only as the last step of the constructor, after the window is shown, so isInitialized
	 * reports false while construction is still under way.
	 */
	protected boolean initialized = false;
	/**
	 * The gather that filtering, particle motion, full window and the time scroll bar act on; null
	 * until a gather is selected.
	 */
	protected GatherPanel activeGather = null;

	protected GatherDisplayManager gatherDisplayManager;
	protected ToolManager[] toolManagers;
	protected LiveSeisToolManager liveSeisToolManager;
	protected Panel toolPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
	protected TextField commandField = new TextField(40);
	protected TextArea messageArea = new TextArea("", 4, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);

	protected MenuItem menuItemFileLiveSeis = new MenuItem("Live Seis...");
	protected CheckboxMenuItem menuItemViewSorted = new CheckboxMenuItem("Sort Gathers");
	protected CheckboxMenuItem menuItemViewAuxiliary = new CheckboxMenuItem("Station Info Panel");
	protected CheckboxMenuItem menuItemViewFullWindow = new CheckboxMenuItem("Full Window");
	protected MenuItem menuItemViewParticleMotion = new MenuItem("Particle Motion...");

	public SeisGram2KFrame(int configuration) {
		super("SeisGram2K");
		this.configuration = configuration;

		// The live seis tool manager handles the File menu item itself, while the View items are
		// routed to this frame's itemStateChanged and actionPerformed.
		liveSeisToolManager = new LiveSeisToolManager(this);
		menuItemFileLiveSeis.addActionListener(liveSeisToolManager);
		menuItemViewSorted.addItemListener(this);
		menuItemViewAuxiliary.addItemListener(this);
		menuItemViewFullWindow.addItemListener(this);
		menuItemViewParticleMotion.addActionListener(this);
		Menu menuFile = new Menu("File");
		menuFile.add(menuItemFileLiveSeis);
		Menu menuView = new Menu("View");
		menuView.add(menuItemViewSorted);
		menuView.add(menuItemViewAuxiliary);
		menuView.add(menuItemViewFullWindow);
		menuView.add(menuItemViewParticleMotion);
		MenuBar menuBar = new MenuBar();
		menuBar.add(menuFile);
		menuBar.add(menuView);
		setMenuBar(menuBar);

		// This order sets the button order, and also the order in which actionPerformed and
		// applyCommand try the tools.
		toolManagers = new ToolManager[] {
			new ButterworthFilterToolManager(this),
			new AmplitudeFilterToolManager(this),
			new GaussianFilterToolManager(this)};
		Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
		for (int i = 0; i < toolManagers.length; i++) {
			buttonPanel.add(toolManagers[i].getButton());
			// setAWTStates runs again from setActiveGather each time the active gather changes.
			toolManagers[i].setAWTStates();
		}
		Panel northPanel = new Panel(new BorderLayout());
		northPanel.add(buttonPanel, BorderLayout.NORTH);
		northPanel.add(toolPanel, BorderLayout.CENTER);
		add(northPanel, BorderLayout.NORTH);

		gatherDisplayManager = new GatherDisplayManager(this, MAX_NUMBER_VISIBLE, false, false);
		add(gatherDisplayManager, BorderLayout.CENTER);

		commandField.addActionListener(this);
		messageArea.setEditable(false);
		Panel southPanel = new Panel(new BorderLayout());
		southPanel.add(commandField, BorderLayout.NORTH);
		southPanel.add(messageArea, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		// Closing the window ends the whole program with status 0, which also ends the daemon
		// monitor and feeder threads.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
				System.exit(0);
			}
		});
		setSize(900, 700);
		setVisible(true);
		initialized = true;
	}

	public int getConfiguration() {
		return configuration;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public GatherPanel getActiveGather() {
		return activeGather;
	}

	public int getGatherListSize() {
		return gatherDisplayManager.getGatherListSize();
	}

	/**
	 * Makes gather the active gather and updates the tools' states.
	 */
	public void setActiveGather(GatherPanel gather) {
		// The previous gather is kept so that both the gather losing focus and the one gaining it
		// get repainted.
		GatherPanel previous = activeGather;
		activeGather = gather;
		for (int i = 0; i < toolManagers.length; i++) {
			toolManagers[i].setAWTStates();
		}
		if (previous != null) {
			previous.repaint();
		}
		if (gather != null) {
			gather.repaint();
			// The scroll bar is synced only when a gather was selected; setting null just repaints
			// the old one.
			setTimeScrollBarPosition();
		}
	}

	public void writeMessage(String message) {
		messageArea.append(message + "\n");
	}

	public void setIndicator(int status) {
		gatherDisplayManager.setIndicator(status);
	}

	public void addGather(GatherPanel gather) {
		gatherDisplayManager.add(gather);
		// Only when no gather is active is the new one selected; later gathers are added without
		// changing the active one.
		if (activeGather == null) {
			gather.selectGather();
		}
		gatherDisplayManager.updateDisplay(true);
	}

	/**
	 * Reads a Titan recording into a new gather, channel 0; returns null if it gives no block.
	 */
	public GatherPanel readTitanFile(String path) {
		setIndicator(INDICATOR_READING);
		try {
			// With follow false, the pipe's feeder thread reads the file once and writes a single
			// zero byte after its end, so the last block can still be decoded.
			TitanToBin titan = new TitanToBin(new AgecPipedInputStream(new FileInputStream(path), false), true);
			GatherPanel gather = null;
			// Blocks are decoded until the stream has no more data. Only blocks flagged
			// DataValides are appended, and the gather is created lazily from the first valid
			// block, named by titan.getOwner().
			while (!titan.NoMoreData()) {
				titan.GetData();
				if (titan.DataValides) {
					if (gather == null) {
						gather = new GatherPanel(this, titan.getOwner(), false);
					}
					gather.appendBlock(titan);
				}
			}
			// A file with no valid block yields no gather: a warning, the WARNING indicator and
			// null.
			if (gather == null) {
				writeMessage("WARNING: no Titan data in file: " + path);
				setIndicator(INDICATOR_WARNING);
				return null;
			}
			addGather(gather);
			setIndicator(INDICATOR_OFF);
			return gather;
		} catch (IOException e) {
			writeMessage("ERROR: reading file: " + path + ": " + e.getMessage());
			setIndicator(INDICATOR_ERROR);
			return null;
		}
	}

	/**
	 * Applies a frequency domain process to every trace of the active gather.
	 */
	public void applyFreqProcess(FrequencyDomainProcess freqProcess, String commandString) {
		GatherPanel gather = activeGather;
		// Live monitor gathers are refused, just like the case with no active gather.
		if (gather == null || gather.isMonitor()) {
			writeMessage("No gather to filter: " + commandString);
			return;
		}
		setIndicator(INDICATOR_CALCULATING);
		// Each trace's sample array is filtered with the gather's sample interval; apply changes
		// the samples in place, as FilterTest relies on, so a repaint is all that follows.
		for (int i = 0; i < gather.getNumTraces(); i++) {
			freqProcess.apply(gather.getSamples(i), gather.getDeltaT());
		}
		gather.repaint();
		writeMessage(commandString);
		setIndicator(INDICATOR_OFF);
	}

	/**
	 * Asks for the source of a Titan stream and opens a monitor gather on it.
	 */
	public void openLiveSeis(int gatherIndex) {
		// FileDialog is modal, so setVisible returns only after a choice; getFile is null when the
		// user cancels, and then nothing is opened.
		FileDialog dialog = new FileDialog(this, "Live Seis: Titan stream source (device, named pipe or file)");
		dialog.setVisible(true);
		if (dialog.getFile() != null) {
			openLiveSeis(new File(dialog.getDirectory(), dialog.getFile()).getPath(), gatherIndex);
		}
	}

	/**
	 * Opens a monitor gather fed live from the Titan stream at path by a TitanToBin thread.
	 */
	public GatherPanel openLiveSeis(final String path, int gatherIndex) {
		// The monitor gather is created and shown empty before any data arrives; for example,
		// gatherIndex 2 names it LiveSeis_2.
		final GatherPanel gather = new GatherPanel(this, "LiveSeis_" + gatherIndex, true);
		addGather(gather);
		gather.selectGather();
		gatherDisplayManager.checkVisible(gather);
		Thread monitor = new Thread() {
			public void run() {
				TitanToBin titan;
				try {
					// With follow true, the feeder waits 200 ms and reads again at the source's
					// end, so a growing file or a named pipe keeps feeding the gather. An open
					// failure is only reported; the empty gather stays.
					titan = new TitanToBin(new AgecPipedInputStream(new FileInputStream(path), true), false);
				} catch (IOException e) {
					writeMessage("ERROR: opening Live Seis source: " + path + ": " + e.getMessage());
					setIndicator(INDICATOR_ERROR);
					return;
				}
				// The decoder runs as its own thread; this loop polls it every 50 ms for as long
				// as it is alive.
				titan.start();
				while (titan.isAlive()) {
					// The flag is tested and cleared while holding the decoder's lock, so each
					// decoded block is appended at most once.
					synchronized (titan) {
						if (titan.NewTime) {
							titan.NewTime = false;
							if (titan.DataValides) {
								gather.appendBlock(titan);
							}
						}
					}
					Pause.pause(50);
				}
			}
		};
		// As a daemon the monitor never keeps the program running after the window closes.
		monitor.setDaemon(true);
		monitor.start();
		return gather;
	}

	/**
	 * Sets the visible time window of every gather, as fractions of its total time.
	 */
	public void changeGatherTimeLimits(double startFract, double endFract) {
		// Every gather gets the same fractions; for example, 0.25 and 0.5 show the second quarter
		// of each gather's total time.
		for (Iterator iter = gatherDisplayManager.gatherList.iterator(); iter.hasNext();) {
			((GatherPanel) iter.next()).setTimeLimits(startFract, endFract);
		}
	}

	/**
	 * Applies a skipped time scroll bar adjustment, else sets the time scroll bar from the active
	 * gather's visible window.
	 */
	public void setTimeScrollBarPosition() {
		// A scroll bar adjustment the manager has not yet processed is applied first instead of
		// moving the bar. Otherwise the bar is set from the active gather's visible fractions
		// within the range 0 to 1.
		if (!gatherDisplayManager.processedLastTimeScrollBarAdjustmentEvent) {
			gatherDisplayManager.applyTimeScrollBarAdjustment();
		}
		else if (activeGather != null) {
			gatherDisplayManager.setTimeScrollBarPosition(activeGather.visibleStartFract, activeGather.visibleEndFract, 0.0, 1.0);
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Tool buttons are checked first: the pressed tool's controls replace whatever the tool
		// panel held, and validate lays the frame out again.
		for (int i = 0; i < toolManagers.length; i++) {
			if (source == toolManagers[i].getButton()) {
				toolPanel.removeAll();
				toolManagers[i].layoutComponents(toolPanel);
				validate();
				return;
			}
		}
		if (source == commandField) {
			applyCommand(commandField.getText());
		} else if (source == menuItemViewParticleMotion) {
			// At least three traces are needed; a gather with more traces is passed on whole.
			if (activeGather == null || activeGather.getNumTraces() < 3) {
				writeMessage("Particle motion needs an active gather with three components.");
			} else {
				new ParticleMotionFrame(activeGather);
			}
		}
	}

	/**
	 * Hands a typed command to the tool that handles it.
	 */
	public void applyCommand(String command) {
		// The first tool that claims the command handles it, and a ToolManagerException only ends
		// up as text in the message area. A command that no tool claims is reported as unknown.
		for (int i = 0; i < toolManagers.length; i++) {
			if (toolManagers[i].isCommandHandler(command)) {
				try {
					toolManagers[i].applyCommand(command);
				} catch (ToolManagerException e) {
					writeMessage(e.getMessage());
				}
				return;
			}
		}
		writeMessage("Unknown command: " + command);
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == menuItemViewSorted) {
			gatherDisplayManager.setSorted(menuItemViewSorted.getState());
		} else if (e.getSource() == menuItemViewAuxiliary) {
			gatherDisplayManager.setShowAuxillaryPanel(menuItemViewAuxiliary.getState());
		} else if (e.getSource() == menuItemViewFullWindow) {
			// The tick is reset to whatever setFullWindow returns, so it shows the state the
			// manager reports rather than the one just clicked.
			menuItemViewFullWindow.setState(gatherDisplayManager.setFullWindow(activeGather, menuItemViewFullWindow.getState()));
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * SeisGram2KFrame [-config N] FILE...: one gather for each Titan recording.
	 */
	public static void main(String[] args) {
		// "-config" counts only as the first argument and only when a value follows it; a
		// non-numeric value makes parseInt throw. For example, "-config 2 a b" gives configuration
		// 2 and reads a and b, while a lone "-config" is read as a file name.
		int configuration = 0;
		int first = 0;
		if (args.length > 1 && args[0].equals("-config")) {
			configuration = Integer.parseInt(args[1]);
			first = 2;
		}
		SeisGram2KFrame frame = new SeisGram2KFrame(configuration);
		for (int i = first; i < args.length; i++) {
			frame.readTitanFile(args[i]);
		}
	}

}
