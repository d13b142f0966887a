package net.galdaza.awt;

import java.awt.Button;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * <p>
 * A tool: its label, the button that opens it, the components it lays out in a panel and
 * the typed commands it handles.
 * </p>
 *
 */
public abstract class ToolManager implements ActionListener, KeyListener {

	protected String label = "";
	protected Button button = null;

	public Button getButton() {
		return button;
	}

	public abstract void updateLabel();

	public abstract void layoutComponents(Panel panel);

	public abstract void updateComponents();

	public abstract void setAWTStates();

	public boolean isCommandHandler(String commandString) {
		return false;
	}

	public void applyCommand(String commandString) throws ToolManagerException {
		throw new ToolManagerException("Not command handler: " + commandString);
	}

	public String getCommandString() {
		return "";
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

}
