package syririo.titan;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helper: writes Titan records in the layout TitanToBin reads. Its main writes the sample
 * recordings of examples/.
 */
public class TitanEncoder {

    static final int[] COUNTS = {8, 6, 4, 3, 2, 1};
    static final int[] WIDTHS = {3, 4, 6, 8, 12, 24};

    public ByteArrayOutputStream out = new ByteArrayOutputStream();

    void record(byte[] nine, int b9, int b10, int b11) {
        out.write(nine, 0, 9);
        out.write(b9);
        out.write(b10);
        out.write(b11);
    }

    static void put(byte[] b, int off, int v, int len) {
        for (int k = 0; k < len; k++)
            b[off + k] = (byte) (v >> (8 * (len - 1 - k)));
    }

    static byte[] words(int w0, int w1, int w2) {
        byte[] b = new byte[9];
        put(b, 0, w0, 3);
        put(b, 3, w1, 3);
        put(b, 6, w2, 3);
        return b;
    }

    static boolean fits(int[][] d, int from, int n, int width) {
        for (int[] dc : d) {
            if (from + n > dc.length) return false;
            for (int k = from; k < from + n; k++)
                if (dc[k] < -(1 << (width - 1)) || dc[k] >= (1 << (width - 1))) return false;
        }
        return true;
    }

    static int pack(int[] d, int from, int n, int width) {
        int word = 0;
        for (int h = 0; h < n; h++)
            word |= (d[from + h] & ((1 << width) - 1)) << (h * width);
        return word;
    }

    /**
     * Sample records of one channel: values[component][point], 3 or 1 components. newer writes
     * type 7 records with a rate code, otherwise type 0 records with a rate exponent; packing
     * counts are chosen greedily.
     */
    public void samples(int channel, int[][] values, boolean newer, int rate) {
        boolean one = values.length == 1;
        int n = values[0].length;
        int[][] d = new int[values.length][n - 1];
        for (int c = 0; c < values.length; c++)
            for (int i = 1; i < n; i++) d[c][i - 1] = values[c][i] - values[c][i - 1];
        int b9 = newer ? (channel | (one ? 0x80 : 0)) : ((channel << 4) | (rate & 0x0F));
        int b10 = newer ? rate << 3 : (one ? 0x10 : 0);
        int b11 = newer ? 0xA7 : 0xA0;
        record(words(values[0][0], one ? 0 : values[1][0], one ? 0 : values[2][0]), b9, b10, b11);
        int per = one ? 3 : 1;
        for (int p = 0; p < n - 1;) {
            int k = 0;
            while (k < COUNTS.length && ((newer && COUNTS[k] == 8) || !fits(d, p, COUNTS[k] * per, WIDTHS[k]))) k++;
            if (k == COUNTS.length) {
                record(words(d[0][p], 0, 0), b9, b10, b11);
                p += 1;
                continue;
            }
            int i = COUNTS[k], w = WIDTHS[k];
            if (one)
                record(words(pack(d[0], p, i, w), pack(d[0], p + i, i, w), pack(d[0], p + 2 * i, i, w)), b9, b10 | i, b11);
            else
                record(words(pack(d[0], p, i, w), pack(d[1], p, i, w), pack(d[2], p, i, w)), b9, b10 | i, b11);
            p += i * per;
        }
    }

    /** An info record: data[0..9] in row index. */
    public void info(int index, byte[] data) {
        byte[] b = new byte[10];
        System.arraycopy(data, 0, b, 0, Math.min(data.length, 10));
        record(b, b[9], index, 0xA4);
    }

    /** GPS records: latitude and longitude in degrees, height in cm, satellite count. */
    public void gps(double lat, double lon, int heightCm, int nbSat) {
        byte[] b = new byte[9];
        put(b, 0, (int) Math.round(lat * (Math.PI / 2) / 0.0000009), 4);
        put(b, 4, (int) Math.round(lon * (Math.PI / 2) / 0.0000009), 4);
        record(b, 0, 0, 0xA6);
        b = new byte[9];
        put(b, 0, heightCm, 4);
        record(b, 1, 0, 0xA6);
        b = new byte[9];
        b[0] = (byte) nbSat;
        record(b, 2, 0, 0xA6);
    }

    /** The time record closing a super trame; milliseconds in 0..1023. */
    public void time(int frameTime, int frameMilli, int rxTime, int rxMilli) {
        byte[] b = new byte[9];
        put(b, 0, frameTime, 4);
        put(b, 4, rxTime, 4);
        b[8] = (byte) ((rxMilli >> 6) & 0x0F);
        record(b, ((rxMilli << 2) & 0xFC) | ((frameMilli >> 8) & 3), frameMilli & 0xFF, 0xA2);
    }

    /**
     * A sample recording: blocks of one second, three components at 125 Hz, a wave arriving
     * at arrival s, the station name and GPS position in the first block.
     */
    public static byte[] sampleRecording(String station, int seconds, int startTime, double lat, double lon, double arrival) {
        TitanEncoder enc = new TitanEncoder();
        java.util.Random random = new java.util.Random(station.hashCode());
        for (int s = 0; s < seconds; s++) {
            if (s == 0) {
                enc.info(0x10, station.getBytes());
                enc.gps(lat, lon, 12345, 7);
            }
            int[][] v = new int[3][125];
            for (int i = 0; i < 125; i++) {
                double t = s + i / 125.0 - arrival;
                for (int c = 0; c < 3; c++)
                    v[c][i] = (t < 0 ? 0 : (int) (20000 * Math.exp(-t) * Math.sin(2 * Math.PI * 3 * t + c) / (c + 1)))
                        + random.nextInt(41) - 20;
            }
            enc.samples(0, v, false, 2);
            enc.time(startTime + s + 1, 0, 0, 0);
        }
        return enc.out.toByteArray();
    }

    /** TitanEncoder FILE STATION LAT LON ARRIVAL: writes a ten second sample recording. */
    public static void main(String[] args) throws IOException {
        try (FileOutputStream file = new FileOutputStream(args[0])) {
            file.write(sampleRecording(args[1], 10, 1700000000, Double.parseDouble(args[2]),
                Double.parseDouble(args[3]), Double.parseDouble(args[4])));
        }
    }
}
