/*
 * Reads the calculation pres model that the presentation layer sends with a type-in pill
 * notification or a calculation dialog notification. The instance's CalculationSource picks which
 * event id to look for among the application's presentationLayerNotifications. The matching
 * event's holder is serialized with Gson and parsed as a JSONObject, and its
 * genCalculationPresModel entry is deserialized into CalculationPresModel.
 */
package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.google.gson.Gson;
import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.CalculationPresModel;
import com.elverel.presModel.generatedObjs.NotificationEventPresModel;
import com.elverel.test.server.webclientPlatformlib.presmodel.ApplicationUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class CalculationPresModelExt extends BasePresModelExt {
	private static final String CALCPRESMODELNAME = "genCalculationPresModel";
	private static final String TYPEINNOTIFICATION ="doc:type-in-pill-event";
	private static final String CALCDIALOGNOTIFICATION = "doc:calculation-dialog-event";
	/**
	 *  source type for calculation presmodel, now getModel allow access 
	 *  typein or calculation-dialog presModel.
	 */
	public static enum CalculationSource {TYPEIN, CALCDIALOG}
	/**
	 * Set once by the constructor. Any value other than TYPEIN, null included, selects the
	 * calculation-dialog event.
	 */
	private CalculationSource m_calcSource; 
	
	
	public CalculationPresModelExt(CalculationSource calcSource) {
		m_calcSource = calcSource;
	}
	
	/**
	 * While in typein or calculation-dialog mode, this method gets the generated CalculationPresModel
	 *
	 * @return generated CalculationPresModel for calcSource mode
	 */
	public CalculationPresModel getModel() {
		NotificationEventPresModel notificationEventPm = null;
		
		ApplicationPresModel presmodel = ApplicationUtil.getPresModel();
		if (presmodel != null && presmodel.presentationLayerNotifications != null && presmodel.presentationLayerNotifications.length != 0) {
			String eventId = m_calcSource == CalculationSource.TYPEIN ?
					TYPEINNOTIFICATION : CALCDIALOGNOTIFICATION;
			for (NotificationEventPresModel eventPm: presmodel.presentationLayerNotifications) {
				// The first notification with the matching event id wins, and any later ones with
				// the same id are ignored.
				if (eventId.equals(eventPm.eventId)) {
					notificationEventPm = eventPm;
					break;
				}

			}
			
			if (notificationEventPm != null && notificationEventPm.presModelHolder != null) {
				JSONObject jsonObj = null;
		        Gson gson = new Gson();
		        // The holder is turned into JSON so that its genCalculationPresModel entry can be
		        // read by key without knowing the holder's type.
		        String s = gson.toJson(notificationEventPm.presModelHolder);
		        if(!StringUtils.isEmpty(s)) {
		        	jsonObj = new JSONObject(s);
		        }
		        if (jsonObj != null && jsonObj.has(CALCPRESMODELNAME)) {
		        	JSONObject model = jsonObj.getJSONObject(CALCPRESMODELNAME);
		        	CalculationPresModel calcPresModel = null;
		        	if (model != null) {
		        		calcPresModel = gson.fromJson(model.toString(),
		        				CalculationPresModel.class);
		        	}
		        	return calcPresModel;
		        }
			} 
		} else {
			return null;
		}
		// Reached when no event matched, when the matching event's holder is null, or when the
		// holder has no genCalculationPresModel entry.
		return null;
		
		
	}
	/**
	 * Get value of formula
	 * @return formula string value
	 */
	public String getFormula() {
		// Each getter repeats the full lookup, so it reads whatever notification is present at the
		// time of the call.
		return getModel().formula;
	}
	
	/**
	 * Get value of caption
	 * @return  caption string value
	 */
	
	public String getCaption() {
		return getModel().calculationCaption;
	}
	
	/**
	 * Get the pendingCalcName.
	 * @return the pendingCalcName string value
	 */
	
	public String getPendingCalcName() {
		return getModel().pendingCalcName;
	}
}
