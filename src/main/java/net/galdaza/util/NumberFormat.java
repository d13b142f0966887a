package net.galdaza.util;

import java.util.Locale;

public class NumberFormat {

    /**
     * Fixed point string of value with the given decimals, zero-padded on the left to width,
     * so that names made from it sort in numerical order.
     */
    public static String doubleString(double value, int width, int decimals) {
        return String.format(Locale.US, "%0" + width + "." + decimals + "f", value);
    }

}
