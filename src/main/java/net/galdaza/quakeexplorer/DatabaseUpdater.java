package net.galdaza.quakeexplorer;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import net.galdaza.io.GeneralClassLoader;
import net.galdaza.util.NumberFormat;
import net.galdaza.util.Sort;
import net.galdaza.util.StringExt;

public class DatabaseUpdater {

	 protected final static String databaseConnectClassNameQE10 =
	    "quakeexplorer.DatabaseConnect_v1_0"; // used in database properties file
	 protected final static String databaseConnectClassName =
	    "net.galdaza.quakeexplorer.DatabaseConnect_v1_1";


	 protected final static int ERROR = -1;

	 protected final static int MONTH_DIRECTORY = 0;
	 protected final static int DAY_DIRECTORY = 1;
	 protected final static int HOUR_DIRECTORY = 2;

	 protected final static int DEPTH_MODE_GLOBAL = 0; // normal mode - all depths between 0-899km are included
	 protected final static int DEPTH_MODE_LOCAL = 1; // local mode - depths between 0-50km are sub-divided by km


    /**
     * Constructor for DatabaseUpdater
     */
    public DatabaseUpdater(String databaseName, String databaseRootDir, Date earliestDate) {

        this.databaseRootDir = databaseRootDir;
        this.databaseName = databaseName;
        // earliestDate must not be null. A date at or before the epoch turns the earliest-date
        // filter off.
        earliestDateMilliSec = earliestDate.getTime();

        // check database root directory
        File dbRootDir = new File(databaseRootDir);
        if (!dbRootDir.exists() || !dbRootDir.isDirectory()) {
            System.out.println("ERROR: database root directory does not exist: " + databaseRootDir);
            // A missing root ends the process rather than returning.
            System.exit(ERROR);
        }

        // create database connection object
        try {
            // The connect class is loaded from the database root directory and installed before
            // any list is read or written.
            DatabaseConnect dbConnect = (DatabaseConnect) GeneralClassLoader.loadClassFromPath(
                databaseConnectClassName, databaseRootDir);
            DatabaseConnect.setConnectObject(dbConnect);
        } catch (Exception e) {
            System.out.println("ERROR: loading database connection class: " + e);
	        e.printStackTrace();
            System.exit(ERROR);
       }

    }


    /**
     * Write database version to file in database directory.
     */
    protected void writeDatabasePropertiesFile(int numEvents) {
            String[][] properties = {
              { "database.version", DatabaseConnect.DATABASE_VERSION },
              { "database.name", databaseName },
              { "database.numevents", "" + numEvents },
              { "database.creator.timestamp", new Date().toString() },
	      { "database.creator.os.name", System.getProperty("os.name") },
	      { "database.creator.os.arch", System.getProperty("os.arch") },
	      { "database.creator.os.version", System.getProperty("os.version") },
              { "database.connect.class", databaseConnectClassName },
              { "database.connectclass", databaseConnectClassNameQE10 },
            };
            // The file "dbinfo" is rewritten whole on each call, with one "name = value" line per
            // pair.
            writePropertiesFile( new File(
                databaseRootDir + File.separator + "dbinfo"),
                properties );
    }



    /**
     * Get the constant for the given string.
     */
    protected static int getEventConstant(String eventLabelString) {
        // Case is ignored here, and any other label gives ERROR.
        if (eventLabelString.equalsIgnoreCase("MONTH"))
            return MONTH_DIRECTORY;
        else if (eventLabelString.equalsIgnoreCase("DAY"))
            return DAY_DIRECTORY;
        else if (eventLabelString.equalsIgnoreCase("HOUR"))
            return HOUR_DIRECTORY;
        else
            return ERROR;
    }



    /**
     *Put the given event in the database.
     *
     *@param event Event object
     *@param putInDayDirectory if true put event in day directory rather than month dir
     *@return 0 = error writing to file,  1 = OK, -9 = event older than earliest date
     */
    protected int putEvent(Event event, boolean putInDayDirectory) {
    	// Events go to the day or month level, with 10-degree latitude and 20-degree longitude
    	// boxes.
    	return putEvent(event, (putInDayDirectory ? DAY_DIRECTORY : MONTH_DIRECTORY), 10, 20);
    }



    /**
     *Put the given event in the database.
     *
     *@param event Event object
     *@param directoryLevel levels or a directory to write to (0 => month dir; 1 => day dir; 2 => hour dir)
     *@return 0 = error writing to file,  1 = OK, -9 = event older than earliest date
     */
    protected int putEvent(Event event, int directoryLevel, int latStepSize, int lonStepSize) {

        return putEvent(event, directoryLevel, latStepSize, lonStepSize, DEPTH_MODE_GLOBAL);

    }



    /**
     *Put the given event in the database.
     *
     *@param event Event object
     *@param directoryLevel for levels of a directory to write to (0 = month dir; 1 = day dir; 2 = hour dir)
     *@return 0 = error writing to file,  1 = OK, -9 = event older than earliest date
     */
    protected int putEvent(Event event, int directoryLevel, int latStepSize, int lonStepSize, int depthGlobalOrLocal) {

        boolean updateAll = true;  // set false for update only time keyed database
        String pathName, key, hypString;


        // put event in time database

        // check time database directory
        DateTime dateTime = event.hypocenter.dateTime;
        String eventRootDir = databaseRootDir + File.separator + "time";
        if (!checkDirectory(eventRootDir, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.ROOT_NODE))
            return(0);

        // check  year in database
        if (dateTime.year.length() != 4) {
            System.out.println("ERROR: year not 4 characters: " + dateTime.year);
            return(0);
        }
        if (dateTime.month.length() != 2) {
            System.out.println("ERROR: month not 2 characters: " + dateTime.month);
            return(0);
        }
        if (dateTime.day.length() != 2) {
            System.out.println("ERROR: day not 2 characters: " + dateTime.day);
            return(0);
        }

        // check against earliest date
        if (earliestDateMilliSec > 0) {
            try {
                int year = Integer.valueOf(dateTime.year).intValue();
                int month = Integer.valueOf(dateTime.month).intValue();
                int day = Integer.valueOf(dateTime.day).intValue();
                // The deprecated Date constructor gives local midnight of the event day, so events
                // are compared by the start of their day. If earliestDate has a time after
                // midnight, events on that same day count as older and return -9.
                long eventDateMilliSec = (new Date(year - 1900, month - 1, day)).getTime();
                if (eventDateMilliSec < earliestDateMilliSec)
                    return(-9);
            } catch (NumberFormatException e) {
                System.out.println("ERROR: reading event date: " + e);
                return(0);
            }
        }

        // check year directory
        eventRootDir = eventRootDir + File.separator + dateTime.year;
        if (!checkDirectory(eventRootDir, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
            return(0);

        // check month directory
        String dirName = "MONTH_"  + dateTime.month;
        eventRootDir = eventRootDir + File.separator + dirName;
        // Any level below DAY_DIRECTORY stores events in the month directory, including ERROR from
        // getEventConstant. Any level of HOUR_DIRECTORY or more uses the hour directory.
        if (directoryLevel < DAY_DIRECTORY) {

            // reached directory used to store events
            if (!checkDirectory(eventRootDir, false, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                return(0);

        } else {

            // not yet reached directory used to store events
            if (!checkDirectory(eventRootDir, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                return(0);

            // check day directory
            dirName = dateTime.day;
            eventRootDir = eventRootDir + File.separator + dirName;
            if (directoryLevel < HOUR_DIRECTORY) {

                // reached directory used to store events
                if (!checkDirectory(eventRootDir, false, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                    return(0);

            } else {

                // directory is not used to store events
                if (!checkDirectory(eventRootDir, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                    return(0);

                // check hour directory
                dirName = dateTime.hour;
                eventRootDir = eventRootDir + File.separator + dirName;
                if (!checkDirectory(eventRootDir, false, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                    return(0);

            }
        }

        if (dateTime.hour.length() != 2) {
            System.out.println("ERROR: hours not 2 characters: " + dateTime.hour);
            return(0);
        }
        if (dateTime.min.length() != 2) {
            System.out.println("ERROR: minutes not 2 characters: " + dateTime.min);
            return(0);
        }
        // Only a minimum length is required here, since just the first two characters go into the
        // key.
        if (dateTime.sec.length() < 2) {
            System.out.println("ERROR: seconds not 2 characters: " + dateTime.sec);
            return(0);
        }
        // The fixed widths checked above give a 14-character key that sorts by time. For example,
        // 2004, 03, 15, 12, 30 and "45.67" give "20040315123045". Fractional seconds are dropped,
        // so two events in the same second get the same key and path.
        key = dateTime.year + dateTime.month + dateTime.day + dateTime.hour + dateTime.min +
              dateTime.sec.substring(0, 2);
        pathName = eventRootDir + File.separator + key;

        // write event to key link list and update summary list
        String meas = StringExt.padLeading("(" + event.channelSetList.size() + ")" , 6);
        // This changes the caller's event, and each call adds the channel-set count again, such as
        // "  (12) ", before the region. So two calls on the same Event produce different
        // hypocenter strings, and the duplicate check in writeEventLink compares the prefixed
        // text.
        event.hypocenter.region = meas + " " + event.hypocenter.region; // add channelSet meas to region string
        hypString = event.hypocenter.toCompactString();
        String linkDir = eventRootDir; // create link at directory level
        String linkKey = key;
        // Strips the root and the separator after it, then swaps in the database separator. For
        // example, root "/db" and path "/db/time/2004/MONTH_03/20040315123045" give
        // "time/2004/MONTH_03/20040315123045", with FILE_SEPARATOR between the parts.
        String linkPath = StringExt.replace(pathName.substring(databaseRootDir.length()+1), File.separator, DatabaseConnect.FILE_SEPARATOR); // make relative and use database file separator
        if (writeEventLink(hypString, linkDir, linkKey, linkPath, false) < 0)
            return(0);

        // write channelSet to file
        String channelSetPathName = pathName + DatabaseConnect.CHANNEL_LIST_EXT;
        OutputStream out = null;
        OutputStream fileOut = null;
        try {

            fileOut = new FileOutputStream(channelSetPathName);
            out = new GZIPOutputStream(new BufferedOutputStream(fileOut));
        } catch (IOException e){
            System.out.println("ERROR: opening channelSet file: " + channelSetPathName);
            return(0);
        }
        try {
            // close finishes the GZIP stream. The text is encoded with the platform default
            // charset.
            out.write(event.toCompactString().getBytes());
            out.close();
        } catch (Exception e){
            System.out.println("ERROR: writing channelSet file: " + channelSetPathName);
            try { fileOut.close(); } catch (IOException ce) { }
            return(0);
        }

	    // add link to other types of hierarchies
	    if (updateAll) {
		    // The results of the three secondary hierarchies are not checked, so putEvent returns
		    // 1 even when one of them fails.
		    putEventByMagnitude (event, hypString, databaseRootDir, linkKey, linkPath);
		    putEventByDepth (event, hypString, databaseRootDir, linkKey, linkPath, depthGlobalOrLocal);
		    putEventByLocation (event, hypString, databaseRootDir, linkKey, linkPath, latStepSize, lonStepSize);
	    }

        return(1);

    }


    /**
     * Adds link to hypocenter file in magnitude keyed database.
     */
    protected int putEventByMagnitude(Event event, String hypString, String rootDir,
            String key, String linkPath) {

        String linkKey, linkDir;
        final double stepSize = 0.5;

        // check magnitude dir
        linkDir = rootDir + File.separator + "mag";
        if (!checkDirectory(linkDir, false,
                DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.ROOT_NODE))
            return(0);

        // parse mag string
        double magnitude = 0.;
        try {
	    String magString = event.hypocenter.mag;
	    int idx;
	    // Labelled values are accepted, e.g. "Mw=5.3" becomes "5.3".
	    if ((idx = magString.indexOf('=')) >= 0) {
		    magString = magString.substring(idx + 1);
	    }
            magnitude = Double.valueOf(magString).doubleValue();
        } catch (Exception e) {
            System.out.println("ERROR: parsing magnitude: " + event.hypocenter.mag);
            return(0);
        }

        // put mag < 0 in 0-1 range
        if (magnitude < 0.)
        	magnitude = 0.;

	    // Magnitudes go into whole-unit boxes, e.g. 5.37 lands in "5-6". Negative values were
	    // moved to 0 above, so they land in "0-1" and "0.0-0.5".
	    int magMin = (int)magnitude;
        String magBoxStr = magMin + "-" + (magMin + 1);
        linkDir += File.separator + magBoxStr;
        if (!checkDirectory(linkDir, false,
                DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
            return(0);

        // check mag-step dir
        double magStep = 0.1 * (5 * ((int) (10.0 * magnitude) / 5));  // round down to 0.5 mag
        // magStep rounds down to a half unit through integer tenths. For example, 5.37 gives 53,
        // then 10 fifths, then 50 tenths, so 5.0 and the directory "5.0-5.5".
        String magStr = NumberFormat.doubleString(magStep, 3, 1)// format mag as Zero safe string
            + "-" + NumberFormat.doubleString((magStep + stepSize), 3, 1) ;
        linkDir = linkDir + File.separator + magStr;
        if (!checkDirectory(linkDir, false,
                DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
            return(0);
        // The magnitude with one decimal comes before the time key, e.g. "5.3" followed by the
        // key.
        linkKey = NumberFormat.doubleString(magnitude, 3, 1) + key;

        // link to hypocenter file
        if (writeEventLink(hypString, linkDir, linkKey, linkPath, false) < 0 )
            return(0);

        return(1);

    }


    /**
     * Adds link to hypocenter file in depth keyed database.
     */
    protected int putEventByDepth(Event event, String hypString, String rootDir,
            String key, String linkPath, int depthGlobalOrLocal) {

        String linkKey, linkDir;
        final int stepSize = 5;

        // check depth dir
        linkDir = rootDir + File.separator + "depth";
        if (!checkDirectory(linkDir, false,
                DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.ROOT_NODE))
            return(0);

        // parse depth string
	double depthKmDouble = 0.;
	String depthString = event.hypocenter.depth;
        try {
            depthKmDouble = Double.valueOf(depthString).doubleValue();
        } catch (NumberFormatException e) {
            // An unparseable depth returns 0 without printing a message.
            return(0);
        }

        // put depth < 0 at 0 km
        if (depthKmDouble < 0.)
        	depthKmDouble = 0.;

	int depthKmInt = (int)depthKmDouble;
        String depthBoxStr = "XXX";
        if (depthKmInt < 50) {
                depthBoxStr = StringExt.padLeading("" + 0, 3, '0') + "-" + StringExt.padLeading("" + (0 + 50), 3, '0');
                linkDir += File.separator + depthBoxStr;
                if (!checkDirectory(linkDir, true,
                        DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                    return(0);
                // Below 50 km the steps are 5 km. For example, 37.8 gives 35 and the directory
                // "35-40".
                int depthStepInt = stepSize * (int)(depthKmDouble / stepSize);  // round to proper step
                String depthStepStr = StringExt.padLeading("" + depthStepInt, 2, '0') + "-" + // format step as Zero safe string
                    StringExt.padLeading("" + (depthStepInt + stepSize), 2, '0') ;
                linkDir = linkDir + File.separator + depthStepStr;
                if (!checkDirectory(linkDir, true,
                        DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                    return(0);
                // In local mode the links go one level lower, into 1-km directories such as
                // "37-38" for 37.8. Creating one rewrites the parent 5-km summary with
                // NORMAL_NODE, which replaces the EVENT_NODE type it got when it was created.
                if (depthGlobalOrLocal == DEPTH_MODE_LOCAL) {
                    int depthStep1Int = (int)(depthKmDouble);
                    String depthStep1Str = StringExt.padLeading("" + depthStep1Int, 2, '0') + "-" + // format step as Zero safe string
                        StringExt.padLeading("" + (depthStep1Int + 1), 2, '0') ;
                    linkDir = linkDir + File.separator + depthStep1Str;
                    if (!checkDirectory(linkDir, true,
                            DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                        return(0);
                }
        } else if (depthKmInt < 100) {
                depthBoxStr = StringExt.padLeading("" + 50, 3, '0') + "-" + StringExt.padLeading("" + (50 + 50), 3, '0');
                linkDir += File.separator + depthBoxStr;
                if (!checkDirectory(linkDir, true,
                        DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                    return(0);
                // For example, 73.2 gives 70 and the directory "70-80".
                int depthStepInt = 10 * (int)(depthKmDouble / 10);  // round to 10 km
                String depthStepStr = StringExt.padLeading("" + depthStepInt, 2, '0') + "-" + // format step as Zero safe string
                    StringExt.padLeading("" + (depthStepInt + 10), 2, '0') ;
                linkDir = linkDir + File.separator + depthStepStr;
                if (!checkDirectory(linkDir, true,
                        DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                    return(0);
        } else {
                // Every depth from 100 km down shares the box "100-899". Depths of 900 km or more
                // land here too, in step directories such as "900-1000".
                depthBoxStr = StringExt.padLeading("" + 100, 3, '0') + "-" + StringExt.padLeading("" + (100 + 100*8 - 1), 3, '0');
                linkDir += File.separator + depthBoxStr;
                if (!checkDirectory(linkDir, true,
                        DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                    return(0);
                // For example, 412 gives 400 and the directory "400-500".
                int depthStepInt = 100 * (int)(depthKmDouble / 100);  // round to 100 km
                String depthStepStr = StringExt.padLeading("" + depthStepInt, 2, '0') + "-" + // format step as Zero safe string
                    StringExt.padLeading("" + (depthStepInt + 100), 2, '0') ;
                linkDir = linkDir + File.separator + depthStepStr;
                if (!checkDirectory(linkDir, true,
                        DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
                    return(0);
        }
        // Whole kilometres without padding come before the time key, e.g. "37" followed by the
        // key.
        linkKey = (int)depthKmDouble + key;

        // link to hypocenter file
        if (writeEventLink(hypString, linkDir, linkKey, linkPath, false) < 0 )
            return(0);

        return(1);

    }




    /**
     * Adds link to hypocenter file in lat-long keyed database.
     */
    protected int putEventByLocation(Event event, String hypString, String rootDir,
            String key, String linkPath, int latStepSize, int lonStepSize) {

        String linkKey, linkDir;

        // check lat-long dir
        linkDir = rootDir + File.separator + "lat-lon";
        if (!checkDirectory(linkDir, false,
                DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.ROOT_NODE))
            return(0);

        // parse latitude and longitude
        double latitudeDouble = 0.;
        double longitudeDouble = 0.;
	String latString = event.hypocenter.lat;
	String lonString = event.hypocenter.lon;
        try {
            latitudeDouble = Double.valueOf(latString).doubleValue();
            longitudeDouble = Double.valueOf(lonString).doubleValue();
        } catch (NumberFormatException e) {
            return(0);
        }
        // A single shift of 360 is applied, so only inputs from -540 to 540 end up between -180
        // and 180.
        if (longitudeDouble < -180.) {
                longitudeDouble = longitudeDouble + 360.;  // normalize to -180 to 180
        } else if (longitudeDouble > 180.) {
                longitudeDouble = longitudeDouble - 360.;
        }

        // check latitude
        int latitudeMin;
        int latitudeMax;
        // Latitude is truncated toward zero, so 0 and the step just south of it share minimum 0.
        // With step 10, -5 gives "LL_A090000N-010S", while 5 gives "LL_A090000N-010N".
        if (latitudeDouble > 0.) {

            // positive xx.xxx latitude
            latitudeMin = latStepSize * ((int) (latitudeDouble / latStepSize));
            latitudeMax = latitudeMin + latStepSize;

        } else {

            // negative xx.xxx latitude
            latitudeMin = -latStepSize * ((int) ((-latitudeDouble / latStepSize)));
            latitudeMax = latitudeMin - latStepSize;

        }

        // The prefix makes names sort north to south. Northern boxes get "A" plus 90 minus the
        // minimum, southern ones "B" plus the minimum's size. With step 10, 37.4 gives
        // "LL_A060030N-040N" and -37.4 gives "LL_B030030S-040S".
        String latitudeBoxName =
            "LL_" +
              ((latitudeMin >= 0) ?
              "A" + StringExt.padLeading("" + (90 - Math.abs(latitudeMin)), 3, '0') :
              "B" + StringExt.padLeading("" + Math.abs(latitudeMin), 3, '0')) +    // sort prefix in name
              StringExt.padLeading("" + Math.abs(latitudeMin), 3, '0') +   // min latitude in name
            ((latitudeMin >= 0) ? "N" : "S") +
            "-" + StringExt.padLeading("" + Math.abs(latitudeMax), 3, '0') +
            ((latitudeMax > 0) ? "N" : "S");

        linkDir = linkDir + File.separator + latitudeBoxName;
        // Latitude boxes are listed in reverse order, while longitude boxes are listed in normal
        // order.
        if (!checkDirectory(linkDir, true,
                DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
            return(0);

        // check longitude
        int longitudeMin;
        int longitudeMax;
        if (longitudeDouble > 0.) {

            // positive xxx.xxx longitude
            longitudeMin = lonStepSize * ((int) (longitudeDouble / lonStepSize));
            longitudeMax = longitudeMin + lonStepSize;

        } else {

            // negative xxx.xxx longitude
            longitudeMin = -lonStepSize * ((int) (-longitudeDouble / lonStepSize));
            longitudeMax = longitudeMin - lonStepSize;
        }

        // Here the test is strictly greater than zero, so a longitude in the first positive step
        // also gets minimum 0 and is named with "B" and "W". With step 20, 15 gives
        // "LL_B000000W-020E" and 135.2 gives "LL_A060120E-140E".
        String longitudeBoxName =
            "LL_" +
            ((longitudeMin > 0) ?
                "A" + StringExt.padLeading("" + (180 - Math.abs(longitudeMin)), 3, '0') :
                "B" + StringExt.padLeading("" + Math.abs(longitudeMin), 3, '0')) +
              StringExt.padLeading("" + Math.abs(longitudeMin), 3, '0') +   // min longitude in name
            ((longitudeMin > 0) ? "E" : "W") +
            "-" + StringExt.padLeading("" + Math.abs(longitudeMax), 3, '0') +
            ((longitudeMax > 0) ? "E" : "W");

        linkDir = linkDir + File.separator + longitudeBoxName;
        if (!checkDirectory(linkDir, false,
                DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE))
            return(0);
        // The truncated latitude comes before the time key, e.g. "37" or "-37".
        linkKey = (int)latitudeDouble + key;

        // link to hypocenter file
        if (writeEventLink(hypString, linkDir, linkKey, linkPath, false) < 0 )
            return(0);

        return(1);

    }




    /**
     * Write link line in link file.
     *
     * @return 0 for OK, -1 for error
     */
    protected int writeEventLink(String hypString, String linkDirName, String linkKey, String linkPathName, boolean highestFirst) {

        String linkLines[] = {};
        String linkEntry;

        // read link file
        try {
	            linkLines = DatabaseConnect.readList(linkDirName, linkLines);
        } catch (DatabaseException e) {
            System.out.println("ERROR: reading summary file: " + e);
            return(-1);
        }

        // write reference line into list
        linkEntry = linkPathName + HYPOCENTER_LINK_DELIM + hypString;
        for (int i = 0; i < linkLines.length; i++) {
            // Only an exact repeat of path, delimiter and hypocenter string counts as a duplicate,
            // and it makes the caller fail.
            if ( (linkEntry.compareTo(linkLines[i])) == 0) {
                System.out.println("ERROR: event link exists: " + hypString);
                return(-1);
            }
        }
        linkLines[0] = linkEntry;
        // In a time directory all entries share the path up to the key, so the ascending sort
        // orders them by time. In the other hierarchies the entries are also ordered by that time
        // path.
        Sort.shellSort(linkLines, highestFirst);

	// add line to contain directory type information
       	String newLinkLines[] = new String[linkLines.length + 1];
	System.arraycopy(linkLines, 0, newLinkLines, 1, linkLines.length);
	// Unlike the directory summary header, no DIR_FILE_DELIM follows the type here.
	newLinkLines[0] = "" + DatabaseMutableTreeNode.EVENT_NODE;

        // write link file
        try {
            DatabaseConnect.writeList(linkDirName, newLinkLines);
        } catch (DatabaseException e) {
            System.out.println("ERROR: writing event link file: " + e);
            return(-1);
        }

        return(0);

    }


    /**
     * Check existance of directory, if not, creates it and
     * associated summary list file.
     *
     * @return true if directory exists or was successfully created, false otherwise
     */
    protected boolean checkDirectory(String dirName, boolean reverseOrder,
    int dirType, int parentDirType) {

        File directory = new File(dirName);
        // createDirectory uses mkdir, which makes one level only, so callers check each level
        // top-down before its children.
        if (!directory.exists()){

            // directory not established, create it
            if (!createDirectory(directory, reverseOrder, dirType, parentDirType))
                return(false);

            // recreate directory object
            directory = new File(dirName);

        }

        // A path that exists but is not a directory is refused here.
        if (!directory.isDirectory()) {
            System.out.println("ERROR: path is not a directory: " + directory);
            return(false);
        }

        // directory exists or was successfully created, return true
        return(true);

    }


    /**
     * Creates directory and associated summary file and updates
     *
     * @return true if directory was successfully created and summary files updated, false otherwise
     *
     */
    protected boolean createDirectory(File directory, boolean reverseOrder,
    int dirType, int parentDirType) {

        // The new directory's own summary is written first. Then the parent's summary is rewritten
        // so it lists the new child. Both use the caller's sort order and types.
        System.out.println("INFO: Creating directory: " + directory);
        if (!directory.mkdir()) {
            System.out.println("ERROR: creating directory: " + directory);
            return(false);
        }
        // update current dir file
        if (!updateDirFile(directory, reverseOrder, dirType))
            return(false);

        // update parent dir file
        if (!updateDirFile(new File(directory.getParent()), reverseOrder, parentDirType))
            return(false);

        return(true);

    }


    /**
     * Creates, reads, updates, sets dir summary file
     *
     * @reverseOrder: if true then lists sorted in reverse order
     *
     * @return true if successfully updated dir file, false otherwise
     *
     */
    protected boolean updateDirFile(File directory, boolean reverseOrder, int dirType) {

        // The summary file itself is left out of the listing. Line 0 holds the type followed by
        // DIR_FILE_DELIM.
        String[] dirListNoFile = directory.list(new DirFileNameFilter());
        Sort.shellSort(dirListNoFile, reverseOrder);

        // add line to contain directory type information
        String[] dirList = new String[dirListNoFile.length + 1];
        System.arraycopy(dirListNoFile, 0, dirList, 1, dirListNoFile.length);
        dirList[0] = "" + dirType + DIR_FILE_DELIM;

        try {
            DatabaseConnect.writeList(directory.getPath(), dirList);
        } catch (DatabaseException e) {
            System.out.println("ERROR: writing summary file: " + e);
            return(false);
        }
        return(true);

    }



    /**
     * Writes properties to specified file.
     *
     * @param propertyPathName properties file
     * @param elements db properties name-value pairs
     */
    protected void writePropertiesFile(File propertyPathName, String[][] elements) {

            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(propertyPathName));
            } catch (IOException e) {
                System.out.println("ERROR: opening databse properties file: "
                    + propertyPathName);
            }
            // If opening failed, writer is null and this block reports a second error. Nothing is
            // passed back to the caller.
            try {
                String str;
                for (int i = 0; i < elements.length; i++) {
                    str = elements[i][0] + " = " + elements[i][1] + "\n";
                    writer.write(str, 0, str.length());
                }
                writer.close();
            } catch (Exception e) {
                System.out.println("ERROR: writing databse properties file: "
                        + propertyPathName);
                try { if (writer != null) writer.close(); } catch (IOException ce) { }
            }

    }


	class DirFileNameFilter implements FilenameFilter {

	    public boolean accept(File dir, String name) {
	        return( ! name.equals(DatabaseUpdater.DIR_FILE_NAME) );
	    }

	}



protected String databaseRootDir;
protected String databaseName;
protected long earliestDateMilliSec;

protected static final String HYPOCENTER_LINK_DELIM = "&";

public static final String DIR_FILE_NAME = "sum.list";
public static final String DIR_FILE_DELIM = "$";

}
