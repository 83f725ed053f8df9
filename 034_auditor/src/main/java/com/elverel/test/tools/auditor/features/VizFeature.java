/*
 * A concrete subclass with no members that lets the abstract VizFeatureBase be instantiated and
 * extended.
 */
package com.elverel.test.tools.auditor.features;

public class VizFeature extends VizFeatureBase
{
}
