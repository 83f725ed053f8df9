/*
 * Shared helpers for permission-focused API tests. They fetch one page of view, workbook, project,
 * datasource or user ids, then read explicit or effective permissions or write explicit ones over
 * those ids. Each response is passed, with a caller's JmeterTimer, to a VizPortalPerfHelper
 * process method. Every id helper makes a first listing call with m_pagingParams0 only to learn
 * totalCount, then asks getNextPageParams for the page tied to the iteration number. Writes send
 * one entry per content id, each carrying every capability set to the same allowed or denied
 * value.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.AuthorizableGranteePermissionViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Capability;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.EffectivePermissionListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ExplicitPermissionListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Project;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.TypedId;
import com.elverel.vizportal.test.webClientApi.viewmodels.TypedIds;
import com.elverel.vizportal.test.webClientApi.viewmodels.User;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;

public abstract class PermissionsApiTestBase extends VizPortalApiBaseTest {

  // Use this parameter to adjust how many content items are read.
  protected int m_itemsCount = 10;

  /**
   * Page size used by getUserIds(int). The two-argument overload takes its own limit instead.
   */
  protected int m_usersCount = 10;

  // Send an explicit perms api call and process the response
  protected void callExplicitPermsAndProcessResponse(
      TypedId.TypedIdType type,
      ArrayList<Integer> contentIds,
      JmeterTimer timer)
      throws Exception {

    // Get explicit permissions for various types of content
    TypedIds typeIds = new TypedIds();
    // One type applies to every id in the list, so a single call never mixes content types.
    typeIds.type = type;
    typeIds.ids = contentIds;

    // This method never stops the timer itself; the timer goes along with the response to the
    // process helper.
    WebClientResponse<ExplicitPermissionListViewModel> expResponse =
        m_webClientApi.getExplicitPermissions(typeIds);

    VizPortalPerfHelper.processExplicitPermsResponse(expResponse, timer);
  }

  // Send an effective perms api call and process the response
  protected void callEffectivePermsAndProcessResponse(
      TypedId.TypedIdType type,
      ArrayList<Integer> contentIds,
      ArrayList<Integer> userIds,
      JmeterTimer timer)
      throws Exception {

    // Same TypedIds shape as the explicit read, but the request also names which users the
    // effective permissions are computed for.
    TypedIds typeIds = new TypedIds();
    typeIds.type = type;
    typeIds.ids = contentIds;

    WebClientResponse<EffectivePermissionListViewModel> expResponse =
        m_webClientApi.getEffectivePermissions(userIds, typeIds);
    VizPortalPerfHelper.processEffectivePermsResponse(expResponse, timer);
  }

  /**
   * Wrapper that fixes the capability value to denied for every capability on every listed content
   * item.
   */
  protected void setEffectiveDeniedPermsAndProcessResponse(
      TypedId.TypedIdType contentType,
      ArrayList<Integer> contentIds,
      TypedId.TypedIdType userOrGroupType,
      Integer userOrGroupId,
      JmeterTimer timer)
      throws Exception {
    setEffectivePermsAndProcessResponse(contentType,
        contentIds,
        userOrGroupType,
        userOrGroupId,
        Capability.CapabilityValueType.denied,
        timer);
  }

  /**
   * Wrapper that fixes the capability value to allowed for every capability on every listed
   * content item.
   */
  protected void setEffectiveAllowedPermsAndProcessResponse(
      TypedId.TypedIdType contentType,
      ArrayList<Integer> contentIds,
      TypedId.TypedIdType userOrGroupType,
      Integer userOrGroupId,
      JmeterTimer timer)
      throws Exception {
    setEffectivePermsAndProcessResponse(contentType,
        contentIds,
        userOrGroupType,
        userOrGroupId,
        Capability.CapabilityValueType.allowed,
        timer);
  }

  // Set explicit perms for a single user or group
  private void setEffectivePermsAndProcessResponse(
      TypedId.TypedIdType contentType,
      ArrayList<Integer> contentIds,
      TypedId.TypedIdType userOrGroupType,
      Integer userOrGroupId,
      Capability.CapabilityValueType cValueType,
      JmeterTimer timer)
      throws Exception {

    ArrayList<AuthorizableGranteePermissionViewModel> permissions =
        getAuthorizableViewModel(
            contentType,
            contentIds,
            userOrGroupType,
            userOrGroupId,
            cValueType);
    // The whole list goes out in one setExplicitPermissions call. An empty contentIds list sends
    // an empty permission list.
    WebClientResponse<ErrorListViewModel> response =
        m_webClientApi.setExplicitPermissions(permissions);
    VizPortalPerfHelper.processWebClientApiResponse(response, timer);
  }

  private ArrayList<AuthorizableGranteePermissionViewModel>
      getAuthorizableViewModel(
          TypedId.TypedIdType contentType,
          ArrayList<Integer> contentIds,
          TypedId.TypedIdType userOrGroupType,
          Integer userOrGroupId,
          Capability.CapabilityValueType cValueType) {
    // Example: contentIds [7, 9], grantee user 42, allowed. This yields two entries, authorizables
    // (contentType,7) and (contentType,9), both with grantee (userOrGroupType,42) and a full
    // all-allowed capability list.
    ArrayList<AuthorizableGranteePermissionViewModel> authModel =
        new ArrayList<AuthorizableGranteePermissionViewModel>();
    for (Integer cid : contentIds) {
      AuthorizableGranteePermissionViewModel singleAuthorizable =
          new AuthorizableGranteePermissionViewModel();
      // New TypedId objects are built per entry, so no two entries share an authorizable or
      // grantee instance.
      TypedId cTypeId = new TypedId();
      cTypeId.id = cid;
      cTypeId.type = contentType;
      TypedId ugTypeId = new TypedId();
      ugTypeId.id = userOrGroupId;
      ugTypeId.type = userOrGroupType;

      singleAuthorizable.authorizable = cTypeId;
      singleAuthorizable.grantee = ugTypeId;
      // Each entry gets its own freshly built capability list rather than a shared one.
      singleAuthorizable.permissions = getCapabilityValues(cValueType);
      authModel.add(singleAuthorizable);
    }
    return authModel;
  }

  private ArrayList<Capability> getCapabilityValues(Capability.CapabilityValueType cValue) {
    ArrayList<Capability> allowList = new ArrayList<Capability>();

    // Walks every CapabilityType constant, so a constant added to the enum is written by these
    // helpers with no change here.
    for (Capability.CapabilityType cType : Capability.CapabilityType.values()) {
      Capability c = new Capability();
      c.capability = cType;
      c.value = cValue;
      allowList.add(c);
    }
    return allowList;
  }

  // Helper to get viewids used for setting permissions on views.
  protected ArrayList<Integer> getViewIds(int iteration) throws Exception {
    ArrayList<Integer> ids = new ArrayList<Integer>();

    // Get site views to calculate a page.
    JmeterTimer timer = JmeterTimer.start("GetViews0");
    // The first call is timed and processed, and serves only to read totalCount for paging.
    WebClientResponse<ViewListViewModel> viewsResponse =
        m_webClientApi.getViews(null, m_pagingParams0, null, 0);
    VizPortalPerfHelper.processViewsResponse(viewsResponse, timer);

    int totalContentItems = viewsResponse.viewModel.totalCount;
    // The page is chosen from the iteration and m_itemsCount, so successive iterations can touch
    // different slices of the site's views.
    PagingParams params = VizPortalPerfHelper.getNextPageParams(
        iteration, m_itemsCount, totalContentItems);

    // Get valid page query
    viewsResponse = m_webClientApi.getViews(null, params, null, 0);

    // The page may hold fewer than m_itemsCount views; an empty page yields an empty id list.
    for (int i = 0; i < viewsResponse.viewModel.views.size(); i++) {
      ids.add(viewsResponse.viewModel.views.get(i).id);
    }
    return ids;
  }

  // Helper to get workbook ids used for setting permissions on workbooks.
  protected ArrayList<Integer> getWorkbookIds(int iteration) throws Exception {
    ArrayList<Integer> ids = new ArrayList<Integer>();

    // Get site workbooks to calculate a page.
    JmeterTimer timer = JmeterTimer.start("GetWorkbooks0");
    // Same two-call pattern as getViewIds: a timed count query, then an untimed page query.
    WebClientResponse<WorkbookListViewModel> wbResponse =
        m_webClientApi.getWorkbooks(null, m_pagingParams0, null, 0);
    VizPortalPerfHelper.processWorkbooksResponse(wbResponse, timer);

    int totalContentItems = wbResponse.viewModel.totalCount;
    // With m_itemsCount at its default of 10, each iteration asks for at most ten workbooks.
    PagingParams params = VizPortalPerfHelper.getNextPageParams(
        iteration, m_itemsCount, totalContentItems);

    // Get valid page query
    wbResponse = m_webClientApi.getWorkbooks(null, params, null, 0);

    for (int i = 0; i < wbResponse.viewModel.workbooks.size(); i++) {
      ids.add(wbResponse.viewModel.workbooks.get(i).id);
    }
    return ids;
  }

  // Helper to get project Ids for the type project
  protected ArrayList<Integer> getProjectIds(int iteration) throws Exception {
    ArrayList<Integer> ids = new ArrayList<Integer>();

    // Get site projects to calculate a page.
    JmeterTimer timer = JmeterTimer.start("GetProjects0");
    // Same count-then-page pattern, applied to projects.
    WebClientResponse<ProjectListViewModel> pResponse =
        m_webClientApi.getProjects(null, m_pagingParams0, null, 0);
    VizPortalPerfHelper.processProjectsResponse(pResponse, timer);

    int totalContentItems = pResponse.viewModel.totalCount;
    PagingParams params = VizPortalPerfHelper.getNextPageParams(
        iteration, m_itemsCount, totalContentItems);

    // Get valid page query
    pResponse = m_webClientApi.getProjects(null, params, null, 0);

    // Ids are collected for every project on the page, with no filtering by name.
    for (int i = 0; i < pResponse.viewModel.projects.size(); i++) {
      ids.add(pResponse.viewModel.projects.get(i).id);
    }
    return ids;
  }

  // Helper to get datasource Ids for the type datasource
  protected ArrayList<Integer> getDatasourceIds(int iteration) throws Exception {
    ArrayList<Integer> ids = new ArrayList<Integer>();

    // Get site datasources to calculate a page.
    JmeterTimer timer = JmeterTimer.start("GetDataSources0");
    // Same count-then-page pattern, applied to datasources.
    WebClientResponse<DatasourceListViewModel> dsResponse =
        m_webClientApi.getDatasources(null, m_pagingParams0, null, 0);
    VizPortalPerfHelper.processDatasourcesResponse(dsResponse, timer);

    int totalContentItems = dsResponse.viewModel.totalCount;
    PagingParams params = VizPortalPerfHelper.getNextPageParams(
        iteration, m_itemsCount, totalContentItems);

    // Get valid page query
    dsResponse = m_webClientApi.getDatasources(null, params, null, 0);

    // The returned order follows the server's page order.
    for (int i = 0; i < dsResponse.viewModel.datasources.size(); i++) {
      ids.add(dsResponse.viewModel.datasources.get(i).id);
    }
    return ids;
  }

  // Helper to get the user ids for users on the site.
  protected ArrayList<Integer> getUserIds(int iteration) throws Exception {
    // Delegates with m_usersCount as the limit.
    return getUserIds(iteration, m_usersCount);
  }

  protected ArrayList<Integer> getUserIds(int iteration, int maxUsers) throws Exception {
    ArrayList<Integer> ids = new ArrayList<Integer>();

    // Get list of users
    JmeterTimer timer = JmeterTimer.start("GetUsers0");
    // Users are listed through m_webClientUGApi, not m_webClientApi, unlike the content helpers.
    WebClientResponse<UserListViewModel> uResponse =
        m_webClientUGApi.getUsers(null, m_pagingParams0, null, 0);
    VizPortalPerfHelper.processUsersResponse(uResponse, timer);

    int totalUserCount = uResponse.viewModel.totalCount;
    // maxUsers serves as the page size, so a caller can request more or fewer users than the
    // default ten.
    PagingParams params = VizPortalPerfHelper.getNextPageParams(iteration, maxUsers, totalUserCount);

    // The page query is untimed, as in the content helpers.
    uResponse = m_webClientUGApi.getUsers(null, params, null, 0);

    for (int i = 0; i < uResponse.viewModel.users.size(); i++) {
      ids.add(uResponse.viewModel.users.get(i).id);
    }
    return ids;
  }
}
