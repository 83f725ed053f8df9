package com.elverel.test.server.webclientUILib.common;

import com.elverel.test.server.testBasics.TestBase;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;

import org.junit.Assume;
import org.junit.BeforeClass;

/**
 * This class must be subclassed by tests that need the server. It will check that the server is
 * responsive, if variable is set to true. otherwise It will NOT try to skip automatically all
 * tests, since (for example) Authentication tests can still work.
 */
public abstract class ServerRequiredTestBase extends TestBase {

	/**
	 * Subclasses set this flag in a static initializer. It must be true before the BeforeClass
	 * hook runs for the check to happen.
	 */
	protected static boolean s_shouldSkipIfServerIsUnresponsive = false;

	protected static boolean s_testsSkipped = false;

	@SuppressWarnings ("deprecation")
	@BeforeClass
	public static void checkServerIsResponsive() throws ClassNotFoundException {
		if (s_shouldSkipIfServerIsUnresponsive) {
			// The server is polled a second time inside assumeTrue. If it has come back between
			// the two calls, the class is not skipped, but s_testsSkipped stays true.
			if (!ServerStateManager.isServerResponsive()) {
				s_testsSkipped = true;
				// A failed assumption makes JUnit mark the whole class as skipped rather than
				// failed.
				Assume.assumeTrue(
					"We expect server to be responsive before starting the test class",
					ServerStateManager.isServerResponsive());
			}
		}
	}
}
