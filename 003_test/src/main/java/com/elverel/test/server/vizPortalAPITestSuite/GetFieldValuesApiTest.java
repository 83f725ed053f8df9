/*
 * Runs field-value searches for three field names against workbooks, then views, then datasources,
 * which makes nine searches per iteration. Each search makes an untimed probe call with the
 * current m_params to read totalCount. It then derives new paging from the next iteration, a page
 * size of 12 and that count, and times a second call with the new paging. The response and timer
 * go to processFieldValuesApiResponse.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.FieldListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Resource;

import org.apache.log4j.Logger;

public class GetFieldValuesApiTest extends VizPortalApiBaseTest {

    protected static Logger s_logger = Logger.getLogger(GetFieldValuesApiTest.class);

    /**
     * Every search overwrites this field, so a probe call uses the page chosen by the previous
     * search. Only the very first probe of an instance uses offset 0 and size 12.
     */
    PagingParams m_params = new PagingParams(0, 12);

    /**
     * The same three field names are searched for each of the three resource types.
     */
    private final String[] m_wbviews = {"projectId", "ownerId", "tags"};

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        for (String field : m_wbviews) {
             contentPageSearchFieldValues(field, Resource.Type.WORKBOOK);

        }
        for (String field : m_wbviews) {
            contentPageSearchFieldValues(field, Resource.Type.VIEW);

       }
        for (String field : m_wbviews) {
            contentPageSearchFieldValues(field, Resource.Type.DATASOURCE);
        }
   }

    @Override
    protected String getApiTestName() {
        return "GetFieldValuesApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getNextSiteAdmin();
    }

    private void contentPageSearchFieldValues(String field, Resource.Type resType) throws Exception {
        // First peek at ourselves to figure out how many pages there are.
        WebClientResponse<FieldListViewModel> getFieldsResponse = m_webClientApi.getFieldValues(field, "", m_params, resType, 0);
        int totalItemsCount = getFieldsResponse.viewModel.totalCount;
        // getNextIteration is called once per search, so a single runSpecificSteps advances it
        // nine times.
        m_params = VizPortalPerfHelper.getNextPageParams(getNextIteration(), 12, totalItemsCount);

        // Now we know the params for paging, we can perform the actual search
        m_apiCallTimer = JmeterTimer.start("getFieldNamesApi");
        getFieldsResponse = m_webClientApi.getFieldValues(field,"", m_params, resType, 0);
        VizPortalPerfHelper.processFieldValuesApiResponse(getFieldsResponse, m_apiCallTimer);
    }

}
