package net.galdaza.quakeexplorer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Database connection on the local file system: each directory's list is the file
 * DatabaseUpdater.DIR_FILE_NAME, one entry a line, the first line the type header.
 */
public class DatabaseConnect_v1_1 extends DatabaseConnect {

    protected String[] readDirList(String dirName, String[] list) throws DatabaseException {
        File file = new File(dirName, DatabaseUpdater.DIR_FILE_NAME);
        if (!file.exists())
            return list;
        try {
            List<String> lines = Files.readAllLines(file.toPath());
            return lines.toArray(new String[lines.size()]);
        } catch (IOException e) {
            throw new DatabaseException("reading " + file + ": " + e);
        }
    }

    protected void writeDirList(String dirName, String[] list) throws DatabaseException {
        File file = new File(dirName, DatabaseUpdater.DIR_FILE_NAME);
        try {
            Files.write(file.toPath(), Arrays.asList(list));
        } catch (IOException e) {
            throw new DatabaseException("writing " + file + ": " + e);
        }
    }

}
