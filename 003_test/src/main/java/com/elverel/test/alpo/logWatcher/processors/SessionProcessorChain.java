package com.elverel.test.alpo.logWatcher.processors;

import com.elverel.test.alpo.logWatcher.ISessionProcessor;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;

import java.util.Arrays;
import java.util.List;

public class SessionProcessorChain implements ISessionProcessor {

	private final List<ISessionProcessor> m_processorList;

	/**
	 * Processors run in the order given here, so a filter must come before the processors it
	 * gates.
	 */
	public SessionProcessorChain(ISessionProcessor... processors) {
		m_processorList = Arrays.asList(processors);
	}

	/**
	 * Process a session with each processor in turn, stopping at the first one that returns false
	 * @param sessionInfo The session to process
	 * @return true iff every processor returned true
	 */
	@Override
	public boolean processSession(SessionInfo sessionInfo) {
		// An empty chain returns true.
		boolean ret = true;
		for (ISessionProcessor p : m_processorList) {
			ret = p.processSession(sessionInfo);
			if(!ret) {
				break;
			}
		}
		return ret;
	}
}
