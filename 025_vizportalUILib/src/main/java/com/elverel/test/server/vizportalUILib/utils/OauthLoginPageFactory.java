package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.GoogleOauthLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.BoxOauthLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.DropboxOauthLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.EsriOauthLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.OauthLoginPageBase;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.OneDriveOauthLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.QuickBooksOAuthLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.SalesforceOauthLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.ServiceNowOauthLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.SnowflakeOauthLoginPage;

public class OauthLoginPageFactory {
    /**
     * Picks the login page object for the user's OAuth type; an OAuth type not listed in any case
     * below leaves the result null.
     */
    public static OauthLoginPageBase instantiate(OauthUser oauthUser) {
        OauthLoginPageBase oauthLoginPageBase = null;

        switch (oauthUser.getOauthType()) {
            case BOX:
                oauthLoginPageBase = new BoxOauthLoginPage(oauthUser);
                break;

            case DROPBOX:
                oauthLoginPageBase = new DropboxOauthLoginPage(oauthUser);
                break;

            case ESRI:
                oauthLoginPageBase = new EsriOauthLoginPage(oauthUser);
                break;

            // All four Google data types share one Google login page.
            case GOOGLE_ANALYTICS:
            case GOOGLE_DRIVE:
            case GOOGLE_SHEETS:
            case GOOGLE_BIGQUERY:
                oauthLoginPageBase = new GoogleOauthLoginPage(oauthUser);
                break;

            // The Azure types go through the same Microsoft login page as OneDrive.
            case ONEDRIVE:
            case AZUREDATALAKE:
            case AZURESQL:
            case AZURESYNAPSE:
                oauthLoginPageBase = new OneDriveOauthLoginPage(oauthUser);
                break;

            case QUICKBOOKS:
                oauthLoginPageBase = new QuickBooksOAuthLoginPage(oauthUser);
                break;

            case SALESFORCE:
                oauthLoginPageBase = new SalesforceOauthLoginPage(oauthUser);
                break;
                
            case SERVICENOW:
                oauthLoginPageBase = new ServiceNowOauthLoginPage(oauthUser);
                break;
                
            case SNOWFLAKE:
                oauthLoginPageBase = new SnowflakeOauthLoginPage(oauthUser);
                break;
        }

        // Callers get null for unhandled OAuth types and must check before use.
        return oauthLoginPageBase;
    }
}
