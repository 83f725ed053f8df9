/*
 * Times one tag-list request per iteration, logged in as the next user. It builds a single-value
 * MATCHES filter on "test", sorts by name, and requests the page held in m_params. The response
 * and timer go to processTagsResponse.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.TagListViewModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class GetTagsApiTest extends VizPortalApiBaseTest {

    protected static Logger s_logger = Logger.getLogger(GetTagsApiTest.class);

    /**
     * This class never reassigns the field, so every iteration asks for the same first page of 12
     * tags.
     */
    PagingParams m_params = new PagingParams(0, 12);

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        Map<String, Boolean> entries = new HashMap<String, Boolean>();
        // The only sort key is name, set to true.
        entries.put("name", true);

        // The clause carries the value "test" with the MATCHES operator and becomes the sole
        // clause of the filter built on the next line.
        FilterClause projFilterClause = ApiFilterParamBuilder.constructSingleValueClause("test", FilterClause.Operator.MATCHES);
        FilterParams filter = ApiFilterParamBuilder.constructFilter(projFilterClause);

        m_apiCallTimer = JmeterTimer.start("getTagsApi");
        WebClientResponse<TagListViewModel> tagsResponse = m_webClientApi.getTags(filter, m_params, SortOrderHelper.createFilterClause(entries), 0);
        VizPortalPerfHelper.processTagsResponse(tagsResponse, m_apiCallTimer);
    }

    @Override
    protected String getApiTestName() {
        return "GetTagsApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getNextUser();
    }

}
