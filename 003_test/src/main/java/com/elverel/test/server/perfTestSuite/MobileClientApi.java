/*
 * Wraps mobile-client requests: device enrollment through EnrollDeviceMethod, and thumbnail
 * downloads through a private WebClientApi. getSingletonInstance lazily creates one shared
 * instance, while getNewInstance creates independent ones. Every constructor call resets the
 * static sessionManager map, so creating any instance replaces the map that all instances see. The
 * two list helpers fetch at most six thumbnails from a view or workbook response.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.CreateResultViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;
import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public final class MobileClientApi {
    private static MobileClientApi s_mobileClientApi; 
    
    private WebClientApi m_webClientApi = WebClientApi.getNewInstance();
    /**
     * Static yet reassigned by every constructor call, so its contents last only until the next
     * instance is built.
     */
    public static HashMap<String,Queue<String>> sessionManager;
    
    private static void addParamIfNotNull(final Map<String, String> inputParams,
            final String paramName, final Object paramValue) {
        // Null values are skipped and anything else is stored as its toString text; for example,
        // the boxed int 1024 is stored as "1024".
        if (paramValue != null) {
            inputParams.put(paramName, paramValue.toString());
        }
    }
    
    private MobileClientApi() {
        sessionManager = new HashMap<String, Queue<String>>();
    }
    
    public static MobileClientApi getSingletonInstance() {
        // The instance is created on the first call and the same instance is returned afterwards.
        if (s_mobileClientApi == null) {
            s_mobileClientApi = new MobileClientApi();
        }
        return s_mobileClientApi;
    }

    public static MobileClientApi getNewInstance() {
        return new MobileClientApi();
    }
    
    public WebClientResponse<CreateResultViewModel> enrollDeviceMethod(
            int width,
            int height,
            float pixelRatio) {
        EnrollDeviceMethod method = new EnrollDeviceMethod();
        Map<String, String> inputParams = new HashMap<String, String>();
        // The primitives autobox to non-null values, so all three entries are always added.
        addParamIfNotNull(inputParams, "width", width); 
        addParamIfNotNull(inputParams, "height", height);
        addParamIfNotNull(inputParams, "pixelRatio", pixelRatio);
        // Adds a marker key with a null value, which HashMap accepts.
        inputParams.put(StringConstants.add_required_params, null);
        Map<String, Object> responseMap = method.run(inputParams);
        // The raw response map from method.run is converted into a typed response holding a
        // CreateResultViewModel.
        return WebClientResponse.create(responseMap, CreateResultViewModel.class);
    }
    
    public void getThumbnailMethod() {
        HashMap<String, Object> responseMap = new HashMap<String, Object>();
        Viz v = null;
        // Picks a random view from the ViewFetcher singleton. The URL is built from its numeric
        // id, so id 42 gives "vizportal/api/rest/v1/views/42/thumbnail".
        v = ViewFetcher.getInstance().getRandomView();
        
        JmeterTimer testTimer = JmeterTimer.start("GetThumbnail request");
        StringBuilder sheetImageUrl = new StringBuilder()
        .append(String.format("vizportal/api/rest/v1/views/%d/thumbnail", v.getViewId()));
        // The request runs outside the try block, so an exception thrown here reaches the caller;
        // the try covers only recording the code and stopping the timer.
        int responseCode = m_webClientApi.getThumbnail(sheetImageUrl.toString());
        try {
            responseMap.put(StringConstants.responseCode, responseCode);
            // The response code is passed as a third argument when stopping the timer.
            testTimer.stop(String.format("Finished GetThumbnail request. response code: %d", responseCode), true, responseCode);
        } catch (Exception e) {
            String msg = String.format(
                    "Failed GetThumbnail request. Server returned response code %d; Exception: %s", responseCode, e.toString());
            testTimer.stop(msg, false);
        }
    }
    
    /**
     * Runnable that downloads one thumbnail URL through the enclosing instance's m_webClientApi.
     */
    private class DownloadThread implements Runnable {
        private String m_url;
        
        public DownloadThread(Object url) {
            // Keeps the string form of the given object; a null argument throws
            // NullPointerException here.
            m_url = url.toString();
        }
        
        @Override
        public void run() {
            m_webClientApi.getThumbnail(m_url);
        }
        
    }
    
    public void downloadViewThumbnails(WebClientResponse<ViewListViewModel> viewsResponse) throws InterruptedException {
        int count = viewsResponse.viewModel.totalCount;
        // The count is capped at six, so a totalCount of 10 downloads 6 and a totalCount of 4
        // downloads 4. The loop indexes the views list by this count, so the list must hold at
        // least that many entries.
        count = count > 6 ? 6 : count;
        for (int i = 0; i < count; i++) {            
            m_webClientApi.getThumbnail(viewsResponse.viewModel.views.get(i).thumbnailUrl);
        }
    }
    
    public void downloadWorkbookThumbnails(WebClientResponse<WorkbookListViewModel> wbResponse) throws InterruptedException {
        int count = wbResponse.viewModel.totalCount;
        // Applies the same six-item cap to the workbook list, which must likewise hold at least
        // count entries.
        count = count > 6 ? 6 : count;
        for (int i = 0; i < count; i++) {            
            m_webClientApi.getThumbnail(wbResponse.viewModel.workbooks.get(i).thumbnailUrl);
        }
    }
}
