/*
 * Watches one directory by pairing a commons-io FileAlterationObserver with a
 * FileAlterationMonitor that polls it. The observer's file filter applies the recursion and
 * file-name regex options. Each listener passed to addListener is wrapped and attached to the
 * observer. start takes effect once per instance and sets the observer's initial state before
 * polling begins; shutdown stops the monitor and destroys the observer.
 */
package com.elverel.test.alpo.logWatcher.impl;

import com.elverel.test.alpo.logWatcher.IDirectoryListener;
import com.elverel.test.alpo.logWatcher.IDirectoryMonitor;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.log4j.Logger;

/**
 * Wraps FileAlteration{Monitor,Observer} in single class
 */
public class DirectoryMonitorImpl implements IDirectoryMonitor {

	private static final Logger LOGGER = Logger.getLogger(DirectoryMonitorImpl.class);

	private final Path m_path;
	private final FileAlterationObserver m_fileAlterationObserver;
	private final FileAlterationMonitor m_fileAlterationMonitor;

	/**
	 * Set on the first start and never reset, so an instance cannot be started again after
	 * shutdown.
	 */
	private AtomicBoolean m_started = new AtomicBoolean(false);

	public DirectoryMonitorImpl(final Path path, boolean recursive, List<String> fileRegexes) {
		m_path = path;
		m_fileAlterationObserver = new FileAlterationObserver(path.toFile(), createFileFilter(recursive, fileRegexes));

		m_fileAlterationMonitor = new FileAlterationMonitor();
	}

	/**
	 * Create the file filter from the given options
	 */
	private FileFilter createFileFilter(final boolean recursive, final List<String> fileRegexes) {
		final List<Pattern> patterns = compilePatterns(fileRegexes);
		return new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Non-recursive mode accepts only direct children, found by comparing the parent
				// path string with the watched path string. For example, when watching /logs,
				// /logs/a.log passes but /logs/sub/a.log is refused.
				if (!recursive && !file.getParent().equals(m_path.toString())) {
					return false;
				}
				// A null pattern list accepts every name. An empty list rejects every name,
				// because the loop finds no match.
				// In recursive mode directories skip the name patterns so that they can be descended.
				if (patterns != null && !(recursive && file.isDirectory())) {
					String name = file.getName();
					for (Pattern regex : patterns) {
						// matches() requires the whole name to match. The pattern app.*\.log
						// accepts app-1.log, but the pattern app alone does not accept app.log.
						if (regex.matcher(name).matches()) {
							return true;
						}
					}
					return false;
				}
				return true;
			}
		};
	}

	/**
	 * Compile the given string patterns
	 */
	private List<Pattern> compilePatterns(List<String> strings) {
		// Null stays null so the filter can tell "no patterns configured" apart from an empty
		// list.
		if (strings == null) return null;
		List<Pattern> patterns = new ArrayList<>();
		for (String s : strings) {
			patterns.add(Pattern.compile(s));
		}
		return patterns;
	}

	@Override
	public void addListener(IDirectoryListener listener) {
		LOGGER.debug("Adding listener for directory " + m_path.toString());
		m_fileAlterationObserver.addListener(new DirectoryListenerWrapper(listener));
	}

	@Override
	public void start() {
		if (!m_started.compareAndSet(false, true)) {
			return;
		}
		LOGGER.info("Starting monitoring of directory " + m_path.toString());
		tryStartingMonitor();
	}

	private void tryStartingMonitor() {
		try {
			// initialize records the files already present, so files that exist before start do
			// not raise create events.
			m_fileAlterationObserver.initialize();
			m_fileAlterationMonitor.addObserver(m_fileAlterationObserver);
			m_fileAlterationMonitor.start();
		} catch (Exception e) {
			// Failures are only logged, and m_started stays true, so a later start call does not
			// retry.
			LOGGER.error("Exception starting monitor", e);
		}
	}

	@Override
	public void shutdown() {
		try {
			LOGGER.info("Shutting down monitoring of directory " + m_path.toString());
			// Waits up to 1000 ms for the polling thread. If the monitor was never started, stop
			// throws and the catch logs it, and destroy is skipped.
			m_fileAlterationMonitor.stop(1000);
			m_fileAlterationObserver.destroy();
		} catch (Exception e) {
			LOGGER.error("Exception shutting down monitor", e);
		}
	}
}
