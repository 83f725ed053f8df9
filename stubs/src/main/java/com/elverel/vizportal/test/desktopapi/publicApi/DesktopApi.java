// Stands in for the product's portal client library: the desktop publishing API client (sign in,
// create projects, publish workbook and data source files). Calls are POSTs to
// <host>/desktopapi/v1/<call> with their values as query parameters and a file as the raw body
// (the sign-in sends a form); the server answers XML: <desktopapi><session .../></desktopapi>, <workbook id name/>,
// <datasource id name/>, <project id name/>, or <error code="...">message</error>. The sign-in's
// cookies are kept by TabHttpRequest per thread and host, shared with the web client API.
package com.elverel.vizportal.test.desktopapi.publicApi;

import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.elverel.vizportal.test.helpers.XmlHelper;
import com.elverel.vizportal.test.serverStateManager.ProjectIdentifier;
import com.elverel.vizportal.test.webClientApi.WebClientApi;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class DesktopApi
{
    public static final String API_PATH = "/desktopapi/v1/";

    protected static Logger s_logger = Logger.getLogger(DesktopApi.class);
    private static DesktopApi s_instance;

    protected DesktopApi()
    {
    }

    public static synchronized DesktopApi getSingletonInstance()
    {
        if (s_instance == null)
        {
            s_instance = new DesktopApi();
        }
        return s_instance;
    }

    public static DesktopApi getNewInstance()
    {
        return new DesktopApi();
    }

    /**
     * Signs in to a site ("" or null: the default site). A wrong password answers 401 with no
     * token.
     */
    public UserLoginResponse userLogin(String userName, String password, String siteUrlName)
    {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("username", userName));
        form.add(new BasicNameValuePair("password", password));
        form.add(new BasicNameValuePair("site", siteUrlName == null ? "" : siteUrlName));
        UserLoginResponse response = send(new UserLoginResponse(), "login", query(),
                new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
        response.authenticity_token = XmlHelper.getAttribute(response.xml, "session", "authenticity_token");
        response.workgroup_session_id = XmlHelper.getAttribute(response.xml, "session", "workgroup_session_id");
        return response;
    }

    public CreateProjectResponse createProject(String name, String parentProjectName, String description)
    {
        CreateProjectResponse response = send(new CreateProjectResponse(), "createProject",
                query("name", name, "parent", parentProjectName, "description", description), null);
        response.projectName = XmlHelper.getAttribute(response.xml, "project", "name");
        return response;
    }

    public PublishWorkbookResponse publishWorkbook(ProjectIdentifier project, String name, String uploadType,
            String comment, String fileName, String tags, Boolean overwrite, boolean showTabs, String dbUserName,
            String dbPassword)
    {
        return publishWorkbook(project.name, name, uploadType, comment, fileName, tags, overwrite, showTabs,
                dbUserName, dbPassword);
    }

    /**
     * Uploads a workbook file (.twb or .twbx) to a project; answers 201. A relative file name is
     * looked up in the test workbooks folder of VizportalApiLibConfig. overwrite null means false.
     */
    public PublishWorkbookResponse publishWorkbook(String projectName, String name, String uploadType,
            String comment, String fileName, String tags, Boolean overwrite, boolean showTabs, String dbUserName,
            String dbPassword)
    {
        File file = resolve(fileName, true);
        PublishWorkbookResponse response = send(new PublishWorkbookResponse(), "publishWorkbook",
                publishQuery(projectName, name, uploadType, comment, file, tags, overwrite, showTabs, dbUserName,
                        dbPassword), fileEntity(file));
        response.workbookName = XmlHelper.getAttribute(response.xml, "workbook", "name");
        return response;
    }

    public PublishDatasourceResponse publishDatasource(ProjectIdentifier project, String name, String uploadType,
            String comment, String fileName, String tags, Boolean overwrite)
    {
        return publishDatasource(project.name, name, uploadType, comment, fileName, tags, overwrite);
    }

    /**
     * Uploads a data source file (.tds, .tdsx, .hyper...) to a project; answers 201. A relative
     * file name is looked up in the test data sources folder of VizportalApiLibConfig.
     */
    public PublishDatasourceResponse publishDatasource(String projectName, String name, String uploadType,
            String comment, String fileName, String tags, Boolean overwrite)
    {
        return publishDatasource(projectName, name, null, uploadType, comment, fileName, tags, overwrite);
    }

    protected PublishDatasourceResponse publishDatasource(String projectName, String name, String description,
            String uploadType, String comment, String fileName, String tags, Boolean overwrite)
    {
        File file = resolve(fileName, false);
        Map<String, String> query = publishQuery(projectName, name, uploadType, comment, file, tags, overwrite, null,
                null, null);
        if (description != null)
        {
            query.put("description", description);
        }
        PublishDatasourceResponse response = send(new PublishDatasourceResponse(), "publishDatasource", query,
                fileEntity(file));
        response.datasourceName = XmlHelper.getAttribute(response.xml, "datasource", "name");
        return response;
    }

    // ---- the call itself -------------------------------------------------------------------

    protected static Map<String, String> query(String... namesAndValues)
    {
        Map<String, String> query = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
        {
            if (namesAndValues[i + 1] != null)
            {
                query.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return query;
    }

    protected static Map<String, String> publishQuery(String projectName, String name, String uploadType,
            String comment, File file, String tags, Boolean overwrite, Boolean showTabs, String dbUserName,
            String dbPassword)
    {
        Map<String, String> query = query("project", projectName, "name", name, "uploadType", uploadType,
                "comment", comment, "fileName", file.getName(), "tags", tags,
                "overwrite", String.valueOf(Boolean.TRUE.equals(overwrite)), "dbUserName", dbUserName,
                "dbPassword", dbPassword);
        if (showTabs != null)
        {
            query.put("showTabs", showTabs.toString());
        }
        return query;
    }

    /**
     * The file as given when it exists (or is absolute), else the same name in the test workbooks
     * (or data sources) folder of VizportalApiLibConfig.
     */
    protected static File resolve(String fileName, boolean workbook)
    {
        File file = new File(fileName);
        if (file.isAbsolute() || file.exists())
        {
            return file;
        }
        VizportalApiLibConfig config = VizportalApiLibConfig.getInstance();
        return new File(workbook ? config.getTestWorkbooksLocation() : config.getTestDatasourcesLocation(), fileName);
    }

    protected static HttpEntity fileEntity(File file)
    {
        if (!file.isFile())
        {
            throw new IllegalArgumentException("File to publish not found: " + file.getAbsolutePath());
        }
        return new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM);
    }

    /**
     * Posts a call and fills the response's status and XML.
     */
    protected static <T extends DesktopApiResponse> T send(T response, String call, Map<String, String> query,
            HttpEntity body)
    {
        try
        {
            String url = TabHttpRequest.buildURL(WebClientApi.getServerUrl() + API_PATH + call, query);
            TabHttpResponse httpResponse = TabHttpRequest.post(url, new HashMap<String, String>(), body);
            response.responseCode = httpResponse.getResponseCodeInt();
            response.xml = httpResponse.getContent();
            s_logger.debug(String.format("%s: %d", call, response.responseCode));
            return response;
        }
        catch (IOException | URISyntaxException e)
        {
            throw new RuntimeException(String.format("Desktop API call %s failed", call), e);
        }
    }
}
