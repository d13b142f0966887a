/*
 * Error raised when a directory's list file cannot be read or written.
 */
package net.galdaza.quakeexplorer;

public class DatabaseException extends Exception {

    public DatabaseException(String message) {
        super(message);
    }

}
