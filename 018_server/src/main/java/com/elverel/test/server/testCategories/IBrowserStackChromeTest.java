package com.elverel.test.server.testCategories;

/** Use this to identify tests that are supposed to run in a Chrome browser on BrowserStack. */
public interface IBrowserStackChromeTest { }
