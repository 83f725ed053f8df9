package com.elverel.test.alpo.logWatcher;

/**
 *  A class implementing DirectoryMonitor will traverse a directory and all its
 *  subdirectories watching for new files.  When a new file is found it should
 *  notify all listeners.
 */
public interface IDirectoryMonitor {

    /**
     * Add a Directory Listener to the precess objects list.
     * This listener will be used to process stdout objects
     *
     * @param directoryListener
     */
    public void addListener(IDirectoryListener directoryListener);

    /**
     * Start the Directory Monitor
     */
    public void start();

    /**
     * Shutdown the Directory Monitor
     */
    public void shutdown();
}
