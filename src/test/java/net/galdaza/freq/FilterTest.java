/*
 * Measures filters on synthetic 1024-sample signals at 0.01 s spacing. gain compares the rms of a
 * filtered sine with the input over samples 256 to 767, away from end effects. asymmetry filters a
 * Gaussian pulse at sample 512 and measures how far the output stops being mirror-symmetric, which
 * separates causal filters from zero-phase ones. The tests cover band keeping, high- and low-pass
 * forms made by pushing one corner to an extreme, the Gaussian filter, text setters that must
 * parse the whole string and keep the old value on failure, and checkSettings.
 */
package net.galdaza.freq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FilterTest {

    /**
     * 100 samples per second, so the 20 Hz test sine is well below the 50 Hz Nyquist frequency.
     */
    static final double DT = 0.01;

    static float[] sine(double freq) {
        float[] x = new float[1024];
        // At 2 Hz one period is 50 samples, giving about 20 periods over the 1024 samples.
        for (int i = 0; i < x.length; i++) x[i] = (float) Math.sin(2 * Math.PI * freq * i * DT);
        return x;
    }

    /** Ratio of output to input rms over the middle half, away from the ends. */
    static double gain(FrequencyDomainProcess filter, double freq) {
        float[] x = sine(freq);
        // The clone keeps x as the unfiltered reference, because apply overwrites y in place.
        float[] y = x.clone();
        filter.apply(y, DT);
        double sx = 0, sy = 0;
        // The middle 512 samples, 256 in from each end, so end effects of the filter are excluded.
        for (int i = 256; i < 768; i++) {
            sx += x[i] * x[i];
            sy += y[i] * y[i];
        }
        return Math.sqrt(sy / sx);
    }

    /** Largest difference between the two sides of a filtered pulse centred at 512. */
    static double asymmetry(FrequencyDomainProcess filter) {
        float[] x = new float[1024];
        // A pulse with an e-folding half-width of 10 samples (0.1 s), symmetric about sample 512.
        for (int i = 0; i < x.length; i++) x[i] = (float) Math.exp(-Math.pow((i - 512) / 10.0, 2));
        filter.apply(x, DT);
        double max = 0;
        // Compares samples k after and k before the centre; a zero-phase filter keeps these equal,
        // while a causal one shifts energy to the later side.
        for (int k = 1; k < 512; k++) max = Math.max(max, Math.abs(x[512 + k] - x[512 - k]));
        return max;
    }

    /** A 1-5 Hz band pass of 2 poles keeps most of 2 Hz and little of 0.2 and 20 Hz. */
    static void assertKeepsBand(FrequencyDomainProcess filter) {
        // 0.957 fits the Butterworth magnitude 1/sqrt(1+(fc/f)^(2n)) for each part: at 2 Hz,
        // 1/sqrt(1+0.5^4) ≈ 0.970 times 1/sqrt(1+0.4^4) ≈ 0.987 gives about 0.958.
        assertEquals(0.957, gain(filter, 2.0), 0.02);
        assertTrue(gain(filter, 0.2) < 0.1);
        assertTrue(gain(filter, 20.0) < 0.1);
    }

    @Test
    void butterworthBandPassKeepsBandAndIsCausal() {
        ButterworthFilter filter = new ButterworthFilter("en_US", 1.0, 5.0, 2);
        assertKeepsBand(filter);
        // A causal filter must leave the pulse clearly lopsided.
        assertTrue(asymmetry(filter) > 0.05);
        // the gain at a corner is 1/sqrt(2) for each of the two parts
        assertEquals(Math.sqrt(0.5), new ButterworthFilter("en_US", 1.0, 1e8, 3).response(1.0).abs(), 1e-9);
        assertEquals(Math.sqrt(0.5), new ButterworthFilter("en_US", 1e-8, 5.0, 1).response(-5.0).abs(), 1e-9);
    }

    @Test
    void amplitudeFilterKeepsBandWithZeroPhase() {
        AmplitudeFilter filter = new AmplitudeFilter("en_US", 1.0, 5.0, 2);
        assertKeepsBand(filter);
        // The amplitude filter must keep the pulse symmetric to within 1e-5, i.e. zero phase.
        assertTrue(asymmetry(filter) < 1e-5);
    }

    @Test
    void highPassAndLowPassForms() {
        // The 1e8 and 1e-8 corners move one part far out of the tested band, leaving a one-sided
        // filter.
        ButterworthFilter highPass = new ButterworthFilter("en_US", 1.0, 1e8, 2);
        assertTrue(gain(highPass, 20.0) > 0.99);
        assertTrue(gain(highPass, 0.2) < 0.1);
        ButterworthFilter lowPass = new ButterworthFilter("en_US", 1e-8, 5.0, 2);
        assertTrue(gain(lowPass, 0.2) > 0.99);
        assertTrue(gain(lowPass, 20.0) < 0.1);
    }

    @Test
    void gaussianFilterKeepsCentreFrequency() {
        GaussianFilter filter = new GaussianFilter("en_US", 2.0, 10.0);
        // Unit gain at the centre frequency, with at most 0.01 left one decade away on either
        // side.
        assertEquals(1.0, gain(filter, 2.0), 0.02);
        assertTrue(gain(filter, 0.2) < 0.01);
        assertTrue(gain(filter, 20.0) < 0.01);
        assertTrue(asymmetry(filter) < 1e-5);
    }

    @Test
    void textMustParseWholeAndValueIsKept() throws Exception {
        ButterworthFilter filter = new ButterworthFilter("en_US", 1.0, 5.0, 2);
        // Surrounding blanks are accepted and the value is parsed.
        filter.setLowFreqCorner(" 0.5 ");
        filter.setNumPoles("4");
        assertEquals(0.5, filter.lowFreqCorner);
        assertEquals(4, filter.numPoles);
        // Trailing text such as "Hz" is refused, and the message names both the field and the
        // rejected text.
        FilterException e = assertThrows(FilterException.class, () -> filter.setHighFreqCorner("5Hz"));
        assertTrue(e.getMessage().contains("high corner frequency") && e.getMessage().contains("5Hz"));
        assertThrows(FilterException.class, () -> filter.setLowFreqCorner(""));
        assertThrows(FilterException.class, () -> filter.setNumPoles("2.5"));
        // Failed setters leave earlier values untouched: the constructor's 5.0 and the 0.5 and 4
        // set above.
        assertEquals(5.0, filter.highFreqCorner);
        assertEquals(0.5, filter.lowFreqCorner);
        assertEquals(4, filter.numPoles);

        GaussianFilter gaussian = new GaussianFilter("en_US", 1.0, 10.0);
        e = assertThrows(FilterException.class, () -> gaussian.setAlpha("ten"));
        assertTrue(e.getMessage().contains("alpha") && e.getMessage().contains("ten"));
        assertEquals(10.0, gaussian.alpha);
    }

    @Test
    void checkSettingsRefusesEachBadSetting() throws Exception {
        new ButterworthFilter("en_US", 1.0, 5.0, 1).checkSettings();
        // Each refused case breaks one rule: a zero low corner, equal corners, zero poles, a
        // negative centre frequency and a zero alpha.
        assertThrows(FilterException.class, () -> new ButterworthFilter("en_US", 0.0, 5.0, 2).checkSettings());
        assertThrows(FilterException.class, () -> new ButterworthFilter("en_US", 5.0, 5.0, 2).checkSettings());
        assertThrows(FilterException.class, () -> new ButterworthFilter("en_US", 1.0, 5.0, 0).checkSettings());
        new GaussianFilter("en_US", 1.0, 10.0).checkSettings();
        assertThrows(FilterException.class, () -> new GaussianFilter("en_US", -1.0, 10.0).checkSettings());
        assertThrows(FilterException.class, () -> new GaussianFilter("en_US", 1.0, 0.0).checkSettings());
    }
}
