/*
 * Turns directory events into tailing actions. A new or modified file gets a fresh
 * LogWatcherListener tied to the shared session registry and that path, and is handed to this
 * object's single TailerManager. A deleted file has its tailing stopped.
 */
package com.elverel.test.alpo.logWatcher.impl;

import com.elverel.test.alpo.logWatcher.IDirectoryListener;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionRegistry;
import com.elverel.test.alpo.logWatcher.util.TailerManager;

import java.nio.file.Path;

/**
 * An IDirectoryListener that takes the appropriate action on receiving a notification of some type (file creation, file update,
 * file deletion) on the log directory.
 */
public class DirectoryListenerImpl implements IDirectoryListener {

	private final SessionRegistry m_sessionRegistry;
	private final TailerManager m_tailerManager;

	public DirectoryListenerImpl(SessionRegistry sessionRegistry, boolean tailFromEnd) {
		m_sessionRegistry = sessionRegistry;
		// The tail-from-end choice is fixed here for every file this listener tails.
		m_tailerManager = new TailerManager(tailFromEnd);
	}

	@Override
	public void onFileCreated(Path path) {
		com.elverel.test.alpo.logWatcher.util.LogWatcherListener myListener = new com.elverel.test.alpo.logWatcher.util.LogWatcherListener(m_sessionRegistry, path);
		m_tailerManager.startTailing(path, myListener);
	}

	@Override
	public void onFileDeleted(Path path) {
		m_tailerManager.stopTailing(path);
	}

	@Override
	public void onFileModified(Path path) {
		// A modification takes the same route as a creation, so startTailing is called again for a
		// path that may already be tailed.
		com.elverel.test.alpo.logWatcher.util.LogWatcherListener myListener = new com.elverel.test.alpo.logWatcher.util.LogWatcherListener(m_sessionRegistry, path);
		m_tailerManager.startTailing(path, myListener);
	}
}
