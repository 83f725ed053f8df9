package com.elverel.test.server.testCategories;

/**
 * Use this on tests that are only suitable to run on Tableau Online.
 */
public interface IOnlineExclusiveTest { }
