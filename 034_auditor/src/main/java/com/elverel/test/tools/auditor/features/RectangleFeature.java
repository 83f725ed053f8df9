/*
 * Unlike the other features, it keeps its four ints in plain fields rather than in m_properties.
 * They are copied once at construction, so later changes to the source pres model do not affect
 * it.
 */
package com.elverel.test.tools.auditor.features;

import com.elverel.presModel.generatedObjs.RectanglePresModel;
import com.elverel.presModel.generatedObjs.TextRegionPresModel;

/**
 * Small class that stores the rectangle (position and size) of a pres model element.
 */
public class RectangleFeature extends Feature
{
	
	private int m_height;
	private int m_left;
	private int m_top;
	private int m_width;
	
	/**
	 * Private, so a RectangleFeature cannot be built without a source model.
	 */
	private RectangleFeature()
	{	
	}
	
	public RectangleFeature(RectanglePresModel rectanglePresModel)
	{
		m_height = rectanglePresModel.height;
		m_left = rectanglePresModel.left;
		m_top = rectanglePresModel.top;
		m_width = rectanglePresModel.width;
	}
	
	public RectangleFeature(TextRegionPresModel textRegionPresModel)
	{
		// Text regions use x, y, w and h, which map here to left, top, width and height.
		m_height = textRegionPresModel.h;
		m_left = textRegionPresModel.x;
		m_top = textRegionPresModel.y;
		m_width = textRegionPresModel.w;
	}

	public int getHeight()
	{
		return m_height;
	}

	public int getLeft()
	{
		return m_left;
	}

	public int getTop()
	{
		return m_top;
	}

	public int getWidth()
	{
		return m_width;
	}
}
