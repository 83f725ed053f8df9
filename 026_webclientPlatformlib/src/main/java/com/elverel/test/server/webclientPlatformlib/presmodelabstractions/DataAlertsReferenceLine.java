/*
 * Holds a reference line's pattern and its horizontal center, which is taken from a drawn
 * rectangle's midpoint or given directly as a scaled value.
 */
package com.elverel.test.server.webclientPlatformlib.presmodelabstractions;

import com.elverel.presModel.generatedObjs.LinePattern;

import java.awt.Rectangle;

public class DataAlertsReferenceLine {
	LinePattern m_linePattern;
	double m_centerX;

	public LinePattern getLinePattern(){
		return m_linePattern;
	}
	
	public double getCenterX(){
		return m_centerX;
	}
	
	public DataAlertsReferenceLine (LinePattern linePattern, Rectangle rectangle) {
		m_linePattern = linePattern;
		// A polyline from (100,20) to (100,300) gives a rectangle of width 0, so the center X is
		// 100.
		m_centerX = rectangle.getCenterX();
	}
	
	public DataAlertsReferenceLine (LinePattern linePattern, double centerX) {
		m_linePattern = linePattern;
		m_centerX = centerX;
	}
}
