package net.galdaza.seisgram2k;

import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import net.galdaza.awt.AJLButton;
import net.galdaza.awt.AWTExt;
import net.galdaza.awt.ToolManager;
import net.galdaza.awt.ToolManagerException;
import net.galdaza.freq.FilterException;
import net.galdaza.freq.GaussianFilter;

/**
 * <p>
 * The class GaussianFilterToolManager.
 * </p>
 *
 */
public class GaussianFilterToolManager extends ToolManager {

	// The SeisGram2KFrame this GaussianFilterToolManager is linked to.
	protected SeisGram2KFrame seisFrame = null;

	// gaussian filter
	protected GaussianFilter gaussianFilter;

	// AWT buttons and fields
	protected AJLButton buttonApplyGaussianFilter;
	protected TextField textFieldCenterFreq;
	protected TextField textFieldAlpha;

	//ToolManager derived static values
	protected static final int DEFAULT = 0;

	public GaussianFilterToolManager(SeisGram2KFrame seisFrame) {
		this.seisFrame = seisFrame;
		// Runs before gaussianFilter exists, so it may use only label and seisFrame.
		updateLabel();
		// create defaults, with locale formatter
		gaussianFilter = new GaussianFilter(SeisGramText.getLocaleString(), 1., 10.);
		// set command names from ToolManager class
		commandNames = new String[]{"gaussian"};
		commandNamesShort = new String[]{"gau"};
	}

	// ToolManager interface method
	public void updateLabel() {
		label = SeisGramText.GAUSSIAN_FILTER;
		button = new AJLButton(seisFrame, seisFrame, label + "...");
	}

	// ToolManager interface method
	public void layoutComponents(Panel pLeft) {
		pLeft.add(new Label(label + ":"));
		buttonApplyGaussianFilter = new AJLButton(this, this, SeisGramText.APPLY);
		pLeft.add(buttonApplyGaussianFilter);
		pLeft.add(new Label(SeisGramText.CENT_FREQ + ":", Label.RIGHT));
		textFieldCenterFreq = AWTExt.newTextField(this, this, String.valueOf(gaussianFilter.centFreq), 5);
		pLeft.add(textFieldCenterFreq);
		pLeft.add(new Label(SeisGramText.ALPHA + ":", Label.RIGHT));
		textFieldAlpha = AWTExt.newTextField(this, this, String.valueOf(gaussianFilter.alpha), 5);
		pLeft.add(textFieldAlpha);
		pLeft.add(new Label(" "));
		pLeft.validate();
	}

	// ToolManager interface method
	public void updateComponents() {
	}

	// ToolManager interface method
	public void setAWTStates() {
		button.setEnabled(seisFrame.getActiveGather() != null && !seisFrame.getActiveGather().isMonitor());
	}

	/**
	 * Handle action events for buttons and menu items.
	 */
	public void actionPerformed(ActionEvent e) {

		// Both fields are parsed, and both errors reported, before returning. Each field is then
		// rewritten with the filter's current value, so rejected text is replaced. Apply runs only
		// if both parse and checkSettings passes.
		if (e.getSource().equals(buttonApplyGaussianFilter)) {
			boolean hasError = false;
			try {
				gaussianFilter.setCentFreq(textFieldCenterFreq.getText());
			} catch (FilterException ex) {
				seisFrame.writeMessage(ex.getMessage());
				hasError = true;
			}
			try {
				gaussianFilter.setAlpha(textFieldAlpha.getText());
			} catch (FilterException ex) {
				seisFrame.writeMessage(ex.getMessage());
				hasError = true;
			}
			textFieldCenterFreq.setText(String.valueOf(gaussianFilter.centFreq));
			textFieldAlpha.setText(String.valueOf(gaussianFilter.alpha));
			if (hasError) {
				return;
			}
			try {
				gaussianFilter.checkSettings();
			} catch (FilterException ex) {
				seisFrame.writeMessage(ex.getMessage());
				return;
			}
			// The button path always logs the DEFAULT variant, so the recorded command uses the
			// short name.
			variant = DEFAULT;
			try {
				apply();
			} catch (FilterException ex) {
				seisFrame.writeMessage(ex.getMessage());
			}
			return;
		}

		else if (e.getSource().equals(textFieldCenterFreq)) {
			try {
				gaussianFilter.setCentFreq(textFieldCenterFreq.getText());
			} catch (FilterException ex) {
				seisFrame.writeMessage(ex.getMessage());
			}
			textFieldCenterFreq.setText(String.valueOf(gaussianFilter.centFreq));
			return;
		}

		else if (e.getSource().equals(textFieldAlpha)) {
			try {
				gaussianFilter.setAlpha(textFieldAlpha.getText());
			} catch (FilterException ex) {
				seisFrame.writeMessage(ex.getMessage());
			}
			textFieldAlpha.setText(String.valueOf(gaussianFilter.alpha));
			return;
		}
	}

	/**
	 * Apply the filter to the current active gather.
	 */
	protected void apply() throws FilterException {
		try {
			gaussianFilter.checkSettings();
		} catch (FilterException ex) {
			throw ex;
		}
		seisFrame.applyFreqProcess(gaussianFilter, getCommandString());
	}

	/**
	 * ToolManager derived static variables
	 */
	protected static final int commandVariant[] = {DEFAULT};
	protected String[] commandNames = {};
	protected String[] commandNamesShort = {};

	/**
	 * ToolManager derived instance variables
	 */
	protected int variant = DEFAULT;
	protected String argumentString = "";

	/**
	 * Interface to ToolManager method to test if this is a command that
	 * this tool is to handle.
	 */
	public boolean isCommandHandler(String command) {
		// Matches by prefix, so any command starting with "gau" is accepted. Sets variant as a
		// side effect, which getCommandString relies on.
		command = command.trim().toLowerCase();
		for (int i = 0; i < commandNames.length; i++) {
			if (command.startsWith(commandNames[i]) || command.startsWith(commandNamesShort[i])) {
				variant = i;
				return true;
			}
		}
		return false;
	}

	/**
	 * Interface to ToolManager method to handle a command.
	 *
	 * Example:
	 *  gau fcent 1.0 alpha 10
	 */
	public void applyCommand(String command) throws ToolManagerException {
		if (!isCommandHandler(command)) {
			throw new ToolManagerException("Not command handler: " + command);
		}

		String currToken = " ";
		argumentString = command;
		StringTokenizer tokens = new StringTokenizer(argumentString);
		try {
			// get command name
			tokens.nextToken();
			if (variant >= 0) {
				while (tokens.hasMoreTokens()) {
					currToken = tokens.nextToken();
					if (currToken.toLowerCase().startsWith("fcent")) {
						gaussianFilter.setCentFreq(tokens.nextToken());
					}
					else if (currToken.toLowerCase().startsWith("alpha")) {
						gaussianFilter.setAlpha(tokens.nextToken());
					}
					else {
						throw new ToolManagerException("Parsing command", command, currToken);
					}
				}
				apply();
			}
		}
		catch (NoSuchElementException e1) {
			throw new ToolManagerException("Parsing command", command, currToken);
		}
		catch (FilterException e1) {
			throw new ToolManagerException("Parsing command: " + e1.getMessage(), command, currToken);
		}
	}

	/**
	 * ToolManager interface method to get a command to represents the current filter
	 * parameters, for recording in a log file, for example.
	 */
	public String getCommandString() {
		String str;
		if (variant < 0) {
			str = "???";
		}
		else {
			// Produces "gau fcent <c> alpha <a>", which applyCommand can parse back.
			str = commandNamesShort[variant];
			str += " fcent " + gaussianFilter.centFreq;
			str += " alpha " + gaussianFilter.alpha;
		}
		return str;
	}
}
