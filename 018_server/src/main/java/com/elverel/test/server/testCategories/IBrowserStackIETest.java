package com.elverel.test.server.testCategories;

/** Identifies Internet Explorer tests run on BrowserStack. */
public interface IBrowserStackIETest { }
