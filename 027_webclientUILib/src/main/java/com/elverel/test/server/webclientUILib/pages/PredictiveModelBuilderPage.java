package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientUILib.widgets.PredictiveModelBuilderDefineObjective;
import com.elverel.test.shared.webuilib.components.Control;

/**
 * Page object for the predictive model editor. Its route carries the
 * prometheusPredictiveModelEnabled query flag.
 */
public class PredictiveModelBuilderPage extends PredictiveModelBuilderBasePage<PredictiveModelBuilderPage> {

	/**
	 * Create Page Object using setRelativeUrlForPredictiveModelPage to construct the
	 * BuilderPage part of the route
	 * 
	 * @param pageUrl
	 * @return the new page object
	 */
	public static PredictiveModelBuilderPage createPredictiveModePage(UrlModel pageUrl) {
		// The relative URL is set on pageUrl before the base constructor receives it. A null
		// pageUrl is passed through unchanged.
		return new PredictiveModelBuilderPage(setRelativeUrlForPredictiveModelPage(pageUrl));
	}
	
	/**
	 * Constructs the correct relative URL based on pageUrl
	 * @param pageUrl
	 * @return the same pageUrl with its relative URL set
	 */
	protected static UrlModel setRelativeUrlForPredictiveModelPage(UrlModel pageUrl) {
		// A null pageUrl is returned as null and nothing is set.
		if(pageUrl != null) {
			String siteName = pageUrl.getSiteName();
			if(siteName != null) {
				// With a site name, the first "/#/" becomes "/#/site/<siteName>/". For example,
				// site "Sales" gives
				// "/?prometheusPredictiveModelEnabled=true/#/site/Sales/predictive-model-editor/".
				String RELATIVE_BUILDER_PAGE_URL = "/?prometheusPredictiveModelEnabled=true/#/predictive-model-editor/";
				String updateRelativePrefix = "/#/site/"+siteName+"/";
				RELATIVE_BUILDER_PAGE_URL = RELATIVE_BUILDER_PAGE_URL.replace("/#/", updateRelativePrefix);
				pageUrl.setRelativeUrl(RELATIVE_BUILDER_PAGE_URL);
			}else {
				// Without a site name the route keeps no site segment.
				pageUrl.setRelativeUrl("/?prometheusPredictiveModelEnabled=true/#/predictive-model-editor/");
			}
		}
		return pageUrl;
	}

	public PredictiveModelBuilderPage(UrlModel pageUrl) {
		super(pageUrl);
		Control.initElements(getDriver(), this);
	}

	/**
	 * goalValue and modelAlgorithmFieldValue must not be null, because equalsIgnoreCase is called
	 * on them. The dataset is selected before the outcome field.
	 */
	public void selectDefineObjectiveDropdownValues(String outcomeFieldValue, String goalValue, String modelAlgorithmFieldValue) {
		PredictiveModelBuilderDefineObjective defineObjective = getModelBuilder().getDefineOjbectiveTab();
		defineObjective.selectDatasetDropdownValue();
		defineObjective.selectDropdownOption(defineObjective.getOutcomeFieldDropdown(), outcomeFieldValue);
		
		// goal and modelAlgorithm dropdowns are only touched when the value
		// differs from the defaults "Maximize" and "GLM"
		if(!goalValue.equalsIgnoreCase(PredictiveModelBuilderDefineObjective.GoalOptions.MAXIMIZE.toString())) {
			defineObjective.selectDropdownOption(defineObjective.getGoalDropdown(), goalValue);
		}
		if(!modelAlgorithmFieldValue.equalsIgnoreCase(PredictiveModelBuilderDefineObjective.ModelAlgorithmOptions.GLM.toString())) {
			defineObjective.selectDropdownOption(defineObjective.getModelAlgorithmDropdown(), modelAlgorithmFieldValue);
		}
	}
}
