package com.elverel.test.server.testCategories;

/** Identifies tests that run in a Microsoft Edge browser on BrowserStack. */
public interface IBrowserStackEdgeTest { }
