package com.elverel.test.server.ImageCompareLib.Configuration;

/**
 * Kinds of values that can be compared.
 */
public enum CompareType {
    /**
     * None of the shown code uses these values.
     */
    IntType,
    BoolType,
    MatchType,
    TeamType,
    StringType
}
