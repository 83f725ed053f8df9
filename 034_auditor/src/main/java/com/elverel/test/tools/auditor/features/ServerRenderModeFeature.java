/*
 * Has no members of its own, so it differs from Feature only by type.
 */
package com.elverel.test.tools.auditor.features;

public class ServerRenderModeFeature extends Feature
{
}
