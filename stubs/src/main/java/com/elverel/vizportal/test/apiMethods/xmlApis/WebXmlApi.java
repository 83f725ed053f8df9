// Stands in for the product's portal client library: the client of the portal's XML download API.
// Sign-in is a form POST to <host>/xmlapi/v1/signin; each list is a GET of
// <host>/xmlapi/v1/<kind>.xml (users, groups, projects, workbooks, views, datasources, schedules,
// tasks) answered as XML. The session is the sign-in's cookies, kept by TabHttpRequest.
package com.elverel.vizportal.test.apiMethods.xmlApis;

import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class WebXmlApi
{
    public static final String API_PATH = "/xmlapi/v1/";

    protected WebXmlApi()
    {
    }

    public static WebXmlApi getNewInstance()
    {
        return new WebXmlApi();
    }

    private static String url(String call)
    {
        return WebClientApi.getServerUrl() + API_PATH + call;
    }

    /**
     * Signs in to a site ("": the default site); the answer's xml is the server's, 401 for a wrong
     * password.
     */
    public WebClientResponse<SessionViewModel> signIn(String userName, String password, String siteUrlName)
    {
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("username", userName);
        form.put("password", password);
        form.put("site", siteUrlName == null ? "" : siteUrlName);
        try
        {
            TabHttpResponse response = TabHttpRequest.postFormData(url("signin"), new HashMap<String, String>(), form);
            WebClientResponse<SessionViewModel> signIn = new WebClientResponse<SessionViewModel>();
            signIn.responseCode = response.getResponseCodeInt();
            signIn.xml = response.getContent();
            return signIn;
        }
        catch (IOException | URISyntaxException e)
        {
            throw new RuntimeException("XML API sign-in failed", e);
        }
    }

    /**
     * Status code of the download of one list, of the signed-in site ("") or of the site named.
     */
    private int download(String kind, String siteUrlName)
    {
        Map<String, String> query = new HashMap<String, String>();
        if (siteUrlName != null && !siteUrlName.isEmpty())
        {
            query.put("site", siteUrlName);
        }
        try
        {
            return TabHttpRequest.get(url(kind + ".xml"), query, new HashMap<String, String>()).getResponseCodeInt();
        }
        catch (IOException | URISyntaxException e)
        {
            throw new RuntimeException("XML API download failed: " + kind, e);
        }
    }

    public int getUsersXml(String siteUrlName)
    {
        return download("users", siteUrlName);
    }

    public int getGroupsXml(String siteUrlName)
    {
        return download("groups", siteUrlName);
    }

    public int getProjectsXml(String siteUrlName)
    {
        return download("projects", siteUrlName);
    }

    public int getWorkbooksXml(String siteUrlName)
    {
        return download("workbooks", siteUrlName);
    }

    public int getViewsXml(String siteUrlName)
    {
        return download("views", siteUrlName);
    }

    public int getDatasourcesXml(String siteUrlName)
    {
        return download("datasources", siteUrlName);
    }

    public int getSchedulesXml(String siteUrlName)
    {
        return download("schedules", siteUrlName);
    }

    public int getTasksXml(String siteUrlName)
    {
        return download("tasks", siteUrlName);
    }
}
