/*
 * Drives DatabaseUpdater against a fresh temporary root for each test, through the Updater
 * subclass named "test db" with a start date of 1 January 2000. event builds an event with a
 * single channel set from dash- and colon-separated date and time strings, and list reads the
 * listing file (DIR_FILE_NAME) of one directory. The tests check the four index trees built under
 * the root (time, mag, depth and lat-lon), the format of the listings and the gzipped channel set
 * file, the day and hour levels, local depth mode, putEvent's refusal codes, the properties file,
 * and the constructor's side effects.
 */
package net.galdaza.quakeexplorer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseUpdaterTest {

    static class Updater extends DatabaseUpdater {
        Updater(String root) {
            // GregorianCalendar months count from 0, so this is 1 January 2000; putEvent refuses
            // earlier events with -9.
            super("test db", root, new GregorianCalendar(2000, 0, 1).getTime());
        }
    }

    @TempDir
    Path root;
    Updater updater;

    @BeforeEach
    void setUp() {
        updater = new Updater(root.toString());
    }

    static Event event(String date, String time, String lat, String lon, String depth, String mag) {
        // The parts are passed as strings just as they were split, so malformed fields such as "3"
        // or "0x" reach putEvent unchanged.
        String[] d = date.split("-");
        String[] t = time.split(":");
        Event event = new Event(new Hypocenter(new DateTime(d[0], d[1], d[2], t[0], t[1], t[2]), lat, lon, depth, mag, "Somewhere"));
        // The one channel set shows up as "(1)" in each link line.
        event.channelSetList.add("IV.AQU.BHZ");
        return event;
    }

    List<String> list(String dir) throws Exception {
        return Files.readAllLines(root.resolve(dir).resolve(DatabaseUpdater.DIR_FILE_NAME));
    }

    @Test
    void putEventBuildsTimeMagnitudeDepthAndLatLonTrees() throws Exception {
        // putEvent returns 1 for a stored event.
        assertEquals(1, updater.putEvent(event("2004-03-15", "12:30:45.67", "37.4", "135.2", "73.2", "Mw=5.37"), false));
        assertEquals(1, updater.putEvent(event("2004-03-02", "01:02:03", "-37.4", "15.0", "412", "4.9"), false));

        // Each listing begins with a header line ("0$" at the root, "1$" at the year level),
        // followed by its subdirectory names. The month listing instead begins with "2", matching
        // its two event links.
        assertEquals(Arrays.asList("0$", "depth", "lat-lon", "mag", "time"), list(""));
        assertEquals(Arrays.asList("1$", "MONTH_03"), list("time/2004"));
        List<String> month = list("time/2004/MONTH_03");
        assertEquals(3, month.size());
        assertEquals("2", month.get(0));
        // links sorted by time, the channel set count before the region
        assertEquals("time/2004/MONTH_03/20040302010203&2004/03/02 01:02:03 -37.4 15.0 412 4.9    (1) Somewhere", month.get(1));
        assertTrue(month.get(2).startsWith("time/2004/MONTH_03/20040315123045&"));

        // Magnitude 5.37 goes under 5-6/5.0-5.5 and 4.9 under 4-5/4.5-5.0; depth 73.2 goes under
        // 050-100/70-80 and 412 under 100-899/400-500. The lat-lon trees nest a longitude band
        // inside a latitude band.
        assertEquals(Arrays.asList("1$", "5.0-5.5"), list("mag/5-6"));
        assertEquals(2, list("mag/5-6/5.0-5.5").size());
        assertTrue(list("mag/4-5/4.5-5.0").get(1).startsWith("time/2004/MONTH_03/20040302010203&"));
        assertEquals(Arrays.asList("1$", "70-80"), list("depth/050-100"));
        assertEquals(2, list("depth/100-899/400-500").size());
        assertEquals(Arrays.asList("1$", "LL_A060120E-140E"), list("lat-lon/LL_A060030N-040N"));
        assertEquals(Arrays.asList("1$", "LL_B000000W-020E"), list("lat-lon/LL_B030030S-040S"));

        // The gzipped channel set file holds the summary line followed by one channel name per
        // line.
        File channelSet = root.resolve("time/2004/MONTH_03/20040315123045" + DatabaseConnect.CHANNEL_LIST_EXT).toFile();
        String content = new String(new GZIPInputStream(new FileInputStream(channelSet)).readAllBytes());
        assertEquals("2004/03/15 12:30:45.67 37.4 135.2 73.2 Mw=5.37    (1) Somewhere\nIV.AQU.BHZ\n", content);
    }

    @Test
    void dayAndHourLevelsAndLocalDepthMode() throws Exception {
        // DAY_DIRECTORY adds a day level ("02") under the month. In local depth mode, 37.8 km goes
        // to 000-050/35-40/37-38, a 1 km level inside the 5 km one.
        assertEquals(1, updater.putEvent(event("2005-07-02", "18:11:02", "38.1", "-14.8", "37.8", "4.2"),
            DatabaseUpdater.DAY_DIRECTORY, 10, 20, DatabaseUpdater.DEPTH_MODE_LOCAL));
        assertEquals(Arrays.asList("1$", "02"), list("time/2005/MONTH_07"));
        assertEquals("2", list("time/2005/MONTH_07/02").get(0));
        // local mode: the 5-km directory holds 1-km directories
        assertEquals(Arrays.asList("1$", "37-38"), list("depth/000-050/35-40"));
        assertEquals(2, list("depth/000-050/35-40/37-38").size());
        assertEquals(Arrays.asList("1$", "LL_B000000W-020W"), list("lat-lon/LL_A060030N-040N"));

        // HOUR_DIRECTORY adds both day and hour levels (20/06). Without local mode, 12 km ends in
        // the 5 km directory 10-15 itself, and magnitude -1 is filed under 0-1/0.0-0.5.
        assertEquals(1, updater.putEvent(event("2006-11-20", "06:44:59", "10", "20", "12", "-1"),
            DatabaseUpdater.HOUR_DIRECTORY, 10, 20));
        assertEquals(2, list("time/2006/MONTH_11/20/06").size());
        assertEquals(2, list("depth/000-050/10-15").size());
        assertEquals(2, list("mag/0-1/0.0-0.5").size());
    }

    @Test
    void putEventRefusals() throws Exception {
        // An event before the start date gives -9. Malformed fields give 0: a two-digit year, a
        // one-digit month, day or second, and a non-digit month. After these refusals, no mag tree
        // exists at all.
        assertEquals(-9, updater.putEvent(event("1999-12-31", "23:59:59", "1", "1", "1", "1"), false));
        assertEquals(0, updater.putEvent(event("04-03-15", "12:30:45", "1", "1", "1", "1"), false));
        assertEquals(0, updater.putEvent(event("2004-3-15", "12:30:45", "1", "1", "1", "1"), false));
        assertEquals(0, updater.putEvent(event("2004-03-5", "12:30:45", "1", "1", "1", "1"), false));
        assertEquals(0, updater.putEvent(event("2004-03-15", "12:30:4", "1", "1", "1", "1"), false));
        assertEquals(0, updater.putEvent(event("2004-0x-15", "12:30:45", "1", "1", "1", "1"), false));
        assertFalse(root.resolve("mag").toFile().exists());

        // an unparseable magnitude: stored by time, not by magnitude
        assertEquals(1, updater.putEvent(event("2004-03-15", "12:30:45", "1", "1", "1", "big"), false));
        assertEquals(Arrays.asList("1$"), list("mag"));

        // an exact duplicate link is refused
        assertEquals(1, updater.putEvent(event("2004-03-16", "00:00:00", "1", "1", "1", "3"), false));
        // The same event again gives 0, and the month listing still holds only its header and the
        // two links.
        assertEquals(0, updater.putEvent(event("2004-03-16", "00:00:00", "1", "1", "1", "3"), false));
        assertEquals(3, list("time/2004/MONTH_03").size());

        // a directory that cannot be made: a dangling link stands at its path
        Files.createSymbolicLink(root.resolve("time/2007"), root.resolve("gone"));
        assertEquals(0, updater.putEvent(event("2007-01-01", "00:00:00", "1", "1", "1", "1"), false));
    }

    @Test
    void writesDatabasePropertiesFile() throws Exception {
        // dbinfo holds the version, the name and the event count on its first three lines, and the
        // connect class on its eighth.
        updater.writeDatabasePropertiesFile(7);
        List<String> lines = Files.readAllLines(root.resolve("dbinfo"));
        assertEquals("database.version = " + DatabaseConnect.DATABASE_VERSION, lines.get(0));
        assertEquals("database.name = test db", lines.get(1));
        assertEquals("database.numevents = 7", lines.get(2));
        assertEquals("database.connect.class = net.galdaza.quakeexplorer.DatabaseConnect_v1_1", lines.get(7));
    }

    @Test
    void constructorInstallsConnectClassAndExitsOnMissingRoot() throws Exception {
        // Building the updater in setUp has already installed a DatabaseConnect_v1_1 as
        // DatabaseConnect.connectObject.
        assertEquals(DatabaseConnect_v1_1.class, DatabaseConnect.connectObject.getClass());

        String java = System.getProperty("java.home") + "/bin/java";
        // Runs the example source file in a child JVM with a root that does not exist; the test
        // expects exit status 255 and the error text in the merged output.
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            "examples/DatabaseUpdaterExample.java", root.resolve("missing").toString()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(255, process.waitFor());
        assertTrue(output.contains("ERROR: database root directory does not exist"));
    }
}
