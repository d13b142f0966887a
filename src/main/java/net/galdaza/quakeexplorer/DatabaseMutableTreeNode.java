package net.galdaza.quakeexplorer;

/**
 * Types of the database's directories, written in the header line of their lists.
 */
public class DatabaseMutableTreeNode {

    public static final int ROOT_NODE = 0;
    public static final int NORMAL_NODE = 1;
    public static final int EVENT_NODE = 2;

}
