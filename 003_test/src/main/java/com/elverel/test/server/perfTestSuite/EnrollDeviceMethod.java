/*
 * Wraps the enrollDevice web-client call for test cases: runit adds width, height and pixelRatio
 * as JSON parameters, times the request from getResponse and records only its HTTP status code.
 * The default check requires that code to be 200, while the custom check passes it to
 * verifyValueIfNeeded.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.vizportal.test.apiMethods.webClient.WebClientAPIMethodBase;
import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;

public class EnrollDeviceMethod extends WebClientAPIMethodBase {

	@Override
	public String getMethodName() {
		return "enrollDevice";
	}

	@Override
	protected void addRequiredCallParameters() {
		// putIfAbsent keeps values the caller gave; only missing keys get the "DEFAULT_VALUE"
		// text.
		m_inputParams.putIfAbsent(StringConstants.width, "DEFAULT_VALUE");
		m_inputParams.putIfAbsent(StringConstants.height, "DEFAULT_VALUE");
		m_inputParams.putIfAbsent(StringConstants.pixelRatio, "DEFAULT_VALUE");
	}

	@Override
	protected Map<String, Object> runit() {
		HashMap<String, Object> responseMap = new HashMap<String, Object>();
		addJsonToParamsListWithKey(StringConstants.width);
		addJsonToParamsListWithKey(StringConstants.height);
		addJsonToParamsListWithKey(StringConstants.pixelRatio);
		JmeterTimer testTimer = JmeterTimer.start("enrollDevice Request");
		TabHttpResponse tabHttpResponse = getResponse();
		int responseCode = 0;
		try {
			responseCode = tabHttpResponse.getResponse().getStatusLine().getStatusCode();
			// The code is stored before the timer stops, so if reading the content length throws,
			// the map still holds it while the sample is marked failed.
			responseMap.put(StringConstants.responseCode, responseCode);
			testTimer.stop("Finished enrollDevice Request", true,
					tabHttpResponse.getContent().length(), String.valueOf(tabHttpResponse.getResponse().getStatusLine().getStatusCode()));
		} catch (Exception e) {
			// On failure the map may lack responseCode, and the failed sample reports 0 when no
			// status was read.
			s_logger.info("Failed to extract all expected values from response. This might be expected based on test case");
			testTimer.stop(String.format(
					"Failed enrollDevice request. Server returned response code %s", responseCode), false);
		}
		return responseMap;
	}

	@Override
	protected void defaultVerification() {
		// The map holds a boxed Integer, so it equals the boxed 200; a missing code compares as
		// null and fails.
		Assert.assertEquals(200, m_response.get(StringConstants.responseCode));
	}

	@Override
	protected void customVerification() {
		verifyValueIfNeeded(StringConstants.responseCode);
	}
}
