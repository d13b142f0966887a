/*
 * Date and time of an event, kept as the strings given with no parsing, so zero-padded fields stay
 * padded in output.
 */
package net.galdaza.quakeexplorer;

public class DateTime {

    public String year, month, day, hour, min, sec;

    public DateTime(String year, String month, String day, String hour, String min, String sec) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.sec = sec;
    }

}
