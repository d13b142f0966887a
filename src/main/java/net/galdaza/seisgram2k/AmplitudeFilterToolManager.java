/*
 * Sets up the shared filter tool with an AmplitudeFilter (corners 0.05 and 5.0 Hz, 2 poles) and
 * the type name "amp". Text commands such as "bp amp co 1 2" are then matched and applied by the
 * parent class's command parsing.
 */
package net.galdaza.seisgram2k;

import net.galdaza.awt.AJLButton;
import net.galdaza.freq.AmplitudeFilter;

//=====================================================================
public class AmplitudeFilterToolManager extends BandpassFilterToolManager {


	//==============================================================

	public AmplitudeFilterToolManager(SeisGram2KFrame seisFrame) {

		// The frame must be stored before updateLabel, because the button built there takes
		// seisFrame as its owner and listener.
		this.seisFrame = seisFrame;
		updateLabel();
		bandpassFilter = new AmplitudeFilter(SeisGramText.getLocaleString(), 0.05, 5.0, 2);
		commandNames = new String[]{"bandpass", "highpass", "lowpass"};
		commandNamesShort = new String[]{"bp", "hp", "lp"};
		typeNames = new String[]{"amp"};

	} // end of AmplitudeFilterToolManager()

	//==============================================================

	public void updateLabel() {

		label = SeisGramText.AMPLITUDE_FILTER;
		button = new AJLButton(seisFrame, seisFrame, label + "...");
	}


} // end of AmplitudeFilterToolManager
//=====================================================================
