/*
 * Shared logic for the filter tools, which subclasses finish by setting seisFrame, bandpassFilter
 * and the name arrays. layoutComponents builds a row of corner-frequency and pole fields, and
 * actionPerformed checks each edit through the filter's setters and applies the filter to the
 * frame via apply(). For text commands, isCommandHandler sets variant, type and argumentString as
 * a side effect. applyCommand relies on those values, and getCommandString rebuilds a command from
 * the filter's current settings.
 */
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
import net.galdaza.freq.BandpassFilter;
import net.galdaza.freq.FilterException;

//=====================================================================
public abstract class BandpassFilterToolManager extends ToolManager {


	protected SeisGram2KFrame seisFrame = null;
	protected BandpassFilter bandpassFilter;
	protected AJLButton buttonApplyBandpassFilter;
	protected TextField textFieldLowFreqCorner;
	protected TextField textFieldHighFreqCorner;
	protected TextField textFieldNumPoles;

	/**
	 * These values are also indices into commandNames and commandNamesShort, since
	 * isCommandHandler assigns the matching index i straight to variant.
	 */
	protected final static int BANDPASS = 0;
	protected final static int HIGHPASS = 1;
	protected final static int LOWPASS = 2;


	//============================================================

	public void layoutComponents(Panel panel) {

		panel.add(new Label(label + ":"));
		buttonApplyBandpassFilter = new AJLButton(this, this, SeisGramText.APPLY);
		// In configuration 1 the Apply button moves to the end of the row and the pole field is
		// replaced by a blank label.
		if( seisFrame.getConfiguration() != 1 )
			panel.add(buttonApplyBandpassFilter);
		panel.add(new Label(SeisGramText.LOW_FREQ + ":", Label.RIGHT));
		textFieldLowFreqCorner = AWTExt.newTextField(this, this, String.valueOf(bandpassFilter.lowFreqCorner), 5);
		panel.add(textFieldLowFreqCorner);
		panel.add(new Label("Hz", Label.LEFT));
		panel.add(new Label(SeisGramText.HIGH_FREQ + ":", Label.RIGHT));
		textFieldHighFreqCorner = AWTExt.newTextField(this, this, String.valueOf(bandpassFilter.highFreqCorner), 5);
		panel.add(textFieldHighFreqCorner);
		panel.add(new Label("Hz", Label.LEFT));
		// The pole field is always created, even when not shown, because the Apply branch of
		// actionPerformed reads it.
		textFieldNumPoles = AWTExt.newTextField(this, this, String.valueOf(bandpassFilter.numPoles), 2);
		if( seisFrame.getConfiguration() != 1 ) {
			panel.add(new Label(SeisGramText.NUM_POLES + ":", Label.RIGHT));
			panel.add(textFieldNumPoles);
		}
		else
			panel.add(new Label(" "));
		if( seisFrame.getConfiguration() == 1 )
			panel.add(buttonApplyBandpassFilter);
		panel.validate();

	} // end of layoutComponents();

	//============================================================

	public void updateComponents() {
	}

	public void setAWTStates() {
		// The tool is disabled when there is no active gather or the active gather is a monitor.
		button.setEnabled(! (seisFrame.getActiveGather() == null || seisFrame.getActiveGather().isMonitor() ));
	}

	//============================================================

	public void actionPerformed(ActionEvent ev) {

		if( ev.getSource().equals(buttonApplyBandpassFilter)) {
			boolean error = false;
			try {
				// The first setter that throws skips the ones after it. The fields are then
				// rewritten from the filter's current values, so any rejected text reverts to the
				// last accepted value.
				bandpassFilter.setLowFreqCorner(textFieldLowFreqCorner.getText());
				bandpassFilter.setHighFreqCorner(textFieldHighFreqCorner.getText());
				bandpassFilter.setNumPoles(textFieldNumPoles.getText());
			} catch(FilterException e) {
				seisFrame.writeMessage(e.getMessage());
				error = true;
			}
			textFieldLowFreqCorner.setText(String.valueOf(bandpassFilter.lowFreqCorner));
			textFieldHighFreqCorner.setText(String.valueOf(bandpassFilter.highFreqCorner));
			textFieldNumPoles.setText(String.valueOf(bandpassFilter.numPoles));
			if( error )
				return;
			// The Apply button always records a bandpass of the first type, which getCommandString
			// then uses in the logged command.
			variant = BANDPASS;
			type = 0;
			try {
				apply();
			} catch(FilterException e) {
				seisFrame.writeMessage(e.getMessage());
				return;
			}

		} else if( ev.getSource().equals(textFieldLowFreqCorner)) {
			try {
				bandpassFilter.setLowFreqCorner(textFieldLowFreqCorner.getText());
			} catch(FilterException e) {
				seisFrame.writeMessage(e.getMessage());
			}
			textFieldLowFreqCorner.setText(String.valueOf(bandpassFilter.lowFreqCorner));
			return;

		} else if( ev.getSource().equals(textFieldHighFreqCorner)) {
			try {
				bandpassFilter.setHighFreqCorner(textFieldHighFreqCorner.getText());
			} catch(FilterException e) {
				seisFrame.writeMessage(e.getMessage());
			}
			textFieldHighFreqCorner.setText(String.valueOf(bandpassFilter.highFreqCorner));
			return;

		} else if( ev.getSource().equals(textFieldNumPoles)) {
			try {
				bandpassFilter.setNumPoles(textFieldNumPoles.getText());
			} catch(FilterException e) {
				seisFrame.writeMessage(e.getMessage());
			}
			textFieldNumPoles.setText(String.valueOf(bandpassFilter.numPoles));
			return;

		}

	} // end of actionPerformed

	//============================================================

	protected void apply()
		throws FilterException {

		try {
			// The filter settings are checked together before the frame receives the filter along
			// with the command text describing it.
			bandpassFilter.checkSettings();
		} catch(FilterException e) {
			throw e;
		}
		seisFrame.applyFreqProcess(bandpassFilter, getCommandString());

	}

	//============================================================

	// command handling
	protected static final int commandVariant[] = {BANDPASS, HIGHPASS, LOWPASS};
	protected String[] commandNames = new String[0];
	protected String[] commandNamesShort = new String[0];
	protected String[] typeNames = new String[0];

	protected int variant = BANDPASS;
	protected int type = 0;
	protected String argumentString = "";

	//==============================================================

	public boolean isCommandHandler(String commandString) {
		// Commands are matched by prefix against either the long or short name. The type name may
		// appear anywhere, and the argument text is whatever follows its first occurrence. variant
		// is overwritten even if no type matches and false is returned.
		commandString = commandString.trim().toLowerCase();
		for (int i = 0; i < commandNames.length; i++) {
			if (commandString.startsWith(commandNames[i]) || commandString.startsWith(commandNamesShort[i])) {
				variant = i;
				for (int j = 0; j < typeNames.length; j++) {
					if (commandString.indexOf(typeNames[j]) >= 0) {
						type = j;
						// For example, "hp bu n 4 co 0.5" with typeNames {"bu"} gives variant 1,
						// type 0 and argumentString " n 4 co 0.5".
						int i1 = commandString.indexOf(typeNames[j]) + typeNames[j].length();
						argumentString = commandString.substring(i1);
						return(true);
					}
				}
			}
		}
		return(false);
	}

	//==============================================================

	public void applyCommand(String commandString)
		throws ToolManagerException {

		if ( ! isCommandHandler(commandString)) {
			throw new ToolManagerException("Not command handler: " + commandString);
		}
		
		// token keeps the last token read so that parse errors can report where parsing stopped.
		String token = " ";
		StringTokenizer st = new StringTokenizer(argumentString);
		try {
			if (variant >= 0) {
				while (st.hasMoreTokens()) {
					token = st.nextToken();
					// "n" takes the next token as the pole count. Any token beginning with "co"
					// takes one corner for highpass or lowpass and two corners, low then high, for
					// bandpass.
					if (token.equalsIgnoreCase("n")) {
						bandpassFilter.setNumPoles(st.nextToken());
					} else if (token.toLowerCase().startsWith("co")) {
						if (variant == HIGHPASS) {
							bandpassFilter.setLowFreqCorner(st.nextToken());
							// NOTE: here we ignore high corner freq, as it should be specified by low corner freq
							bandpassFilter.setHighFreqCorner(1E08);
						} else if (variant == LOWPASS) {
							// NOTE: here we ignore low corner freq, as it should be specified by high corner freq
							bandpassFilter.setLowFreqCorner(1e-08);
							bandpassFilter.setHighFreqCorner(st.nextToken());
						} else {
							bandpassFilter.setLowFreqCorner(st.nextToken());
							bandpassFilter.setHighFreqCorner(st.nextToken());
						}
					} else {
						throw new ToolManagerException("Parsing command", commandString, token);
					}
				}
				// The filter is applied only after every token has been read, but settings parsed
				// before an error stay in the filter.
				apply();
			}
			return;
		} catch (NoSuchElementException e) {
			throw new ToolManagerException("Parsing command", commandString, token);
		} catch (FilterException e) {
			throw new ToolManagerException("Parsing command: " + e.getMessage(), commandString, token);
		}
	} // end of applyCommand()

	//==============================================================

	public String getCommandString() {
		String commandString;
		
		if (variant < 0) {
			commandString = "???";
		} else {
			// For example, highpass with type "bu", 4 poles and a 0.5 Hz low corner gives "hp bu n
			// 4 co 0.5". applyCommand parses that back to the same poles and low corner.
			commandString = commandNamesShort[variant] + " " + typeNames[type];
			commandString += " n " + String.valueOf(bandpassFilter.numPoles);
			if (variant == HIGHPASS) {
				commandString += " co " + String.valueOf(bandpassFilter.lowFreqCorner);
			} else if (variant == LOWPASS) {
				commandString += " co " + String.valueOf(bandpassFilter.highFreqCorner);
			} else {
				commandString += " co " + String.valueOf(bandpassFilter.lowFreqCorner) + " " + String.valueOf(bandpassFilter.highFreqCorner);
			}
		}

		return(commandString);

	} // end of getCommandString()

	//==============================================================


} // end of BandpassFilterToolManager
//=====================================================================
