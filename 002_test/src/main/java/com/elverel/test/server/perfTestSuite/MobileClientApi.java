/*
 * Wraps thumbnail downloads for simulated mobile traffic on top of its own WebClientApi.
 * getThumbnailMethod picks a random view from ViewFetcher and times one thumbnail request built
 * from the view id. The download helpers fetch thumbnails for up to six views or workbooks taken
 * from an existing list response. Instances come from getSingletonInstance, which creates one
 * shared object on first use, or from getNewInstance, which makes a fresh one. Every construction
 * replaces the static sessionManager map.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;
import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public final class MobileClientApi {
	/**
	 * Holds the shared instance that getSingletonInstance creates on its first call.
	 */
	private static MobileClientApi s_mobileClientApi = null;
	
    private WebClientApi m_webClientApi = WebClientApi.getNewInstance();
    
    /**
     * Stores the value's toString only when the value is non-null, so an absent value leaves no
     * key at all.
     */
    private static void addParamIfNotNull(Map<String, String> inputParams, String paramName, Object paramValue) {
        if (paramValue != null) {
            inputParams.put(paramName, paramValue.toString());
        }
    }

	/**
     * Session queues keyed by name; reset whenever an instance is created.
     */
    public static HashMap<String, Queue<String>> sessionManager;

	private MobileClientApi() {
		// The map is static, so constructing any instance, including one made by getNewInstance,
		// drops the queues that earlier instances held.
		sessionManager = new HashMap<String, Queue<String>>();
	}

	public static MobileClientApi getSingletonInstance() {
		if (s_mobileClientApi == null)
			s_mobileClientApi = new MobileClientApi();

		return s_mobileClientApi;
	}

	public static MobileClientApi getNewInstance() {
		return new MobileClientApi();
	}

    //get Thumbnail
    public void getThumbnailMethod() {
        HashMap<String, Object> responseMap = new HashMap<String,Object>();
        Viz v=null;
        // Draws on the view pool that LoadSessionSetup initializes through ViewFetcher.
        v  = ViewFetcher.getInstance().getRandomView();
        JmeterTimer testTimer = JmeterTimer.start("GetThumbnail request");
        StringBuilder sheetImageUrl = new StringBuilder();
        // For a view id of 42 this builds "vizportal/api/rest/v1/views/42/thumbnail"; the %d
        // format needs an integral id.
        sheetImageUrl.append(String.format("vizportal/api/rest/v1/views/%d/thumbnail", v.getViewId()));

        // The request is sent before the try, so an exception from it is not caught here.
        int responseCode = m_webClientApi.getThumbnail(sheetImageUrl.toString());

        try {
            responseMap.put(StringConstants.responseCode, responseCode);
            // The response code is passed as a format argument to the timer's message.
            testTimer.stop("Finished GetThumbnail request. response code: %d", true,responseCode);
        } catch (Exception e) 
        {
           String msg = String.format("Failed GetThumbnail request. Server returned response code %d; Exception: %s",responseCode,e.toString());
           testTimer.stop(msg, false);
           
        }     
        
    }

    
    public void downloadViewThumbnails(WebClientResponse<ViewListViewModel> viewsResponse) throws InterruptedException {
        //download thumbnails for up to 6 views from view model
        int count = viewsResponse.viewModel.totalCount;
        // The cap is based on totalCount rather than on the list size: a totalCount of 10 gives 6
        // requests and 4 gives 4.
        count = count>6?6:count;
        for (int i=0; i < count; i++) {
            m_webClientApi.getThumbnail(viewsResponse.viewModel.views.get(i).thumbnailUrl);
        }    
    }
    
    public void downloadWorkbookThumbnails(WebClientResponse<WorkbookListViewModel> wbResponse) throws InterruptedException {
        //download thumbnails for up to 6 workbooks from workbook model
        int count = wbResponse.viewModel.totalCount;
        count = count>6?6:count;
        for (int i=0; i < count; i++) {
            // Same cap of six, applied here to workbook thumbnails.
            m_webClientApi.getThumbnail(wbResponse.viewModel.workbooks.get(i).thumbnailUrl);
        }    
    }

    /**
     * Runnable that downloads a single URL through the enclosing instance's client; the URL is
     * stored as its toString.
     */
    private class DownloadThread implements Runnable {
        private String m_url;

        public DownloadThread(Object url) {  
            this.m_url = url.toString();
        }
        @Override
        public void run() {
            m_webClientApi.getThumbnail(m_url);
        }
    }
}
