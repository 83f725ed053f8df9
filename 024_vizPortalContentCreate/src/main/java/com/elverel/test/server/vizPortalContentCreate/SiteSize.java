/*
 * Site size classes; the constant name plus an index forms site names such as Large0.
 */
package com.elverel.test.server.vizPortalContentCreate;

public enum SiteSize {
	Small,
	Medium,
	Large
}
