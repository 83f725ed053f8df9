package com.elverel.test.server.configuration;

/**
 * A config file of the server under test, located by its path below the server's data root.
 */
public interface IConfigFile
{
    String getFileName();

    /**
     * A path below the data root, not an absolute path.
     */
    String getPathFromRoot();

    /** The folder name searched for the file on a Linux node. */
    String getSearchDir();
}
