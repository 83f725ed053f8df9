package com.elverel.test.server.testCategories;

/**
 * This interface identifies the tests that are suitable to run as browser-client sanity tests.
 */
public interface IBrowserClientSanityTest { }
