// Stands in for the product's generated gateway API client: the dashboard-extension settings
// calls (site safe list, server block list), each one HTTP request through ApiClient.
package com.tableau.tag.swagger.client;

import com.tableau.tag.swagger.ApiClient;
import com.tableau.tag.swagger.ApiException;

public class SettingsApi {
    private static final String SITE = "/v1/settings/dashboard-extensions/site";
    private static final String SERVER = "/v1/settings/dashboard-extensions/server";

    private final ApiClient m_apiClient;

    public SettingsApi(ApiClient apiClient) {
        m_apiClient = apiClient;
    }

    public void dashboardExtensionsSiteSettingsServiceUpdateDashboardExtensionsSiteSettings(
            TableauExtensionsDashboardV1SiteSettings body, String auth) throws ApiException {
        m_apiClient.invoke("PUT", SITE, body, auth, null);
    }

    public void dashboardExtensionsSiteSettingsServiceCreateDashboardExtensionsSafeListItem(
            TableauExtensionsDashboardV1SafeListItem body, String auth) throws ApiException {
        m_apiClient.invoke("POST", SITE + "/safe-list", body, auth, null);
    }

    public TableauExtensionsDashboardV1GetDashboardExtensionsSafeListItemsResponse dashboardExtensionsSiteSettingsServiceGetDashboardExtensionsSafeListItems(
            String auth) throws ApiException {
        return m_apiClient.invoke("GET", SITE + "/safe-list", null, auth,
                TableauExtensionsDashboardV1GetDashboardExtensionsSafeListItemsResponse.class);
    }

    public void dashboardExtensionsSiteSettingsServiceDeleteDashboardExtensionsSafeListItem(String safeListItemLuid,
            String auth) throws ApiException {
        m_apiClient.invoke("DELETE", SITE + "/safe-list/" + m_apiClient.escapeString(safeListItemLuid), null, auth, null);
    }

    public void dashboardExtensionsServerSettingsServiceUpdateDashboardExtensionsServerSettings(
            TableauExtensionsDashboardV1ServerSettings body, String auth) throws ApiException {
        m_apiClient.invoke("PUT", SERVER, body, auth, null);
    }

    public void dashboardExtensionsServerSettingsServiceCreateDashboardExtensionsBlockListItem(
            TableauExtensionsDashboardV1BlockListItem body, String auth) throws ApiException {
        m_apiClient.invoke("POST", SERVER + "/block-list", body, auth, null);
    }

    public TableauExtensionsDashboardV1GetDashboardExtensionsBlockListItemsResponse dashboardExtensionsServerSettingsServiceGetDashboardExtensionsBlockListItems(
            String auth) throws ApiException {
        return m_apiClient.invoke("GET", SERVER + "/block-list", null, auth,
                TableauExtensionsDashboardV1GetDashboardExtensionsBlockListItemsResponse.class);
    }

    public void dashboardExtensionsServerSettingsServiceDeleteDashboardExtensionsBlockListItem(String blockListItemLuid,
            String auth) throws ApiException {
        m_apiClient.invoke("DELETE", SERVER + "/block-list/" + m_apiClient.escapeString(blockListItemLuid), null, auth, null);
    }
}
