// Stands in for the product's portal client library: the subscription call of the portal's web
// client API (same protocol and session as WebClientApi).
package com.elverel.vizportal.test.webClientApi;

import static com.elverel.vizportal.test.webClientApi.WebClientApi.call;
import static com.elverel.vizportal.test.webClientApi.WebClientApi.params;

import com.elverel.vizportal.test.webClientApi.viewmodels.SubscriptionViewModel;

public class WebClientSubscriptionApi
{
    private static WebClientSubscriptionApi s_instance;

    protected WebClientSubscriptionApi()
    {
    }

    public static synchronized WebClientSubscriptionApi getSingletonInstance()
    {
        if (s_instance == null)
        {
            s_instance = new WebClientSubscriptionApi();
        }
        return s_instance;
    }

    /**
     * Subscribes a user to a workbook or view ("Workbook" / "View") on a schedule.
     */
    public WebClientResponse<SubscriptionViewModel> createSubscription(String scheduleId, String userName,
            String contentType, String contentId, String subject, String dataConditionType, String message)
    {
        return call("createSubscription", params("scheduleId", scheduleId, "userName", userName,
                "contentType", contentType, "contentId", contentId, "subject", subject,
                "dataConditionType", dataConditionType, "message", message), SubscriptionViewModel.class);
    }
}
