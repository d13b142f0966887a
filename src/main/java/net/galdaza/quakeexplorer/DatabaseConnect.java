package net.galdaza.quakeexplorer;

/**
 * Reads and writes the lists of the database; the installed connect object does the work.
 */
public abstract class DatabaseConnect {

    public static final String DATABASE_VERSION = "1.1";
    public static final String FILE_SEPARATOR = "/";
    public static final String CHANNEL_LIST_EXT = ".chs.gz";

    protected static DatabaseConnect connectObject = null;

    public static void setConnectObject(DatabaseConnect dbConnect) {
        connectObject = dbConnect;
    }

    /**
     * Reads the list of the given directory; list is returned if the directory has none.
     */
    public static String[] readList(String dirName, String[] list) throws DatabaseException {
        return connectObject.readDirList(dirName, list);
    }

    public static void writeList(String dirName, String[] list) throws DatabaseException {
        connectObject.writeDirList(dirName, list);
    }

    protected abstract String[] readDirList(String dirName, String[] list) throws DatabaseException;

    protected abstract void writeDirList(String dirName, String[] list) throws DatabaseException;

}
