package com.elverel.test.shared.resourceextractor;

/**
 * Kinds of resource files that translations are read from.
 */
public enum ResourceType {
    /**
     * Only JSON and PROPERTIES are indexed by ResourceExtractor.
     */
    TS,
    JSON,
    RESX,
    PROPERTIES
}
