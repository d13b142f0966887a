/*
 * Error for filter settings whose text does not parse or whose values are out of range.
 */
package net.galdaza.freq;

public class FilterException extends Exception {

	public FilterException(String message) {
		super(message);
	}

}
