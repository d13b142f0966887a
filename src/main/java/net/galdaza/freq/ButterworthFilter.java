package net.galdaza.freq;

import org.apache.commons.math3.complex.Complex;

/**
 * Causal analog Butterworth filter: a high pass at the low corner times a low pass at the
 * high corner, each with numPoles poles.
 */
public class ButterworthFilter extends BandpassFilter {

	public ButterworthFilter(String localeString, double lowFreqCorner, double highFreqCorner, int numPoles) {
		super(localeString, lowFreqCorner, highFreqCorner, numPoles);
	}

	protected Complex response(double freq) {
		Complex s = new Complex(0.0, 2.0 * Math.PI * freq);
		double wLow = 2.0 * Math.PI * lowFreqCorner;
		double wHigh = 2.0 * Math.PI * highFreqCorner;
		Complex h = Complex.ONE;
		for (int k = 1; k <= numPoles; k++) {
			// normalized pole on the unit circle, left half plane
			Complex pole = new Complex(0.0, Math.PI * (2 * k + numPoles - 1) / (2 * numPoles)).exp();
			// high pass: s / (wLow - pole s); low pass: wHigh / (s - pole wHigh)
			h = h.multiply(s.divide(pole.multiply(s).negate().add(wLow)));
			h = h.multiply(s.subtract(pole.multiply(wHigh)).reciprocal().multiply(wHigh));
		}
		return h;
	}

}
