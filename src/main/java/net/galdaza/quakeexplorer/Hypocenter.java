/*
 * Location, depth, magnitude and region of an event with its DateTime, all kept as strings, plus
 * their one-line form.
 */
package net.galdaza.quakeexplorer;

public class Hypocenter {

    public DateTime dateTime;
    public String lat, lon, depth, mag, region;

    public Hypocenter(DateTime dateTime, String lat, String lon, String depth, String mag, String region) {
        this.dateTime = dateTime;
        this.lat = lat;
        this.lon = lon;
        this.depth = depth;
        this.mag = mag;
        this.region = region;
    }

    /**
     * The hypocenter on one line.
     */
    public String toCompactString() {
        // For example, the Central Italy event gives 2004/03/15 12:30:45.67 42.35 13.40 10.0 5.3
        // Central Italy; the region comes last, so spaces in it do not shift the earlier fields.
        return dateTime.year + "/" + dateTime.month + "/" + dateTime.day + " " + dateTime.hour + ":"
            + dateTime.min + ":" + dateTime.sec + " " + lat + " " + lon + " " + depth + " " + mag + " " + region;
    }

}
