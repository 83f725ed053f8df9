/*
 * Gives permission API tests shared helpers in two groups. Each id getter makes a first listing
 * call with m_pagingParams0 to learn a total count and turns the iteration and a page size into
 * paging parameters. It then makes a second listing call and returns that call's ids. The getters
 * replace m_apiCallTimer with their own timer, so a caller must start its own timer afterwards.
 * The permission helpers wrap content ids in TypedIds or build grantee permission entries, call
 * the explicit or effective permissions API, and hand the response with the caller's timer to a
 * VizPortalPerfHelper processor.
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

/**
 * Base class for permissions API tests. Contains common methods and member variables.
 */
abstract public class PermissionsApiTestBase extends VizPortalApiBaseTest
{
    /**
     * Page size passed to getNextPageParams by the view, workbook, project and datasource id
     * getters.
     */
    protected int m_itemsCount = 10;
    /**
     * Default page size for getUserIds(int); the two-argument overload lets callers pass another.
     */
    protected int m_usersCount = 10;
    
    /*
     * Helper method to call explicit permissions API and check the response. 
     */
    protected void callExplicitPermsAndProcessResponse(TypedId.TypedIdType type, ArrayList<Integer> contentIds, JmeterTimer timer) throws Exception
    {
        // All content ids share one type, so different content kinds need separate calls.
        TypedIds typeIds = new TypedIds();
        typeIds.type = type;
        typeIds.ids = contentIds;
       
        // Get explicit perms for content
        WebClientResponse<ExplicitPermissionListViewModel> expResponse = m_webClientApi.getExplicitPermissions(typeIds);        
        // The caller's timer is passed through; this method itself neither starts nor stops it.
        VizPortalPerfHelper.processExplicitPermsResponse(expResponse, timer);    
    }
    
    /*
     * Helper method to call effective permissions API and check the response. 
     */
    protected void callEffectivePermsAndProcessResponse(TypedId.TypedIdType type, ArrayList<Integer> contentIds, ArrayList<Integer> userIds, JmeterTimer timer) throws Exception
    {
        TypedIds typeIds = new TypedIds();
        typeIds.type = type;
        typeIds.ids = contentIds;
       
        // Get effective perms for content
        WebClientResponse<EffectivePermissionListViewModel> expResponse = m_webClientApi.getEffectivePermissions(userIds, typeIds);        
        // The user ids and the typed content ids go out in one request, and the caller's timer is
        // handled as in the explicit-permissions helper.
        VizPortalPerfHelper.processEffectivePermsResponse(expResponse, timer);      
    }
    
    /*
     * Helper method to call set permission API and check the response. 
     */
    protected void setEffectiveDeniedPermsAndProcessResponse(TypedId.TypedIdType contentType, ArrayList<Integer> contentIds, TypedId.TypedIdType userOrGroupType, Integer userOrGroupId, JmeterTimer timer) throws Exception
    {
         // Deny all capabilities on the content
        setEffectivePermsAndProcessResponse(contentType, contentIds, userOrGroupType, userOrGroupId, Capability.CapabilityValueType.denied, timer);      

    }
    
    /*
     * Helper method to call set permission API and check the response 
     */
    protected void setEffectiveAllowedPermsAndProcessResponse(TypedId.TypedIdType contentType, ArrayList<Integer> contentIds, TypedId.TypedIdType userOrGroupType, Integer userOrGroupId, JmeterTimer timer) throws Exception
    {
        // Same as the denied variant except that every capability is set to allowed.
        setEffectivePermsAndProcessResponse(contentType, contentIds, userOrGroupType, userOrGroupId, Capability.CapabilityValueType.allowed, timer);      
    }
    
    /*
     * Helper method to call ExplicitPermissions API and check the response 
     */
    private void setEffectivePermsAndProcessResponse(TypedId.TypedIdType contentType, ArrayList<Integer> contentIds, TypedId.TypedIdType userOrGroupType, Integer userOrGroupId, Capability.CapabilityValueType cValueType, JmeterTimer timer) throws Exception
    {
        // Builds the full request body first; an empty contentIds yields an empty list that is
        // still sent.
        ArrayList<AuthorizableGranteePermissionViewModel> permissions = getAuthorizableViewModel(contentType, contentIds, userOrGroupType, userOrGroupId, cValueType);
        
        // Set explicit perms for content
        WebClientResponse<ErrorListViewModel> response = m_webClientApi.setExplicitPermissions(permissions);        
        VizPortalPerfHelper.processWebClientApiResponse(response, timer);      
    }

    /*
     * Helper method to get AuthorizableGranteePermissionViewModel given two set of TypedId, and CapabilityValueType
     */
    private ArrayList<AuthorizableGranteePermissionViewModel> getAuthorizableViewModel(TypedId.TypedIdType contentType, ArrayList<Integer> contentIds, TypedId.TypedIdType userOrGroupType, Integer userOrGroupId, Capability.CapabilityValueType cValueType)
    {
        ArrayList<AuthorizableGranteePermissionViewModel> authModel = new ArrayList<AuthorizableGranteePermissionViewModel>();
        
        // One entry per content id, all for the same grantee; for example, content ids [4, 9] with
        // grantee 7 give two entries, 4 to 7 and 9 to 7.
        for (Integer cid : contentIds)
        {
            AuthorizableGranteePermissionViewModel singleAuthorizable = new AuthorizableGranteePermissionViewModel();
            TypedId cTypeId = new TypedId();
            cTypeId.id = cid;
            cTypeId.type = contentType;
            
            // A fresh grantee TypedId is built for each entry, so the entries share no TypedId
            // objects.
            TypedId ugTypeId = new TypedId();
            ugTypeId.id = userOrGroupId;
            ugTypeId.type = userOrGroupType;
            
            singleAuthorizable.authorizable = cTypeId;
            singleAuthorizable.grantee = ugTypeId;
            // Each entry gets its own newly built capability list, all set to the one requested
            // value.
            singleAuthorizable.permissions = getCapabilityValues(cValueType);
                    
            authModel.add(singleAuthorizable);
        }
        
        return authModel;
    }
    
    private ArrayList<Capability> getCapabilityValues(Capability.CapabilityValueType cValue)
    {
        ArrayList<Capability> allowList = new ArrayList<Capability>();
        // values() yields every CapabilityType constant in declaration order, so each capability
        // is set, not a subset.
        for (Capability.CapabilityType cType : Capability.CapabilityType.values())
        {
            Capability c = new Capability();
            c.capability = cType;
            c.value = cValue;
            allowList.add(c);
        }
        
        return allowList;
    }
    
    /**
     * Returns ids of one page of views, sized by m_itemsCount and chosen by iteration, and leaves
     * m_apiCallTimer set to the GetViews0 timer.
     */
    protected ArrayList<Integer> getViewIds(int iteration) throws Exception
    {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        
        // Get the paging params
        m_apiCallTimer = JmeterTimer.start("GetViews0");
        // This first call only learns the total; its response goes through the helper with the
        // GetViews0 timer.
        WebClientResponse<ViewListViewModel> viewsResponse = m_webClientApi.getViews(null, m_pagingParams0, null, 0);
        VizPortalPerfHelper.processViewsResponse(viewsResponse, m_apiCallTimer);
        int totalContentItems = viewsResponse.viewModel.totalCount;
        // The iteration and m_itemsCount pick a page within totalContentItems by the helper's
        // rule.
        PagingParams params = VizPortalPerfHelper.getNextPageParams(iteration, m_itemsCount, totalContentItems);
        // The page call's response is read directly, with no helper processing and no timer.
        viewsResponse = m_webClientApi.getViews(null, params, null, 0);
        
        // Collects the integer ids in page order; an empty page returns an empty list.
        for (int i = 0; i < viewsResponse.viewModel.views.size(); i++)
            ids.add(viewsResponse.viewModel.views.get(i).id);
                
        return ids;
    }

    /**
     * Same two-call pattern as getViewIds, for workbooks, using the GetWorkbooks0 timer.
     */
    protected ArrayList<Integer> getWorkbookIds(int iteration) throws Exception
    {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        
        // Get the paging params
        m_apiCallTimer = JmeterTimer.start("GetWorkbooks0");
        WebClientResponse<WorkbookListViewModel> wbResponse = m_webClientApi.getWorkbooks(null, m_pagingParams0, null, 0);
        VizPortalPerfHelper.processWorkbooksResponse(wbResponse, m_apiCallTimer);
        int totalContentItems = wbResponse.viewModel.totalCount;
        PagingParams params = VizPortalPerfHelper.getNextPageParams(iteration, m_itemsCount, totalContentItems);
        wbResponse = m_webClientApi.getWorkbooks(null, params, null, 0);
        
        for (int i = 0; i < wbResponse.viewModel.workbooks.size(); i++)
            ids.add(wbResponse.viewModel.workbooks.get(i).id);
                
        return ids;
    }
    
    /**
     * Same two-call pattern as getViewIds, for projects, using the GetProjects0 timer.
     */
    protected ArrayList<Integer> getProjectIds(int iteration) throws Exception
    {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        
        // Get the paging params
        m_apiCallTimer = JmeterTimer.start("GetProjects0");
        WebClientResponse<ProjectListViewModel> pResponse = m_webClientApi.getProjects(null, m_pagingParams0, null, 0);
        VizPortalPerfHelper.processProjectsResponse(pResponse, m_apiCallTimer);
        int totalContentItems = pResponse.viewModel.totalCount;
        PagingParams params = VizPortalPerfHelper.getNextPageParams(iteration, m_itemsCount, totalContentItems);
        pResponse = m_webClientApi.getProjects(null, params, null, 0);  
        
        for (int i = 0; i < pResponse.viewModel.projects.size(); i++)
            ids.add(pResponse.viewModel.projects.get(i).id);
                
        return ids;
    }
    
    /**
     * Same two-call pattern as getViewIds, for data sources, using the GetDataSources0 timer.
     */
    protected ArrayList<Integer> getDatasourceIds(int iteration) throws Exception
    {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        
        // Get the paging params
        m_apiCallTimer = JmeterTimer.start("GetDataSources0");
        WebClientResponse<DatasourceListViewModel> dsResponse = m_webClientApi.getDatasources(null, m_pagingParams0, null, 0);
        VizPortalPerfHelper.processDatasourcesResponse(dsResponse, m_apiCallTimer);
        int totalContentItems = dsResponse.viewModel.totalCount;
        PagingParams params = VizPortalPerfHelper.getNextPageParams(iteration, m_itemsCount, totalContentItems);
        dsResponse = m_webClientApi.getDatasources(null, params, null, 0);   
        
        for (int i = 0; i < dsResponse.viewModel.datasources.size(); i++)
            ids.add(dsResponse.viewModel.datasources.get(i).id);
                
        return ids;
    }
    
    protected ArrayList<Integer> getUserIds(int iteration) throws Exception
    {
        // Uses m_usersCount, which is 10 unless a subclass changes it, as the page size.
        return getUserIds(iteration, m_usersCount);
    }
    
    /**
     * Lists users with getUsers under the GetUsers0 timer and returns their ids as Integers, ready
     * for TypedId and effective-permission calls.
     */
    protected ArrayList<Integer> getUserIds(int iteration, int maxUsers) throws Exception
    {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        
        m_apiCallTimer = JmeterTimer.start("GetUsers0");
        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getUsers(null, m_pagingParams0, null, 0);
        VizPortalPerfHelper.processUsersResponse(uResponse, m_apiCallTimer);
        int totalUserCount = uResponse.viewModel.totalCount;
        // maxUsers is the page size; for example, getUserIds(iteration, 5) asks for a page of 5
        // users within totalUserCount.
        PagingParams params = VizPortalPerfHelper.getNextPageParams(iteration, maxUsers, totalUserCount);
        uResponse = m_webClientUGApi.getUsers(null, params, null, 0);  
        
        // Only the second, untimed page call supplies the returned ids.
        for (int i = 0; i < uResponse.viewModel.users.size(); i++)
            ids.add(uResponse.viewModel.users.get(i).id);
                
        return ids;
    }
}
