package net.galdaza.util;

public class StringExt {

    /**
     * Pad string with leading blanks to the given width.
     */
    public static String padLeading(String str, int width) {
        return padLeading(str, width, ' ');
    }

    /**
     * Pad string with leading pad characters to the given width.
     */
    public static String padLeading(String str, int width, char pad) {
        StringBuffer buf = new StringBuffer();
        for (int i = str.length(); i < width; i++)
            buf.append(pad);
        return buf.append(str).toString();
    }

    /**
     * Replace every occurrence of oldStr in str by newStr.
     */
    public static String replace(String str, String oldStr, String newStr) {
        return str.replace(oldStr, newStr);
    }

}
