/*
 * Checks the Titan decoder against bytes built by TitanEncoder. Each test encodes super trames,
 * wraps the bytes in a piped stream and a TitanToBin, and then either calls GetData once per super
 * trame or runs the decoder as a thread. It compares the decoded points, sampling rates, times,
 * station and GPS text, noise and stacks. The second constructor argument decides whether a thread
 * stops at the end of the bytes or keeps waiting for more.
 */
package syririo.titan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import syririo.misc.AgecPipedInputStream;

class TitanToBinTest {

    static TitanToBin decoder(TitanEncoder enc, boolean stopWhenEmpty) throws Exception {
        return new TitanToBin(new AgecPipedInputStream(new ByteArrayInputStream(enc.out.toByteArray()), false), stopWhenEmpty);
    }

    static int[] series(int start, int[] deltas) {
        // Rebuilds points as a running sum of deltas, because the encoder stores differences from
        // the first point.
        int[] v = new int[deltas.length + 1];
        v[0] = start;
        for (int i = 0; i < deltas.length; i++) v[i + 1] = v[i] + deltas[i];
        return v;
    }

    // 8 deltas of 3 bits, 6 of 4, 4 of 6, 3 of 8, 2 of 12, 1 of 24: one record for each count
    static final int[] DELTAS = {3, -4, 0, 1, -1, 2, -3, 3, 7, -8, 5, -6, 7, -8, 31, -32, 20, -20, 127, -128, 100, 2047, -2048, 8000000};

    static int[] decoded(TitanToBin titan, int c) {
        // Data arrays can be longer than the decoded count, so they are cut to NumberOfPoints.
        return Arrays.copyOf(titan.Data[c], titan.NumberOfPoints);
    }

    @Test
    void decodesOlderLayoutEveryPackingCountSelectedChannelAndTimes() throws Exception {
        int[][] ch0 = {series(1000, DELTAS), series(-2000, DELTAS), series(-8000000, DELTAS)};
        int[][] ch1 = {series(5, new int[] {1, 1}), series(6, new int[] {1, 1}), series(7, new int[] {1, 1})};
        TitanEncoder enc = new TitanEncoder();
        // Channel 1 comes first with rate exponent 3. The decoder selects channel 0 by default and
        // skips it, so the first check sees only channel 0 at exponent 2.
        enc.samples(1, ch1, false, 3);
        enc.samples(0, ch0, false, 2);
        enc.time(1000000, 500, 0, 0);

        TitanToBin titan = decoder(enc, true);
        assertFalse(titan.GetData());
        assertTrue(titan.DataValides);
        assertEquals(3, titan.NumberOfChannels);
        for (int c = 0; c < 3; c++) assertArrayEquals(ch0[c], decoded(titan, c));
        assertEquals(125.0f, titan.FloatSamplingFrequency);
        // 24 deltas give 25 points. At 125 Hz that is 200 ms, so the start lies 200 ms before the
        // frame end of 1000000 s plus 500 ms.
        assertEquals(1000000500L, titan.TempsMilliFin);
        assertEquals(1000000500L - 200, titan.TempsMilliDebut);
        // No row 0x14 info has been seen, so no corrected time.
        assertEquals(-1, titan.CorrectedTime);

        titan = decoder(enc, true);
        // A fresh decoder over the same bytes, switched to channel 1 before reading, returns
        // channel 1's points at 250 Hz.
        titan.SetChannel((byte) 1);
        titan.GetData();
        assertArrayEquals(ch1[2], decoded(titan, 2));
        assertEquals(250.0f, titan.FloatSamplingFrequency);
    }

    @Test
    void decodesOneChannelAndNewerLayouts() throws Exception {
        int[] small = new int[26];
        // Deltas cycle through -3 to 3, so every group fits the narrowest packing.
        for (int i = 0; i < small.length; i++) small[i] = (i % 7) - 3;
        int[][] one = {series(-77, small)};
        int[][] three = {series(10, DELTAS), series(20, DELTAS), series(30, DELTAS)};
        TitanEncoder enc = new TitanEncoder();
        enc.samples(0, one, false, 2);
        enc.time(1, 0, 0, 0);
        enc.samples(0, three, true, 7);
        enc.time(2, 0, 0, 0);
        enc.samples(0, one, true, 10);
        enc.time(3, 0, 0, 0);

        TitanToBin titan = decoder(enc, true);
        titan.GetData();
        assertEquals(1, titan.NumberOfChannels);
        assertArrayEquals(one[0], decoded(titan, 0));
        // With one channel, the second component stays all zero.
        assertArrayEquals(new int[one[0].length], decoded(titan, 1));
        // every point of the older one-channel layout is stacked
        assertArrayEquals(Arrays.stream(one[0]).asLongStream().toArray(), Arrays.copyOf(titan.Stack[0], one[0].length));
        titan.GetData();
        assertEquals(3, titan.NumberOfChannels);
        for (int c = 0; c < 3; c++) assertArrayEquals(three[c], decoded(titan, c));
        assertEquals(125.0f, titan.FloatSamplingFrequency);
        titan.GetData();
        assertEquals(1, titan.NumberOfChannels);
        assertArrayEquals(one[0], decoded(titan, 0));
        // The newer layout's rate codes map to 125 Hz for code 7 and 800 Hz for code 10.
        assertEquals(800.0f, titan.FloatSamplingFrequency);
    }

    @Test
    void gpsTimeCorrectionOnceRow0x14IsKnown() throws Exception {
        int[][] v = {{1, 2}, {1, 2}, {1, 2}};
        TitanEncoder enc = new TitanEncoder();
        enc.samples(0, v, false, 2);
        // Reception time 1000000 s is 2800 s past the hour, that is minute 46, second 40.
        enc.time(2000000, 500, 1000000, 200);
        enc.info(0x14, new byte[] {0, 1});
        enc.samples(0, v, false, 2);
        enc.time(2000000, 500, 1000000, 200);
        enc.samples(0, v, false, 2);
        // 998680 s is 1480 s past the hour: minute 24, second 40.
        enc.time(2000000, 500, 998680, 200);

        TitanToBin titan = decoder(enc, true);
        titan.GetData();
        assertEquals(-1, titan.CorrectedTime);
        assertEquals(200, titan.FrameRxMilli);
        titan.GetData();
        assertEquals(1.5f, titan.TpgAdc);
        // reception at minute 46, second 40 (UTC): 20 s to the next minute, less 200 ms
        assertEquals(2000000 + 20, titan.CorrectedTime);
        assertEquals(300, titan.CorrectedMilli);
        // Corrected time times 1000 plus the corrected 300 ms.
        assertEquals(2000020300L, titan.TempsMilliFin);
        titan.GetData();
        // reception at minute 24, second 40: 40 s and 200 ms later
        assertEquals(2000000 + 40, titan.CorrectedTime);
        assertEquals(700, titan.CorrectedMilli);
    }

    @Test
    void stationGpsNoiseAndStack() throws Exception {
        int[][] v = new int[3][125];
        for (int c = 0; c < 3; c++)
            for (int i = 0; i < 125; i++) v[c][i] = (i % 2 == 0) ? 8 : -8;
        TitanEncoder enc = new TitanEncoder();
        enc.info(0x10, "STA01".getBytes());
        enc.gps(45.8366, -70.5, 123456, 7);
        enc.samples(0, v, false, 2);
        enc.time(1, 0, 0, 0);
        enc.samples(0, v, false, 2);
        enc.time(2, 0, 0, 0);

        TitanToBin titan = decoder(enc, true);
        // Before any data, the name and noise are placeholders.
        assertEquals("TitanNoName", titan.GetStationName());
        assertEquals("?   ?   ?   ", titan.getNoiseString());
        titan.GetData();
        // The station name comes back padded to nine characters, and the owner comes back trimmed.
        assertEquals("STA01    ", titan.GetStationName());
        assertEquals("STA01", titan.getOwner());
        // 45.8366 degrees is 45 degrees, 50.196 minutes, and 11.76 seconds shown as 11.
        assertEquals("45 50 11", titan.latitude);
        assertEquals("-70 29 59", titan.longitude);
        // 123456 cm shown in metres.
        assertEquals("1234.56", titan.height);
        assertEquals("7", titan.nbSat);
        assertEquals("4.7   4.7   4.7   ", titan.getNoiseString());
        titan.GetData();
        assertEquals(2, titan.Stack_size);
        // Two super trames are summed: 8 plus 8 at even index 0, and -8 plus -8 at odd index 123.
        assertEquals(16, titan.Stack[0][0]);
        assertEquals(-16, titan.Stack[2][123]);
        titan.InitStack();
        assertEquals(0, titan.Stack_size);
        assertEquals(0, titan.Stack[2][123]);
        titan.SetChannel((byte) 2);
        // Changing channel resets the noise estimate.
        assertEquals("?   ?   ?   ", titan.getNoiseString());
    }

    @Test
    void resynchronisesPastStrayBytes() throws Exception {
        TitanEncoder enc = new TitanEncoder();
        for (int k = 1; k <= 3; k++) {
            enc.samples(0, new int[][] {{k, k}, {k, k}, {k, k}}, false, 2);
            enc.time(k, 0, 0, 0);
            // Five stray bytes after the first super trame break the record alignment of the
            // second.
            if (k == 1) enc.out.write(new byte[] {0x11, 0x11, 0x11, 0x11, 0x11}, 0, 5);
        }
        TitanToBin titan = decoder(enc, true);
        assertFalse(titan.GetData());
        assertEquals(1, titan.FrameTime);
        // the super trame the stray bytes broke is lost, the next one is decoded
        assertTrue(titan.GetData());
        assertTrue(titan.DataValides);
        assertEquals(3, titan.FrameTime);
        assertEquals(3, titan.Data[0][1]);
    }

    /**
     * Only the first super trame carries an info record, so it is 4 records of 12 bytes, 48 bytes;
     * each later one is 3 records, 36 bytes.
     */
    static TitanEncoder threeSuperTrames() {
        TitanEncoder enc = new TitanEncoder();
        for (int k = 1; k <= 3; k++) {
            if (k == 1) enc.info(0x10, "RUN".getBytes());
            enc.samples(0, new int[][] {{k, k}, {k, k}, {k, k}}, false, 2);
            enc.time(k, 0, 0, 0);
        }
        return enc;
    }

    @Test
    void runFreeRunUntilStreamStaysEmpty() throws Exception {
        TitanToBin titan = decoder(threeSuperTrames(), true);
        titan.start();
        titan.join(10000);
        assertFalse(titan.isAlive());
        assertTrue(titan.NoMoreData());
        assertEquals(3, titan.FrameTime);
        // A free-running thread stacks each super trame, here all 3.
        assertEquals(3, titan.Stack_size);

        TitanToBin live = decoder(threeSuperTrames(), false);
        live.start();
        Thread.sleep(2500);
        assertTrue(live.isAlive());
        assertEquals(3, live.FrameTime);
        // With waiting on, only the abort flag ends the thread.
        live.abort = true;
        live.join(5000);
        assertFalse(live.isAlive());

        // stopped while resynchronising on stray bytes
        TitanToBin stray = new TitanToBin(new AgecPipedInputStream(new ByteArrayInputStream(new byte[12]), false), false);
        // Daemon, so a thread that does not stop cannot keep the JVM alive.
        stray.setDaemon(true);
        stray.start();
        Thread.sleep(500);
        stray.abort = true;
        // join would wait on the lock that GetData holds
        for (int i = 0; i < 50 && stray.isAlive(); i++) Thread.sleep(100);
        assertFalse(stray.isAlive());
    }

    @Test
    void runBufferedCopiesBytesAndPausesOnNewInfos() throws Exception {
        TitanEncoder enc = threeSuperTrames();
        byte[] bytes = enc.out.toByteArray();
        TitanToBin titan = decoder(enc, true);
        // With freeRun off, the thread copies raw bytes into bufferTitan and pauses when new infos
        // arrive.
        titan.freeRun = false;
        titan.start();
        for (int i = 0; i < 100 && titan.NewInfos != 1; i++) Thread.sleep(50);
        Thread.sleep(500);
        // paused after the first super trame, which holds the info record
        assertEquals(1, titan.FrameTime);
        // The pause comes after the first super trame, its 48 bytes.
        assertEquals(48, titan.indexBufferTitan);
        assertArrayEquals(Arrays.copyOf(bytes, 48), Arrays.copyOf(titan.bufferTitan, 48));
        // Clearing NewInfos resumes the thread; the two remaining super trames add 72 bytes of the
        // 120.
        titan.NewInfos = 0;
        titan.join(10000);
        assertFalse(titan.isAlive());
        assertEquals(3, titan.FrameTime);
        // copying restarted at the start of the buffer
        assertEquals(72, titan.indexBufferTitan);
        assertArrayEquals(Arrays.copyOfRange(bytes, 48, 120), Arrays.copyOf(titan.bufferTitan, 72));
    }
}
