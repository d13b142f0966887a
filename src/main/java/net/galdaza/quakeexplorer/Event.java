package net.galdaza.quakeexplorer;

import java.util.Vector;

/**
 * An event: its hypocenter and the list of its channel sets.
 */
public class Event {

    public Hypocenter hypocenter;
    public Vector<String> channelSetList = new Vector<String>();

    public Event(Hypocenter hypocenter) {
        this.hypocenter = hypocenter;
    }

    /**
     * The hypocenter line followed by one line a channel set.
     */
    public String toCompactString() {
        StringBuffer buf = new StringBuffer(hypocenter.toCompactString()).append("\n");
        for (String channelSet : channelSetList)
            buf.append(channelSet).append("\n");
        return buf.toString();
    }

}
