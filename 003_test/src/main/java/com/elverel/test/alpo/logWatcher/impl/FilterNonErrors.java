/*
 * Lets a session continue only when it has an exception; returning false makes a
 * SessionProcessorChain stop before its later processors.
 */
package com.elverel.test.alpo.logWatcher.impl;

import com.elverel.test.alpo.logWatcher.ISessionProcessor;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;

public class FilterNonErrors implements ISessionProcessor {

	@Override
	public boolean processSession(SessionInfo sessionInfo) {
		return sessionInfo.hasException();
	}
}
