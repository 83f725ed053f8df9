package com.elverel.test.alpo.logWatcher;

import java.nio.file.Path;

/**
 * Notification interface that represents directory listeners
 */
public interface IDirectoryListener {

    /**
     * The Event Handler for File Creation Event
     * Pass in the filename to process
     *
     * @param filename
     */
    public void onFileCreated(Path filename);

    /**
     * The Event Handler for File Deletion Event
     * Pass in the filename to process
     *
     * @param filename
     */
    public void onFileDeleted(Path filename);

    /**
     * The Event Handler for File Modification Event
     * Pass in the filename to process
     *
     * @param filename
     */
    public void onFileModified(Path filename);
}
