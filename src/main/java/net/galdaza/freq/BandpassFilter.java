/*
 * Holds the corner frequencies and pole count shared by band pass filters. The string setters
 * parse text in the filter's locale through FrequencyDomainProcess.parse and throw FilterException
 * on text that does not parse. None of the setters checks ranges; that is left to checkSettings,
 * which is meant to run after the values are set.
 */
package net.galdaza.freq;

/**
 * A band pass filter between a low and a high corner frequency with a number of poles.
 */
public abstract class BandpassFilter extends FrequencyDomainProcess {

	public double lowFreqCorner;
	public double highFreqCorner;
	public int numPoles;

	public BandpassFilter(String localeString, double lowFreqCorner, double highFreqCorner, int numPoles) {
		super(localeString);
		this.lowFreqCorner = lowFreqCorner;
		this.highFreqCorner = highFreqCorner;
		this.numPoles = numPoles;
	}

	public void setLowFreqCorner(String str) throws FilterException {
		lowFreqCorner = parse("low corner frequency", str);
	}

	public void setLowFreqCorner(double value) {
		lowFreqCorner = value;
	}

	public void setHighFreqCorner(String str) throws FilterException {
		highFreqCorner = parse("high corner frequency", str);
	}

	public void setHighFreqCorner(double value) {
		highFreqCorner = value;
	}

	public void setNumPoles(String str) throws FilterException {
		double value = parse("number of poles", str);
		// Parsing gives a double, so 4 passes and 2.5 is rejected here before the cast to int.
		if (value != (int) value)
			throw new FilterException("Invalid number of poles: " + str);
		numPoles = (int) value;
	}

	/**
	 * Requires 0 < low < high and at least one pole; for example, low 1.0 with high 1.0 fails the
	 * second test.
	 */
	public void checkSettings() throws FilterException {
		if (lowFreqCorner <= 0.0)
			throw new FilterException("Invalid low corner frequency: " + lowFreqCorner);
		if (highFreqCorner <= lowFreqCorner)
			throw new FilterException("Invalid high corner frequency: " + highFreqCorner + " not above low corner " + lowFreqCorner);
		if (numPoles < 1)
			throw new FilterException("Invalid number of poles: " + numPoles);
	}

}
