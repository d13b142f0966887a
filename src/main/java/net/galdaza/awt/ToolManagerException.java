/*
 * Error for tool commands; the three-argument form puts the command and the token where it failed
 * into the message.
 */
package net.galdaza.awt;

public class ToolManagerException extends Exception {

	public ToolManagerException(String message) {
		super(message);
	}

	public ToolManagerException(String message, String command, String token) {
		super(message + ": " + command + " (at: " + token + ")");
	}

}
