/*
 * Declares no members, so it differs from Feature only by its type.
 */
package com.elverel.test.tools.auditor.features;

public class NonStoryDashboardFeature extends Feature
{
}
