/*
 * Adapts commons-io FileAlterationListener callbacks to an IDirectoryListener. Directory events
 * and observer start and stop are ignored. Each file create, change or delete is logged at debug
 * level and forwarded, with the File converted to a Path.
 */
package com.elverel.test.alpo.logWatcher.impl;

import com.elverel.test.alpo.logWatcher.IDirectoryListener;

import java.io.File;

import org.apache.commons.io.monitor.FileAlterationListener;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.log4j.Logger;

/**
 * Wraps IDirectoryListener in FileAlterationListener
 */
class DirectoryListenerWrapper implements FileAlterationListener {

	private static final Logger LOGGER = Logger.getLogger(DirectoryListenerWrapper.class);

	private final IDirectoryListener m_listener;

	public DirectoryListenerWrapper(IDirectoryListener listener) {
		m_listener = listener;
	}

	@Override
	public void onStart(FileAlterationObserver fileAlterationObserver) {
	}

	/**
	 * Directory events are dropped, so only file events reach the wrapped listener.
	 */
	@Override
	public void onDirectoryCreate(File file) {
	}

	@Override
	public void onDirectoryChange(File file) {
	}

	@Override
	public void onDirectoryDelete(File file) {
	}

	@Override
	public void onFileCreate(File file) {
		LOGGER.debug("File created: " + file.getName());
		m_listener.onFileCreated(file.toPath());
	}

	@Override
	public void onFileChange(File file) {
		LOGGER.debug("File changed: " + file.getName());
		// Every change event is forwarded, including those for a file already being tailed.
		m_listener.onFileModified(file.toPath());
	}

	@Override
	public void onFileDelete(File file) {
		LOGGER.debug("File deleted: " + file.getName());
		m_listener.onFileDeleted(file.toPath());
	}

	@Override
	public void onStop(FileAlterationObserver fileAlterationObserver) {
	}
}
