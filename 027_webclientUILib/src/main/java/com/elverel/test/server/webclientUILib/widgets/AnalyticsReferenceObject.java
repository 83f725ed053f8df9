package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.shared.webuilib.components.Control;

/**
 * Base reference object class
 */
public abstract class AnalyticsReferenceObject extends Control implements IDraggable {
}
