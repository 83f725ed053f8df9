package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.elverel.presModel.generatedObjs.MapServerPresModel;
import com.elverel.presModel.generatedObjs.VisualPresModel;

import org.junit.Assert;

public class MapServerPresModelExt extends BasePresModelExt {

	/**
	 * Return a generated MapServerPresModel
	 * 
	 * @return current mapServer presModel
	 */
	public MapServerPresModel getModel() {
        VisualPresModel presmodel = getVisualPresModel();
		return presmodel == null ? null : presmodel.mapServer;
	}
	
	/**
	 * Return map zoom information.
	 * 
	 * @return the RequestZoom value
	 */
	public float getRequestZoom() {

		MapServerPresModel mapModel = getModel();
		// A missing map model fails the test here instead of raising NullPointerException on the
		// field read.
		Assert.assertNotNull("MapServerPresModel should not be null", mapModel);
		return mapModel.requestZoom;
	}
	
	/**
	 * Return map center latitude information.
	 * 
	 * @return the latitude of center of current map
	 */
	public float getCenterLatitude() {

		MapServerPresModel mapModel = getModel();
		Assert.assertNotNull("MapServerPresModel should not be null", mapModel);
		return mapModel.centerLatitude;
	}
	
	/**
	 * Return map center Longtitude information.
	 * 
	 * @return the longtitude of center of current map
	 */
	public float getCenterLongitude() {

		MapServerPresModel mapModel = getModel();
		Assert.assertNotNull("MapServerPresModel should not be null", mapModel);
		return mapModel.centerLongitude;
	}

    /**
     * Return a generated MapServerPresModel
     *
     * @return current active zone's mapServer presModel
     */
    public MapServerPresModel getActiveModel() {
        VisualPresModel presmodel = getActiveVisualPresModel();
        return presmodel == null ? null: presmodel.mapServer;
    }
}
