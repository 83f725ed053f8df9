/*
 * Empty marker interface with no members, like the other test category markers here.
 */
package com.elverel.test.server.testCategories;

public interface ISafariIPadTest { }
