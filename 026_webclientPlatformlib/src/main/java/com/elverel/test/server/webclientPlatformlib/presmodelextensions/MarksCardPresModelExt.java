/*
 * Returns the marks card pres model of the first viz found on the current dashboard, or null when
 * no visual is found.
 */
package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.elverel.presModel.generatedObjs.MarksCardPresModel;
import com.elverel.presModel.generatedObjs.VisualPresModel;

public class MarksCardPresModelExt extends BasePresModelExt{	
	/**
	 * return a generated MarksCardPresModel
	  * @return current markscard presmodel
	 */
	public MarksCardPresModel getModel() {
		VisualPresModel presmodel = getVisualPresModel();
		return presmodel == null ? null: presmodel.marksCard;
	}

}
