package net.galdaza.seisgram2k;

/**
 * <p>
 * The texts of SeisGram2K.
 * </p>
 *
 */
public class SeisGramText {

	public static final String APPLY = "Apply";
	public static final String FILTER = "Filter";
	public static final String BUTTERWORTH_FILTER = "Butterworth Filter";
	public static final String AMPLITUDE_FILTER = "Amplitude Filter";
	public static final String GAUSSIAN_FILTER = "Gaussian Filter";
	public static final String LOW_FREQ = "Low corner";
	public static final String HIGH_FREQ = "High corner";
	public static final String NUM_POLES = "Poles";
	public static final String CENT_FREQ = "Centre freq";
	public static final String ALPHA = "Alpha";

	protected static String localeString = "en_US";

	/**
	 * The locale of the texts and of the numbers typed in.
	 */
	public static String getLocaleString() {
		return localeString;
	}

}
