/*
 * Models a reference band in one of two forms and tests where a reference line's center X falls
 * against it: a drawn rectangle, or a scaled value with a fill direction.
 */
package com.elverel.test.server.webclientPlatformlib.presmodelabstractions;

import java.awt.Rectangle;

public class DataAlertsReferenceBand {
	boolean m_isFillBelow;
	double m_scaledValue;
	Rectangle m_rectangle;

	public boolean isAboveRefLine(DataAlertsReferenceLine referenceLine) {
		if (m_rectangle != null) {
			// With a rectangle from x=50 to x=150, a line at x=40 is above, a line at x=160 is
			// below, and a line at x=100 is neither.
			return referenceLine.getCenterX() <= m_rectangle.getMinX();
		} else {
			// In value form a line counts only when its center X equals the scaled value within
			// 1e-9; it is then above unless the fill goes below.
			return Math.abs(referenceLine.getCenterX() - m_scaledValue) < .000000001 ? !m_isFillBelow : false;
		}
	}
	
	public boolean isBelowRefLine(DataAlertsReferenceLine referenceLine) {
		if (m_rectangle != null) {
			return referenceLine.getCenterX() >= m_rectangle.getMaxX();
		} else {
			return Math.abs(referenceLine.getCenterX() - m_scaledValue) < .000000001 ? m_isFillBelow : false;
		}
	}
	
	public DataAlertsReferenceBand(Rectangle rectangle) {
		m_rectangle = rectangle;
	}
	
	public DataAlertsReferenceBand(boolean isFillBelow, double scaledValue) {
		m_rectangle = null;
		m_isFillBelow = isFillBelow;
		m_scaledValue = scaledValue;
	}
}
