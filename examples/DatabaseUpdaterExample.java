/*
 * Builds five sample events and stores each one with a DatabaseUpdater whose root directory is the
 * first argument. It then writes the database properties with the number of events that went in.
 * Each event gets a hypocenter made from string fields and two channel-set names made from its
 * region and date. putEvent is called in three forms: with a flag, or with a directory level, two
 * numbers and optionally a depth mode. Only a result of 1 is counted, and the properties file is
 * written after every putEvent call, so the count covers all of them.
 */
import java.util.GregorianCalendar;

import net.galdaza.quakeexplorer.DatabaseUpdater;
import net.galdaza.quakeexplorer.DateTime;
import net.galdaza.quakeexplorer.Event;
import net.galdaza.quakeexplorer.Hypocenter;

/**
 * Example of an event database updater, a subclass of DatabaseUpdater:
 *   java -cp target/classes examples/DatabaseUpdaterExample.java DIR
 */
public class DatabaseUpdaterExample extends DatabaseUpdater {

    public DatabaseUpdaterExample(String rootDir) {
        // The third argument is midnight on 1 January 2000 in the default time zone;
        // GregorianCalendar counts months from 0, so 0 is January.
        super("Example events", rootDir, new GregorianCalendar(2000, 0, 1).getTime());
    }

    static Event event(String year, String month, String day, String hour, String min, String sec,
                       String lat, String lon, String depth, String mag, String region) {
        Event event = new Event(new Hypocenter(new DateTime(year, month, day, hour, min, sec), lat, lon, depth, mag, region));
        // Channel-set names join the region, with spaces turned to underscores, and the date
        // digits; for example, Central Italy on 2004 03 15 gives Central_Italy_20040315.BHZ and
        // .BHN.
        event.channelSetList.add(region.replace(' ', '_') + "_" + year + month + day + ".BHZ");
        event.channelSetList.add(region.replace(' ', '_') + "_" + year + month + day + ".BHN");
        return event;
    }

    public static void main(String[] args) {
        // args[0] is required; running with no arguments throws ArrayIndexOutOfBoundsException
        // here.
        DatabaseUpdaterExample updater = new DatabaseUpdaterExample(args[0]);
        int numEvents = 0;
        int result;

        result = updater.putEvent(event("2004", "03", "15", "12", "30", "45.67", "42.35", "13.40", "10.0", "5.3", "Central Italy"), false);
        System.out.println("putEvent Central Italy 2004-03-15, month directory: " + result);
        // Only a result of exactly 1 adds to numEvents; any other value is printed but not
        // counted.
        numEvents += result == 1 ? 1 : 0;

        // The magnitude text Mw=6.1 is stored as given, since Hypocenter keeps every field as a
        // string.
        result = updater.putEvent(event("2004", "03", "22", "01", "05", "10.2", "37.40", "15.10", "412.0", "Mw=6.1", "Sicily"), false);
        System.out.println("putEvent Sicily 2004-03-22, month directory: " + result);
        numEvents += result == 1 ? 1 : 0;

        result = updater.putEvent(event("2005", "07", "02", "18", "11", "02.0", "38.10", "14.80", "37.8", "4.2", "Tyrrhenian Sea"),
            DAY_DIRECTORY, 10, 20, DEPTH_MODE_LOCAL);
        System.out.println("putEvent Tyrrhenian Sea 2005-07-02, day directory, local depth mode: " + result);
        numEvents += result == 1 ? 1 : 0;

        result = updater.putEvent(event("2006", "11", "20", "06", "44", "59.9", "-33.45", "-70.66", "73.2", "6.8", "Central Chile"), HOUR_DIRECTORY, 10, 20);
        System.out.println("putEvent Central Chile 2006-11-20, hour directory: " + result);
        numEvents += result == 1 ? 1 : 0;

        // This 1999 event is dated before the 2000-01-01 date passed to the constructor.
        result = updater.putEvent(event("1999", "08", "17", "00", "01", "39.0", "40.75", "29.86", "17.0", "7.6", "Turkey"), false);
        System.out.println("putEvent Turkey 1999-08-17, before the earliest date: " + result);
        numEvents += result == 1 ? 1 : 0;

        updater.writeDatabasePropertiesFile(numEvents);
        System.out.println("dbinfo written: " + numEvents + " events");
    }
}
