package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.WebClientUserApi;
import com.elverel.vizportal.test.webClientApi.viewmodels.ActionIdViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.AlertCountViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.AlertListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ContentListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.CreateResultViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatabaseListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.EffectivePermissionListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Error;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ExplicitPermissionListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FavoriteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FieldListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Group;
import com.elverel.vizportal.test.webClientApi.viewmodels.GroupListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ResultsListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleProjectViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleWorkbookViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteNamesListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.TagListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.TaskListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.User;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserSiteRoleListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class VizPortalPerfHelper {
	private static Logger s_logger = Logger.getLogger(VizPortalPerfHelper.class);
	private static final int SLEEP_TIME_SOLR_CALL = 200;
	private static final int MAX_SOLR_CALLS = 100;

	/**
	 * Replays the home page's count queries in order, timing each one under its own sampler label.
	 * Any failed call throws and skips the remaining calls.
	 */
	public static void makeHomePageCountCalls(WebClientApi webClientApi) throws Exception
	{
		// Make the select count of all objects that the home page makes
        FilterParams dsParams = ApiFilterParamBuilder.constructFilter(ApiFilterParamBuilder.constructSingleValueClause("isPublished", "true", FilterClause.Operator.EQUALS));
        // Page size 0 asks only for totals, so these calls measure the count queries without
        // fetching items.
        PagingParams pagingParams0 = new PagingParams(0, 0);
        // The one call that actually loads items, 18 projects from offset 0.
        PagingParams pagingParams18 = new PagingParams(0, 18);

        JmeterTimer apiCallTimer = JmeterTimer.start("GetDataSources0");
        WebClientResponse<DatasourceListViewModel> dsResponse = webClientApi.getDatasources(dsParams, pagingParams0, null, 0);
        processDatasourcesResponse(dsResponse, apiCallTimer);

        apiCallTimer = JmeterTimer.start("GetWorkbooks0");
        WebClientResponse<WorkbookListViewModel> wbResponse = webClientApi.getWorkbooks(null, pagingParams0, null, 0);
        processWorkbooksResponse(wbResponse, apiCallTimer);

        apiCallTimer = JmeterTimer.start("GetProjects0");
        WebClientResponse<ProjectListViewModel> projResponse = webClientApi.getProjects(null, pagingParams0, null, 0);
        processProjectsResponse(projResponse, apiCallTimer);

        apiCallTimer = JmeterTimer.start("GetViews0");
        WebClientResponse<ViewListViewModel> viewsResponse = webClientApi.getViews(null, pagingParams0, null, 0);
        processViewsResponse(viewsResponse, apiCallTimer);

        // Reuses the projects processor, so a failure here carries the same "GetProjects" label as
        // the count call above.
        apiCallTimer = JmeterTimer.start("get projects");
        projResponse = webClientApi.getProjects(null, pagingParams18, null, 0);
        processProjectsResponse(projResponse, apiCallTimer);

        apiCallTimer = JmeterTimer.start("get user alerts count");
        WebClientResponse<AlertCountViewModel> alertsCountResponse = webClientApi.getUserAlertCount();
        processAlertsCountResponse(alertsCountResponse, apiCallTimer);
	}

	/**
	 * Validate a generic ViewModel response
	 * If there are errors the call will throw an exception
	 * @param responseViewModel
	 * @throws Exception
	 */
	public static void validateResponse(Object responseViewModel) throws Exception
	{
		// Throws on view model errors instead of logging them.
		validateResponse(responseViewModel, true);
	}

	/**
	 * Validate a generic ViewModel response
	 * @param responseViewModel
	 * @param throwOnException - true if the method should throw on any error instead of logging to the logger
	 * @throws Exception
	 */
	public static void validateResponse(Object responseViewModel, boolean throwOnException) throws Exception
	{
		// Checks only run when json is null; a response that carries json passes without any
		// check.
		if(((WebClientResponse)responseViewModel).json == null) {
			// A non-200 code always throws, even when throwOnException is false; that flag only
			// governs view model errors.
			if (((WebClientResponse)responseViewModel).responseCode != 200 ) {
				throw new Exception("responseCode != 200");
			}
			// Unchecked cast: the view model is treated as an ErrorListViewModel whatever its real
			// type.
			WebClientResponse<ErrorListViewModel> response = (WebClientResponse<ErrorListViewModel>)responseViewModel;
			if((response.viewModel != null) && (response.viewModel).errors != null && (response.viewModel).errors.size() > 0) {
				if(throwOnException) {
					throw new Exception("responseCode == 200 but failed with viewmodel errors");
				}
				else {
					s_logger.error("responseCode == 200 but failed with viewmodel errors");
				}
			}
		 }
	}
    /**
     * True when the response is null, the code is not 200, the view model is null, or the errors
     * list is non-empty. An empty or null errors list with code 200 counts as success.
     */
    public static <T extends ErrorListViewModel> boolean hasErrors(WebClientResponse<T> response)
    {
        return !(response != null && response.responseCode == 200 && response.viewModel != null && (response.viewModel == null || response.viewModel.errors == null || response.viewModel.errors.size() <= 0));
    }

	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param usersResponse
	 */
	public static void processUsersResponse(WebClientResponse<UserListViewModel> usersResponse, JmeterTimer timer) throws Exception {
		// Each process helper follows the same order: stop the timer with a failed sample, then
		// throw, so the failure is recorded before the exception unwinds the scenario.
		if (hasErrors(usersResponse)) {
			timer.stop("GetUsers returned errors", false);
			throw new Exception("GetUsers failed");
		}
		// The success sample is written only after the error check passes.
		timer.stop("GetUsers successful", true);
	}

	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param groupsResponse
	 */
	public static void processGroupsResponse(WebClientResponse<GroupListViewModel> groupsResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(groupsResponse)) {
			timer.stop("GetGroups returned errors", false);
			throw new Exception("GetGroups failed");
		}
		timer.stop("GetGroups successful", true);
	}
	
	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param viewsResponse
	 */
	public static void processViewsResponse(WebClientResponse<ViewListViewModel> viewsResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(viewsResponse)) {
			timer.stop("GetViews returned errors", false);
			throw new Exception("GetViews failed");
		}
		timer.stop("GetViews successful", true);
	}

    /**
     * Verify that the webclient api call had no errors - throws an exception if it did
     * @param alertsResponse
     */
    public static void processAlertsCountResponse(WebClientResponse<AlertCountViewModel> alertsResponse,
            JmeterTimer timer) throws Exception {
        // Like the other helpers this goes through hasErrors, so a non-200 code or a null view
        // model is treated as a failure and the timer is stopped.
        if (hasErrors(alertsResponse)) {
            timer.stop("GetAlertsCount returned errors", false);
            throw new Exception("GetAlertsCount failed");
        }
        timer.stop("GetAlertsCount successful", true);
    }

	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param wbResponse
	 */
	public static void processWorkbooksResponse(WebClientResponse<WorkbookListViewModel> wbResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(wbResponse)) {
			timer.stop("GetWorkbooks returned errors", false);
			throw new Exception("GetWorkbooks failed");
		}
		timer.stop("GetWorkbooks successful", true);
	}
	
	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param favoritesResponse
	 */
	public static void processFavoritesResponse(WebClientResponse<FavoriteListViewModel> favoritesResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(favoritesResponse)) {
			timer.stop("GetFavorites returned errors", false);
			throw new Exception("GetFavorites failed");
		}
		timer.stop("GetFavorites successful", true);
	}
	
	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param projResponse
	 */
	public static void processProjectsResponse(WebClientResponse<ProjectListViewModel> projResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(projResponse)) {
			timer.stop("GetProjects returned errors", false);
			throw new Exception("GetProjects failed");
		}
		timer.stop("GetProjects successful", true);
	}

	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param dsResponse
	 */
	public static void processDatasourcesResponse(WebClientResponse<DatasourceListViewModel> dsResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(dsResponse)) {
			timer.stop("GetDatasources returned errors", false);
			throw new Exception("GetDatasources failed");
		}
		timer.stop("GetDatasources successful", true);
	}

	/**
	 * Verify that the webclient api call had no errors - throws an exception if it did
	 * @param dbResponse
	 */
	public static void processDatabasesResponse(WebClientResponse<DatabaseListViewModel> dbResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(dbResponse)) {
			timer.stop("GetDatabases returned errors", false);
			throw new Exception("GetDatabases failed");
		}
		timer.stop("GetDatabases successful", true);
	}

	/**
	 * Verify that the webclient api call had no errors - throws an exception if it did
	 * @param ecResponse
	 */
	public static void processExploreContentResponse(WebClientResponse<ContentListViewModel> ecResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(ecResponse)) {
			timer.stop("ExploreContent returned errors", false);
			throw new Exception("ExploreContent failed");
		}
		timer.stop("ExploreContent successful", true);
	}

	/**
	 * Verify that the webclient api call had no errors - throws an exception if it did
	 * @param fResponse
	 */
	public static void processFacetContentResponse(WebClientResponse<ContentListViewModel> fResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(fResponse)) {
			timer.stop("FacetContent returned errors", false);
			throw new Exception("FacetContent failed");
		}
		timer.stop("FacetContent successful", true);
	}

	/**
	 * Verify that the webclient api call had no errors - throws an exception if it did
	 * @param response
	 */
	public static void processSetProjectNameResponse(WebClientResponse<ErrorListViewModel> response, JmeterTimer timer) throws Exception {
		if(hasErrors(response)) {
			timer.stop("SetProjectName returned errors", false);
			throw new Exception("SetProjectName failed");
		}
		timer.stop("SetProjectName successful", true);
	}

	/**
	 * Verify that the webclient api call had no errors - throws an exception if it did
	 * @param response
	 */
	public static void processRenameWorkbookResponse(WebClientResponse<ErrorListViewModel> response, JmeterTimer timer) throws Exception {
		if(hasErrors(response)) {
			timer.stop("RenameWorkbook returned errors", false);
			throw new Exception("RenameWorkbook failed");
		}
		timer.stop("RenameWorkbook successful", true);
	}

	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param bResponse
	 */
	public static void processBatchResponse(WebClientResponse<ErrorListViewModel> bResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(bResponse)) {
			timer.stop("BatchAction returned errors", false);
			throw new Exception("BatchAction failed");
		}
		timer.stop("BatchAction successful", true);
	}

	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param bResponse
	 */
	public static boolean processBatchResponseWithResults(WebClientResponse<ResultsListViewModel> bResponse, List<String> acceptableErrors, JmeterTimer timer) throws Exception {
		boolean hasErrors = false;
		// A null view model throws a NullPointerException here before the timer is stopped.
		if(bResponse.viewModel.errors != null && bResponse.viewModel.errors.size() > 0) {
			hasErrors = true;
			String errorString = "";
			for(Error e : bResponse.viewModel.errors) {
				// When acceptableErrors is null no error is collected, so every error is tolerated
				// rather than failing the call.
				if(acceptableErrors != null && !acceptableErrors.contains(e.code)) {
					// Each rejected error adds "code:message, ", with an empty message for a blank
					// one, for example "E1:denied, E2:, ".
					errorString += ( e.code + ":" + (StringUtils.isBlank(e.message) ? "" : e.message) + ", ");
				}	
			}
			// The timer is stopped as failed only when some error was not tolerated; otherwise
			// execution falls through to the success stop below.
			if(!StringUtils.isBlank(errorString)) {
				timer.stop("BatchAction returned errors:" + errorString, false);
				throw new Exception("BatchAction failed due to:" + errorString);
			}
		}
		timer.stop("BatchAction successful", true);
		return !hasErrors;
	}
	
	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param sitesResponse
	 * @throws Exception
	 */
	public static void processSitesResponse(WebClientResponse<SiteListViewModel> sitesResponse, JmeterTimer timer) throws Exception {
		if (hasErrors(sitesResponse)) {
			timer.stop("GetSites returned errors", false);
			throw new Exception("GetSites failed");
		}
		timer.stop("GetSites successful", true);
	}
	
	public static void processSiteResponse(WebClientResponse<SiteViewModel> siteResponse, JmeterTimer timer) throws Exception {
		if (hasErrors(siteResponse)) {
			timer.stop("GetSite returned errors", false);
			throw new Exception("GetSite failed");
		}
		timer.stop("GetSite successful", true);
	}
	
	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param expResponse
	 * @throws Exception
	 */
	public static void processExplicitPermsResponse(WebClientResponse<ExplicitPermissionListViewModel> expResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(expResponse)) {
			timer.stop("GetExplicitPerms returned errors", false);
			throw new Exception("GetExplicitPerms failed");
		}
		timer.stop("GetExplicitPerms successful", true);
	}

	/**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param effResponse
	 * @throws Exception
	 */
	public static void processEffectivePermsResponse(WebClientResponse<EffectivePermissionListViewModel> effResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(effResponse)) {
			timer.stop("GetEffectivePerms returned errors", false);
			throw new Exception("GetEffectivePerms failed");
		}
		timer.stop("GetEffectivePerms successful", true);
	}
	
	/**
	 * Only the HTTP code is checked; view model errors are ignored, so this suits responses of any
	 * type.
	 */
	public static void processWebClientApiResponse(WebClientResponse<?> response, JmeterTimer timer) throws Exception {
        if (response.responseCode != 200) {
        	timer.stop("WebClientApiResponse response code is not 200", false);
            throw new Exception("WebClientApiResponse response code is not 200");
        } else {
        	timer.stop("success", true);
        }
    }

	/**
	 * Helper method to construct paging params for next page of items based on batchindex and total count
	 * @param index
	 * @param itemPerPage
	 * @param totalItems
	 * @return
	 */
    public static PagingParams getNextPageParams(int index, int itemPerPage, int totalItems) { 
		int startIndex = index * itemPerPage;
		PagingParams params; 
		// Offset 0 is always accepted, even when totalItems is 0.
		if(startIndex < totalItems) {
			params = new PagingParams(startIndex, itemPerPage);
		}
		else {
			params = new PagingParams(0, itemPerPage);	
		}
		return params;
	}

    public static void processCreateGroupResponse(WebClientResponse<CreateResultViewModel> cResponse,
            JmeterTimer timer) throws Exception {
        if (hasErrors(cResponse)) {
            timer.stop("Create group failed", false);
            // Appends the first error to the message; when hasErrors is true because of a non-200
            // code or a null view model, this line itself can throw a NullPointerException or an
            // index error instead.
            throw new Exception("Create group failed" + cResponse.viewModel.errors.get(0));
        }
        timer.stop("Create group success", true);
    }

    public static void processGetGroupResponse(WebClientResponse<Group> getGroupResponse, JmeterTimer timer)
            throws Exception {
        // Success needs code 200 and a non-empty group name; a null view model throws a
        // NullPointerException rather than reaching the failure branch.
        if (getGroupResponse.responseCode == 200 && !StringUtils.isEmpty(getGroupResponse.viewModel.groupName)) {
            timer.stop("Get group success", true);
        } else {
            timer.stop("Get group failed", false);
            throw new Exception("Get group failed");
        }
    }

    public static void processGetProjectResponse(WebClientResponse<SingleProjectViewModel> getProjResponse,
            JmeterTimer timer) throws Exception {
        if (hasErrors(getProjResponse)) {
            timer.stop("Get project failed", false);
            throw new Exception("Get project failed");
        }
        timer.stop("Get project success", true);
    }

    public static void processCreateProjectResponse(WebClientResponse<CreateResultViewModel> pResponse,
            JmeterTimer timer) throws Exception {
        if (hasErrors(pResponse)) {
            timer.stop("Create project failed", false);
            throw new Exception("Create project failed");
        }
        timer.stop("Create project success", true);
    }

    /**
     * @param newSiteResponse
     * @param timer 
     * @throws Exception 
     */
    public static void processCreateNewSiteResponse(WebClientResponse<SiteViewModel> newSiteResponse, JmeterTimer timer) throws Exception {
        if (hasErrors(newSiteResponse)) {
            timer.stop("Create site failed", false);
            throw new Exception("Create site failed");
        }
        timer.stop("Create site success", true);
    }

    /**
     * @param getSiteResponse
     * @param timer 
     * @throws Exception 
     */
    public static void processGetSiteResponse(WebClientResponse<SiteViewModel> getSiteResponse, JmeterTimer timer) throws Exception {
        if (hasErrors(getSiteResponse)) {
            timer.stop("Get site failed", false);
            throw new Exception("Get site failed");
        }
        timer.stop("Get site success", true);
    }

    /**
     * @param delResponse
     * @param timer 
     */
    public static void processDeleteSitesResponse(WebClientResponse<ActionIdViewModel> delResponse, JmeterTimer timer) {
        // The null check comes first, so a missing response is logged as a failure rather than
        // throwing.
        if (delResponse != null && delResponse.responseCode == 200) {
            timer.stop("DeleteSites success", true);
        } else {
            timer.stop("DeleteSites failed", false);
        }
    }

    public static void processImportResponse(WebClientResponse<UserListViewModel> importResponse, JmeterTimer timer)
            throws Exception {
        if (hasErrors(importResponse)) {
            timer.stop("Import user failed", false);
            throw new Exception("Import user failed");
        }
        timer.stop("Import user success", true);
    }

    public static void processCreateUserResponse(WebClientResponse<UserListViewModel> createResponse, JmeterTimer timer)
            throws Exception {
        if (hasErrors(createResponse)) {
            // Reads the first error but does not use it; if hasErrors fired for a reason other
            // than listed errors, this read throws before the timer is stopped.
            Error e = createResponse.viewModel.errors.get(0);
            timer.stop("Create user failed", false);
            throw new Exception("Create user failed");
        }
        timer.stop("Create user success", true);
    }

    /**
     * @param getFieldsResponse
     * @param timer 
     * @throws Exception 
     */
    public static void processFieldValuesApiResponse(WebClientResponse<FieldListViewModel> getFieldsResponse, JmeterTimer timer) throws Exception {
        if (hasErrors(getFieldsResponse)) {
            timer.stop("GetFieldValues failed", false);
            throw new Exception("GetFieldValues failed");
        }
        timer.stop("GetFieldValues success", true);
    }
    
    /**
	 * Verify that the websclient api call had no errors - throws an exception if it did
	 * @param sitesResponse
	 */
	public static void processSiteNamesResponse(WebClientResponse<SiteNamesListViewModel> sitesResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(sitesResponse)) {
			timer.stop("GetSiteNames returned errors", false);
			throw new Exception("GetSiteNames failed");
		}
		timer.stop("GetSiteNames successful", true);
	}

    /**
	 * Verify that the webclient api call had no errors - throws an exception if it did
	 * @param tagsResponse
	 */
	public static void processTagsResponse(WebClientResponse<TagListViewModel> tagsResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(tagsResponse)) {
			timer.stop("GetTags failed", false);
			throw new Exception("GetTags failed");
		}
		timer.stop("GetTags success", true);
	}

    /**
	 * Verify that the webclient api call had no errors - throws an exception if it did
	 * @param alertResponse
	 */
	public static void processUserAlertCountResponse(WebClientResponse<AlertCountViewModel> alertResponse, JmeterTimer timer) throws Exception {
		// Like processAlertsCountResponse, this goes through hasErrors, so a non-200 code also
		// fails.
		if(hasErrors(alertResponse)) {
			timer.stop("GetAlertsCount failed", false);
			throw new Exception("GetAlertsCount failed");
		}
		timer.stop("GetAlertsCount success", true);
	}

    /**
	 * Verify that the webclient api call had no errors - throws an exception if it did
	 * @param alertListRespose
	 */
	public static void processUserAlertListResponse(WebClientResponse<AlertListViewModel> alertListRespose, JmeterTimer timer) throws Exception {
		if(hasErrors(alertListRespose)) {
			timer.stop("GetAlertsList failed", false);
			throw new Exception("GetAlertsList failed");
		}
		timer.stop("GetAlertsList success", true);
	}

    /**
	 * Verify that the webclient api call had no errors - throws an exception if it did
	 * @param siteRolesResponse
	 */
	public static void processSiteRolesResponse(WebClientResponse<UserSiteRoleListViewModel> siteRolesResponse, JmeterTimer timer) throws Exception {
		if(hasErrors(siteRolesResponse)) {
			timer.stop("GetUsersSiteRoles fail", false);
			throw new Exception("GetUsersSiteRoles fail");
		}
		timer.stop("GetUsersSiteRoles success", true);
	}
	
	    /**
     * Verify that the webclient api call had no errors - throws an exception if it did
     * 
     * @param dsResponse
     */
    public static void processGetDataSourceResponse(WebClientResponse dsResponse, JmeterTimer timer) throws Exception {
        // Raw-typed response: only the HTTP code is checked, and view model errors are ignored.
        if (dsResponse.responseCode != 200) {
            timer.stop("getDataSource fail", false);
            throw new Exception("getDataSource fail");
        }
        timer.stop("getDataSource success", true);
    }

    /**
     * Verify that the webclient api call had no errors - throws an exception if it did
     * 
     * @param dsResponse
     */
    public static void processGetDataSourceActionsResponse(WebClientResponse dsResponse, JmeterTimer timer) throws Exception {
        if (dsResponse.responseCode != 200) {
            timer.stop("getDataSource actions fail", false);
            throw new Exception("getDataSource actions fail");
        }
        timer.stop("getDataSource actions success", true);
    }

	
	/**
     * Verify that the webclient api call had no errors - throws an exception if it did
     * 
     */
    public static void processExtractTasksResponse(WebClientResponse<TaskListViewModel> tResponse, JmeterTimer timer) throws Exception {
        if (hasErrors(tResponse)) {
            timer.stop( "getExtractTasks failed", false);
            throw new Exception("getExtractTasks failed");
        }
        timer.stop(  "getExtractTasks success", true);
    }

    public static void processGenerateZiplogResponse(WebClientResponse<ErrorListViewModel> tResponse, JmeterTimer timer) throws Exception {
        if (hasErrors(tResponse)) {
            timer.stop(  "generateZiplogs failed", false);
            throw new Exception("generateZiplogs failed");
        }
        timer.stop(  "generateZiplogs success", true);
    }
    
    /**
     * Verify that the webclient api call had no errors - throws an exception if it did
     * @param tResponse
     * @param timer
     * @throws Exception
     */
    public static void processDeleteZiplogResponse(WebClientResponse<ErrorListViewModel> tResponse, JmeterTimer timer) throws Exception {
        if (hasErrors(tResponse)) {
            timer.stop(  "deleteZiplog failed", false);
            throw new Exception("deleteZiplog failed");
        }
        timer.stop(  "deleteZiplog success", true);
    }
    

     public static void processGetWorkbookResponse(WebClientResponse<SingleWorkbookViewModel> wbResponse, JmeterTimer timer) throws Exception {
         // Only the HTTP code is checked, unlike the list helpers, which also fail on view model
         // errors.
         if (wbResponse.responseCode != 200) {
             timer.stop("getWorkbook fail", false);
             throw new Exception("getWorkbook fail");
         }
         timer.stop("getWorkbook success", true);
     }

     public static void processSchedulesResponse(WebClientResponse<ScheduleListViewModel> sResponse, JmeterTimer timer) throws Exception {
         if (hasErrors(sResponse)) {
             timer.stop("Get schedules call failed", false);
             throw new Exception("Get schedules call failed");
         }
         timer.stop("Get schedules call success", true);
     }

     /**
      * Takes a bare code because the thumbnail download yields no view model to inspect.
      */
     public static void processDownThumbnailsResponse(int responseCode, JmeterTimer timer) throws Exception {
         if (responseCode != 200) {
             timer.stop("getThumbnails failed", false);
             throw new Exception("getThumbnails failed");
         }
         timer.stop("getThumbnails success", true);
     }

    public enum SolrObjectType {
        Group, Project, Site, SiteUser, ServerUser, Schedule
    };

    /**
     * Polls until a lookup of the new object succeeds, at most MAX_SOLR_CALLS times with
     * SLEEP_TIME_SOLR_CALL ms between failed tries, so 100 x 200 ms gives about 20 seconds of
     * sleep plus call time. Returns false rather than throwing when the object never appears.
     */
    public static boolean waitForSolrCatchup(WebClientApi webApi, WebClientUserApi webUserApi,
            String id, SolrObjectType type) throws Exception {
        // The attempt limit is copied to a local, so changing MAX_SOLR_CALLS changes every wait.
        int ITERATIONS = MAX_SOLR_CALLS;
        boolean objectInSolr = false;
        for (int i = 0; i < ITERATIONS; i++) {
            try {
                // Any exception from the lookup counts as "not yet indexed", so a real failure
                // such as a bad id also just uses up the retries.
                makeGetCall(webApi, webUserApi, id, type);
                objectInSolr = true;
            } catch (Exception e) {
                // this is expected until the object gets into Solr
                objectInSolr = false;
                // The sleep only follows a failed try; a success breaks out at once with no delay.
                Thread.sleep(SLEEP_TIME_SOLR_CALL);
            }
            // Stops at the first successful lookup; otherwise it moves on to the next try until
            // the limit is reached.
            if(objectInSolr) {
                break;
            }
        }
        return objectInSolr;
    }

    /**
     * Throws when the object cannot be found, which is the signal waitForSolrCatchup retries on.
     * The fetched values are not used beyond forcing the lookup to happen.
     */
    private static void makeGetCall(WebClientApi webApi, WebClientUserApi webUserApi, String id, SolrObjectType type) throws Exception {
        FilterParams filter = null;
        WebClientResponse<UserListViewModel> getUsersResponse = null;
        switch (type) {
            case Group:
                // For Group, Project and Site only an exception thrown by the call itself fails
                // the lookup; the response code and view model errors are not checked here.
                WebClientResponse<Group> getGroupResp = webUserApi.getGroup(id, 0);
                break;
            case Project:
                WebClientResponse<SingleProjectViewModel> projResponse = webApi.getProject(id, 0);
                break;
            case Site:
                WebClientResponse<SiteViewModel> siteResponse = webApi.getSiteSettingsForServerAdmin(id, 0);
                break;
            case SiteUser:
                filter =
                        ApiFilterParamBuilder.constructFilter(ApiFilterParamBuilder
                                .constructSingleValueClause("username", id,
                                        FilterClause.Operator.MATCHES));
                getUsersResponse =
                        webUserApi.getSiteUsers(filter, new PagingParams(0, 30), null, 0);
                // An empty users list makes index 0 throw, which reads as "user not yet indexed".
                // MATCHES may return other users too; only non-emptiness is tested.
                User siteUser = (User) (getUsersResponse.viewModel).users.toArray()[0];
                break;
            case ServerUser:
                filter =
                        ApiFilterParamBuilder.constructFilter(ApiFilterParamBuilder
                                .constructSingleValueClause("username", id,
                                        FilterClause.Operator.MATCHES));
                getUsersResponse =
                        webUserApi.getServerUsers(filter, new PagingParams(0, 30), null, 0);
                User serverUser = (User) (getUsersResponse.viewModel).users.toArray()[0];
                break;
            case Schedule:
                WebClientResponse<ScheduleListViewModel> schResponse =
                        webApi.getSchedules(null, new PagingParams(0, 1000), null, 0);
                boolean found = false;
                // The loop is bounded by totalCount, not by the list size, so when more schedules
                // exist than were returned, get(i) runs past the page and throws, which also
                // counts as not found.
                for (int i = 0; i < (schResponse.viewModel).totalCount; i++) {
                    // Names are compared ignoring case, so id here is a schedule name, not an
                    // identifier.
                    if (((ScheduleViewModel) (schResponse.viewModel).schedules.get(i)).name
                            .equalsIgnoreCase(id)) {
                        found = true;
                        break;
                    }
                }
                // Not finding the name is turned into an exception so the caller's retry loop
                // treats it like any other miss.
                if (!found) {
                    throw new Exception("Schedule not yet in SOLR");
                } 
                break;
            default:
                // Unreachable for the current enum values; a new constant without a case here
                // makes every wait fail until timeout.
                throw new Exception("Unsupported SOLR object type");
        }
    }
}
