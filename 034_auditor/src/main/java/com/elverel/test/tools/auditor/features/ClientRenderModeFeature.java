/*
 * Adds no keys of its own; it has only the base property map.
 */
package com.elverel.test.tools.auditor.features;

public class ClientRenderModeFeature extends Feature {
}
