package net.galdaza.freq;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/**
 * A process applied to a series in the frequency domain: FFT, multiplication by the response,
 * inverse FFT.
 */
public abstract class FrequencyDomainProcess {

	protected NumberFormat numberFormat;

	public FrequencyDomainProcess(String localeString) {
		numberFormat = NumberFormat.getInstance(Locale.forLanguageTag(localeString.replace('_', '-')));
	}

	/** The complex response at frequency freq in Hz, negative frequencies included. */
	protected abstract Complex response(double freq);

	/**
	 * Applies the process in place to samples taken every deltaT seconds, zero padded to a
	 * power of two.
	 */
	public void apply(float[] samples, double deltaT) {
		int n = 1;
		while (n < samples.length)
			n *= 2;
		double[] data = new double[n];
		for (int i = 0; i < samples.length; i++)
			data[i] = samples[i];
		FastFourierTransformer fft = new FastFourierTransformer(DftNormalization.STANDARD);
		Complex[] spectrum = fft.transform(data, TransformType.FORWARD);
		for (int k = 0; k < n; k++)
			spectrum[k] = spectrum[k].multiply(response((k <= n / 2 ? k : k - n) / (n * deltaT)));
		spectrum = fft.transform(spectrum, TransformType.INVERSE);
		for (int i = 0; i < samples.length; i++)
			samples[i] = (float) spectrum[i].getReal();
	}

	/** Parses the whole of text as a number; name names the field in the message. */
	protected double parse(String name, String text) throws FilterException {
		ParsePosition pos = new ParsePosition(0);
		Number number = numberFormat.parse(text.trim(), pos);
		if (number == null || pos.getIndex() != text.trim().length())
			throw new FilterException("Invalid " + name + ": " + text);
		return number.doubleValue();
	}

}
