/*
 * Times one JMeter get step that lists published datasources and then fetches one of them, chosen
 * at random, by its id. It plugs into OnlineGetResourceBase, whose runTest signs in and calls
 * getResourcesAndVerifyResponse once per requested get, passing a fresh timer each time. This
 * class stops that timer. On any error it also rethrows, so the base marks the whole sample failed
 * and skips the remaining gets.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleDatasourceViewModel;

import java.util.Random;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

public class OnlineGetDatasourceTest extends OnlineGetResourceBase{

    private static Logger s_logger = Logger.getLogger(OnlineGetDatasourceTest.class);

    /**
     * Runs one local pass: session setup first, then setupTest, runTest with two gets, and
     * teardownTest.
     */
    public static void main(String[] args) {
        OnlineGetDatasourceTest getDatasourceTest = new OnlineGetDatasourceTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "C:\\config");
        defaultArgs.addArgument("ServerUrl","https://pod-a.qa.example");
        defaultArgs.addArgument("NumberOfGets", "2");
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        OnlineLoadSessionSetup onlineLoadSessionSetup = new OnlineLoadSessionSetup();
        onlineLoadSessionSetup.runTest(context);
        getDatasourceTest.setupTest(context);
        getDatasourceTest.runTest(context);
        getDatasourceTest.teardownTest(context);
    }

    @Override
    protected void getResourcesAndVerifyResponse(WebClientApi webClientApi, JavaSamplerContext context, JmeterTimer timer) throws Exception{
        // first we will get list of datasources
        s_logger.info("Starting the GetDatasourceTest Test");
        // Only datasources whose isPublished field equals true are listed, and only the first page
        // of up to 100.
        FilterClause isPublishedFilterClause =
                ApiFilterParamBuilder.constructSingleValueClause("isPublished", "true", FilterClause.Operator.EQUALS);
        FilterParams filterParams = ApiFilterParamBuilder.constructFilter(isPublishedFilterClause);
        PagingParams pagingParams = new PagingParams(0,100);
        try {
            WebClientResponse<DatasourceListViewModel> getDatasourcesResponse = webClientApi.getDatasources(filterParams,pagingParams, null,0, false);
            // now we want to get random datasource id out of this pool and then call getDatasourceAPI
            Integer datasourceIndex = new Random().nextInt(Math.min(getDatasourcesResponse.viewModel.totalCount,
                    getDatasourcesResponse.viewModel.datasources.size()));
            Integer datasourceId = getDatasourcesResponse.viewModel.datasources.get(datasourceIndex).id;
            // call getDatasourceAPI
            WebClientResponse<SingleDatasourceViewModel> getDatasourceResponse = webClientApi.getDataSource(datasourceId.toString(), false, 0);
            // simple verify names match
            if(getDatasourceResponse.viewModel.name.equals(getDatasourcesResponse.viewModel.datasources.get(datasourceIndex).name)) {
                String message = "GetDatasource Test succeeded for the user session";
                s_logger.info(message);
            }
            timer.stop("GetDatasource successful", true);
        }
        catch (Exception ex){
            String msg = String.format("Failed to finish GetDatasourceTest. Exception: %s", ex.toString());
            s_logger.error(msg, ex);
            timer.stop(msg, false);
            throw new RuntimeException(msg, ex);
        }
    }
}
