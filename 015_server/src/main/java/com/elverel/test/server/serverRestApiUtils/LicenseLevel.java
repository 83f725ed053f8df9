/*
 * License tiers a test user can hold, including none.
 */
package com.elverel.test.server.serverRestApiUtils;

public enum LicenseLevel
{
	Interactor,
	Viewer,
	Unlicensed,
    None;
}
