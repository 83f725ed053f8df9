/*
 * Another empty marker interface; tests are grouped by implementing it, as with its siblings.
 */
package com.elverel.test.server.testCategories;

public interface ISafariMacTest { }
