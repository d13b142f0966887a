/*
 * Gaussian gain centred on centFreq, real and the same for negative frequencies. Its setters parse
 * text, and checkSettings requires both centFreq and alpha to be above zero.
 */
package net.galdaza.freq;

import org.apache.commons.math3.complex.Complex;

/**
 * Zero phase Gaussian filter about a centre frequency: exp(-alpha ((f - fc) / fc)^2).
 */
public class GaussianFilter extends FrequencyDomainProcess {

	public double centFreq;
	public double alpha;

	public GaussianFilter(String localeString, double centFreq, double alpha) {
		super(localeString);
		this.centFreq = centFreq;
		this.alpha = alpha;
	}

	public void setCentFreq(String str) throws FilterException {
		centFreq = parse("centre frequency", str);
	}

	public void setAlpha(String str) throws FilterException {
		alpha = parse("alpha", str);
	}

	public void checkSettings() throws FilterException {
		if (centFreq <= 0.0)
			throw new FilterException("Invalid centre frequency: " + centFreq);
		if (alpha <= 0.0)
			throw new FilterException("Invalid alpha: " + alpha);
	}

	protected Complex response(double freq) {
		// Uses the magnitude of freq; for example, centFreq 2 and alpha 1 at 3 Hz give x = 0.5 and
		// a gain of exp(-0.25), about 0.78.
		double x = (Math.abs(freq) - centFreq) / centFreq;
		return new Complex(Math.exp(-alpha * x * x));
	}

}
