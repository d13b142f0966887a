package net.galdaza.freq;

import org.apache.commons.math3.complex.Complex;

/**
 * Zero phase filter: the amplitude of the Butterworth response alone.
 */
public class AmplitudeFilter extends ButterworthFilter {

	public AmplitudeFilter(String localeString, double lowFreqCorner, double highFreqCorner, int numPoles) {
		super(localeString, lowFreqCorner, highFreqCorner, numPoles);
	}

	protected Complex response(double freq) {
		return new Complex(super.response(freq).abs());
	}

}
