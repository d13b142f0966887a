package net.galdaza.awt;

import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public class AWTExt {

	/**
	 * A text field heard by an action listener and a key listener.
	 */
	public static TextField newTextField(ActionListener actionListener, KeyListener keyListener, String text, int columns) {
		TextField textField = new TextField(text, columns);
		textField.addActionListener(actionListener);
		textField.addKeyListener(keyListener);
		return textField;
	}

}
