package net.galdaza.seisgram2k;

import java.awt.Panel;
import java.awt.event.ActionEvent;

import net.galdaza.awt.ToolManager;

/**
 * <p>
 * The class LiveSeisToolManager.
 * </p>
 *
 */
public class LiveSeisToolManager extends ToolManager {

	protected SeisGram2KFrame seisFrame = null;

	public LiveSeisToolManager(SeisGram2KFrame seisFrame) {
		this.seisFrame = seisFrame;
	}

	// ToolManager interface method
	public void updateLabel() {
	}

	// ToolManager interface method
	public void layoutComponents(Panel pLeft) {
	}

	// ToolManager interface method
	public void updateComponents() {
	}

	// ToolManager interface method
	public void setAWTStates() {
	}

	/**
	 * Handle action events for buttons and menu items.
	 */
	public void actionPerformed(ActionEvent e) {

		// live seis
		if (e.getSource().equals(seisFrame.menuItemFileLiveSeis)) {
			// Only the live seis menu item is handled; every other action event is ignored. The
			// current gather count is passed to openLiveSeis.
			seisFrame.openLiveSeis(seisFrame.getGatherListSize());
			return;
		}

	}

}
