package net.galdaza.awt;

import java.awt.Button;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

/**
 * A button heard by an action listener and a key listener.
 */
public class AJLButton extends Button {

	public AJLButton(ActionListener actionListener, KeyListener keyListener, String label) {
		super(label);
		addActionListener(actionListener);
		addKeyListener(keyListener);
	}

}
