/*
 * Sets up the shared filter tool with a ButterworthFilter (corners 0.05 and 5.0 Hz, 2 poles) and
 * the type name "bu". Commands such as "lp bu n 4 co 2" are then parsed and applied by the parent
 * class.
 */
package net.galdaza.seisgram2k;

import net.galdaza.awt.AJLButton;
import net.galdaza.freq.ButterworthFilter;

//=====================================================================
public class ButterworthFilterToolManager extends BandpassFilterToolManager {


	//==============================================================

	public ButterworthFilterToolManager(SeisGram2KFrame seisFrame) {

		// seisFrame must be set first, because updateLabel reads its configuration and builds the
		// button around it.
		this.seisFrame = seisFrame;
		updateLabel();
		bandpassFilter = new ButterworthFilter(SeisGramText.getLocaleString(), 0.05, 5.0, 2);
		commandNames = new String[]{"bandpass", "highpass", "lowpass"};
		commandNamesShort = new String[]{"bp", "hp", "lp"};
		typeNames = new String[]{"bu"};

	} // end of ButterworthFilterToolManager()

	//==============================================================

	public void updateLabel() {

		// Configuration 1 shows the generic filter label instead of the Butterworth one. The
		// button is rebuilt on each call so that it carries the current label.
		if (this.seisFrame.getConfiguration() == 1) {
			label = SeisGramText.FILTER;
		} else {
			label = SeisGramText.BUTTERWORTH_FILTER;
		}
		button = new AJLButton(this.seisFrame, this.seisFrame, label + "...");
	}


} // end of ButterworthFilterToolManager
//=====================================================================
