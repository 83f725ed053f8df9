/*
 * Replays a recorded portal user session as a JMeter Java sampler, driven by a YAML scenario read
 * from the "Scenario" parameter. runTest parses the YAML: a top-level map holds named tests, one
 * of which is picked by weight and has its own parameters applied, while a top-level list is run
 * directly as steps. Steps pass an untyped state object along, so they must come in order: login,
 * then a navigation step that returns [viz, startTime], then actionsOnViz, which reads that array.
 * Each group of portal calls is validated and timed as a JmeterTimer sample. The inherited
 * m_workbook and m_view, set when a view is opened, label the final scenario sample.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.FavoriteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FavoriteViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Project;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleViewViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.config.Argument;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.jorphan.util.Converter;
import org.joda.time.DateTime;
import org.yaml.snakeyaml.Yaml;

public class ScenarioBasedTest extends InteractVizNonRandomTest {
    /**
     * Paging presets, all starting at offset 0, with page sizes 20, 50, 24, 5 and 0. They are
     * static, so every instance and thread shares the same objects; calls only pass them along and
     * never change them.
     */
    static PagingParams        s_pagingParams20            = new PagingParams(0, 20);
    static PagingParams        s_pagingParams50            = new PagingParams(0, 50);
    static PagingParams        s_pagingParams24            = new PagingParams(0, 24);
    static PagingParams        s_pagingParams5             = new PagingParams(0, 5);
    static PagingParams        s_pagingParams0             = new PagingParams(0, 0);
    /**
     * Percent chance, from 0 to 100, that interactWithViz acts at all; it is compared with
     * nextInt(100). So 100 always interacts, 0 never does, and 0.4 acts only when the draw is 0, a
     * 1 in 100 chance.
     */
    protected double           m_interactPercentage;
    /**
     * Both think times are held in milliseconds, converted from the whole seconds given in YAML.
     * The between-actions value is the sleep used both when loading a view and between
     * interactions.
     */
    protected int              m_thinkTimebetweenActions;
    protected int              m_thinkTimeBetweenViews;
    /**
     * Derived from refresh_percentage and forced to 100 in baseline runs; loadViz logs it next to
     * its random draw.
     */
    protected double           m_refreshPercentage;
    /**
     * Boxed Integer so that an absent setting stays null; it is passed unchanged to
     * Viz.weightedRandomInteract.
     */
    protected Integer          m_interactionsPerSession;
    protected double           m_testWeight;

    @Override
    public Arguments getDefaultParameters() {
        return super.getDefaultParameters();
    }

    // implementation of the test bed
    @Override
    protected void extractTestParams(JavaSamplerContext context)
    {
        // updateTestParams derives its fields from m_testParams, so it must run after the base
        // class has done its extraction.
        super.extractTestParams(context);
        updateTestParams();
    }
    
    /**
     * Recomputes the derived fields from m_testParams. It runs on every extraction and again after
     * interpretScenario swaps in the chosen test's own map. Defaults are refresh 0, interact 100
     * and both think times 0. Converter.getDouble accepts either a YAML int or a YAML float. The
     * think times are cast to Integer, so they must be whole numbers; a value such as 1.5 loads as
     * a Double and the cast throws ClassCastException.
     */
    protected void updateTestParams()
    {
        s_logger.debug(String.format("start updating test params"));
        m_refreshPercentage = Converter.getDouble(m_testParams.getOrDefault("refresh_percentage",0));
        m_interactPercentage = Converter.getDouble(m_testParams.getOrDefault("interact_percentage",100));
        // Example: think_time_between_views: 173 becomes 173000 ms.
        m_thinkTimeBetweenViews = ((Integer)m_testParams.getOrDefault("think_time_between_views",0)) * 1000;
        m_thinkTimebetweenActions = ((Integer)m_testParams.getOrDefault("think_time_between_actions",0)) * 1000;
        m_interactionsPerSession = (Integer)m_testParams.getOrDefault("interactions_per_session",null);

        // is_baseline must be a YAML boolean because of the cast. A baseline run always interacts,
        // sets refresh to 100, places no interaction cap and sleeps no think time.
        boolean isBaseline = (Boolean)m_testParams.getOrDefault("is_baseline",false);
        if(isBaseline)
        {
            m_refreshPercentage = 100;
            m_interactPercentage = 100;
            m_interactionsPerSession = null;
            m_thinkTimeBetweenViews = 0;
            m_thinkTimebetweenActions = 0;            
        }
        s_logger.debug(String.format("Done updating test params"));
    }

    //specific implementations
    protected void interactWithViz(Viz viz, Object actionParams, int sleepTime) throws Exception
    {
        // Unseeded and created on each call, so the interact decision can't be reproduced from run
        // to run.
        Random rand = new Random();
        int randVal = rand.nextInt(100);
        
        // A null actionParams skips interaction entirely. Example: interact_percentage 45.8 acts
        // on draws 0 through 45, which is 46 of the 100 possible values.
        if(  actionParams != null && randVal < m_interactPercentage)
        {
            // actionParams is either raw YAML text, which is parsed here, or a list already parsed
            // from the scenario. Any other type is quietly ignored.
            if(actionParams instanceof String)
            {
                Yaml yaml = new Yaml();
                //TODO: see  if there  it a  more optimal way to unobject  the YAML result is needed
                ArrayList<Object> YmlActions = (ArrayList<Object>) yaml.load((String)actionParams);
                // The whole action list goes to Viz, which chooses among its entries; sleepTime is
                // the pause between actions in milliseconds.
                viz.weightedRandomInteract(YmlActions, sleepTime, m_interactionsPerSession);
            }
            else if( actionParams instanceof ArrayList)
            {
                viz.weightedRandomInteract((ArrayList<Object>)actionParams,  sleepTime, m_interactionsPerSession);
            }            
        }
    }

    /**
     * Opens the viz through viz.load(true) and then sleeps sleepTime milliseconds. The rand value
     * is only logged; it doesn't change what happens.
     */
    protected void loadViz(Viz viz, int sleepTime) throws Exception, InterruptedException
    {
        //TODO: move the refresh to coin toss the next time
        Random randRefreshPercentage = new Random();
        int rand = randRefreshPercentage.nextInt(100);
        s_logger.debug(String.format("WB:%s WS:%s rand:%s m_refreshPercentage: %s",viz.getworkbookName(),viz.getvizName(),rand,m_refreshPercentage));
        viz.load(true);
        s_logger.debug(String.format("WB:%s WS:%s sleepTime: %s",viz.getworkbookName(),viz.getvizName(),sleepTime));
        // log viewthink time as a JMeter sample
        if (PerfTestConfig.getInstance().getLogThinkTimeAsJmeterSample()) 
        {
            // Timing only the sleep puts the think time in its own "ViewThinkTime" sample instead
            // of folding it into any request timing.
            JmeterTimer thinkTimeTimer = JmeterTimer.start("ViewThinkTime");
            Thread.sleep(sleepTime);
            thinkTimeTimer.stop("ViewThinkTime", true);
        } 
        else 
        {
            Thread.sleep(sleepTime);
        }
    }
    
    /**
     * Only the value of the first pair is checked. For example, [[loginMethod, default]] gives
     * get(0) = [loginMethod, default] and get(1) = "default". Any other value throws
     * NotImplementedException. The user taken from the config becomes the returned state, though
     * navigation steps do not read it.
     */
    private Object login(ArrayList<Object> loginParams) throws Exception {
        s_logger.debug("enter login");
        Object state = null;
        if( ((ArrayList<Object>)loginParams.get(0)).get(1).equals("default") )
        {
            setTestMustLoginToServer(true);
            JmeterTimer testTimer = JmeterTimer.start("login");
            User ld = VizPortalTestConfig.getNextUser();
            state = ld;

            // A failed login closes the sample as failed and throws, which ends the scenario;
            // runTest then reports the run as failed.
            if(!loginToTableauServer(ld))
            {
                testTimer.stop("Login failed. See inner errors.", false);
                throw new Exception("Login to vizportal failed");
            }

            // The home page count calls run inside the still-open "login" timer, so the login
            // sample includes them.
            VizPortalPerfHelper.makeHomePageCountCalls(m_webClientApi);

            testTimer.stop("Login done",true);
        }
        else
        {
            throw new NotImplementedException("Only default login method is supported as yet");
        }
        s_logger.debug("exit login");
        return state;
    }
    
    /**
     * Repeats the calls a project page makes and returns [first 20 workbooks response, views
     * response, project id string]. The project must be among the first 50 returned and must match
     * by exact name; otherwise all three slots stay null, and a later clickWorkbook step fails
     * dereferencing them.
     */
    private Object[] clickProject(String projectName) throws Exception {
        
        s_logger.debug("enter clickProject");
        JmeterTimer apiCallTimer = JmeterTimer.start("click project");
        WebClientResponse<ProjectListViewModel> projResponse = m_webClientApi.getProjects(null, s_pagingParams50,
                null, 0);
        VizPortalPerfHelper.processProjectsResponse(projResponse, apiCallTimer);

        Object[] returnVal = new Object[3];
        for (Project project : projResponse.viewModel.projects)
        {
            if(project.name.equals(projectName))
            {
                // Slot 2 is the project id that clickWorkbookUber needs in order to page past the
                // first workbook list.
                returnVal[2] = project.id.toString();
                Object response = m_webClientApi.getProject(project.id.toString(), 0);
                VizPortalPerfHelper.validateResponse(response);
                response = m_webClientApi.getProjectActions(project.id.toString(), 0);
                VizPortalPerfHelper.validateResponse(response);

                ArrayList<FilterClause> fcl = new ArrayList<>();
                fcl.add(new FilterClause("projectId",FilterClause.Operator.EQUALS,project.id.toString()));
                FilterParams fp = new FilterParams(FilterParams.OperatorAndOr.AND,fcl);
                response = m_webClientApi.getWorkbooks(fp, s_pagingParams0, null, 0);
                VizPortalPerfHelper.validateResponse(response);
                response = m_webClientApi.getViews(fp, s_pagingParams0, null, 0);
                VizPortalPerfHelper.validateResponse(response);
                // Slot 1 holds this views response, which is what a later clickView step searches.
                returnVal[1] = response;
                //TODO: why are we not getting worksheets correctly?
                response = m_webClientApi.getDatasources(fp, s_pagingParams0, null, 0);
                VizPortalPerfHelper.validateResponse(response);

                response = m_webClientApi.getWorkbooks(fp, s_pagingParams20, null, 0);
                VizPortalPerfHelper.validateResponse(response);
                // Slot 0 holds the project's first 20 workbooks; clickWorkbookUber searches these
                // before it fetches more pages.
                returnVal[0] = response;

                // Only the first project with a matching name is used.
                break;
            }
        }
        s_logger.debug("exit clickProject");
        return returnVal;
    }

    /**
     * Matches either the display name or repositoryUrl, and the first match wins. Later pages are
     * fetched only when a projectId is known, 50 at a time, sorted by name from the first item on,
     * since the first page comes in the server's own order. Without a projectId (the search path),
     * any miss throws. On return, [0] is always true, because a miss throws; [1] is the workbook's
     * view list that clickView consumes.
     */
    private Object[] clickWorkbookUber(String workbookName, Object workbookListViewModel, String projectId) throws Exception {
        s_logger.debug("enter clickWorkbook");
        WebClientResponse<WorkbookListViewModel> wlvm = (WebClientResponse<WorkbookListViewModel>) workbookListViewModel;
        boolean workbookFound = false;
        int startIndex = 0;     //this has to increase for next page i.e., more items tru'
        int maxItems = 50;
        Object[] returnVal = new Object[2];
        // Leaves the loop only on a match or a throw. Example: the target is 70th by name among
        // 120 workbooks in a project. The first 20-item list misses, so items 0 to 49 are fetched
        // sorted and miss, then items 50 to 99 are fetched and the workbook is found.
        while(!workbookFound)
        {
            for (Workbook workbook : wlvm.viewModel.workbooks)
            {
                if(workbook.name.equals(workbookName) || workbook.repositoryUrl.equals(workbookName))
                {
                    workbookFound = true;
                    Object response = clickWorkbook(workbook.id.toString());
                    returnVal[1] = response;
                    break;
                }
            }
            // The search path passes a null projectId, so it can't page and throws even when the
            // server reports more items.
            if(!workbookFound && wlvm.viewModel.moreItems && StringUtils.isBlank(projectId))
            {
                throw new Exception("workbook not found; more items available but projectId is blank");
            }
            else if(!workbookFound && !wlvm.viewModel.moreItems)
            {
                throw new Exception("workbook not found");
            }
            else if(!workbookFound && wlvm.viewModel.moreItems && !StringUtils.isBlank(projectId))
            {
                ArrayList<FilterClause> fcl = new ArrayList<>();
                fcl.add(new FilterClause("projectId",FilterClause.Operator.EQUALS,projectId));
                FilterParams fp = new FilterParams(FilterParams.OperatorAndOr.AND,fcl);
                SortOrderClause soc = new SortOrderClause();
                soc.field = "name";
                soc.ascending = true;
                ArrayList<SortOrderClause> listOfSoc = new ArrayList<>();
                listOfSoc.add(soc);
                Object response = m_webClientApi.getWorkbooks(fp, new PagingParams(startIndex,maxItems), listOfSoc, 0);
                VizPortalPerfHelper.validateResponse(response);
                wlvm = (WebClientResponse<WorkbookListViewModel>) response;
                // Moves the offset by one full page for the next fetch.
                startIndex += maxItems;
            }
        }
        s_logger.debug("exit clickWorkbook");
        returnVal[0] = workbookFound;
        return returnVal;
    }

    /**
     * Repeats the calls a workbook page makes under one "click workbook" sample. It returns the
     * last response, the first 50 of the workbook's views, which clickView matches by name.
     */
    private Object clickWorkbook(String id) throws Exception {
        s_logger.debug("enter clickWorkbook");
        boolean isSuccessful = true;
        JmeterTimer apiCallTimer = JmeterTimer.start("click workbook");

        Object response = m_webClientApi.getWorkbook(id, 0);
        VizPortalPerfHelper.validateResponse(response);

        ArrayList<FilterClause> fcl = new ArrayList<>();
        fcl.add(new FilterClause("workbookId",FilterClause.Operator.EQUALS,id));
        FilterParams fp = new FilterParams(FilterParams.OperatorAndOr.AND,fcl);
        response = m_webClientApi.getViews(fp, s_pagingParams0, null, 0);
        VizPortalPerfHelper.validateResponse(response);
        response = m_webClientApi.getDatasources(fp, s_pagingParams0, null, 0);
        VizPortalPerfHelper.validateResponse(response);

        response = m_webClientApi.getSubscriptions(fp, s_pagingParams0, null, 0);
        VizPortalPerfHelper.validateResponse(response);
        response = m_webClientApi.getExtractTasks(fp, s_pagingParams0, null, 0);
        VizPortalPerfHelper.validateResponse(response);

        // This must stay the last call, because its response is the one returned and later
        // searched for the view.
        response = m_webClientApi.getViews(fp, s_pagingParams50, null, 0);
        VizPortalPerfHelper.validateResponse(response);

        apiCallTimer.stop("done clickWorkbook",isSuccessful);
        s_logger.debug("exit clickWorkbook");
        return response;
    }

    /**
     * Looks for the view on the single list it is given; it fetches no further pages. A view
     * matches by exact name or by the end of its path, so "dashboard" matches the path
     * "single_pool_mssql_01/dashboard". It returns the [viz, startTime] array from clickView(id).
     * Both not-found branches throw.
     */
    private Object[] clickView(String viewName, Object viewListViewModel) throws Exception { 
        s_logger.debug("enter clickView");
        WebClientResponse<ViewListViewModel> vlvm = (WebClientResponse<ViewListViewModel>) viewListViewModel;
        String msg = "click view";
        Object[] state = new Object[2];
        boolean viewFound = false;
        try
        {
            for (View view : vlvm.viewModel.views)
            {
                if(view.name.equals(viewName) || view.path.endsWith(viewName))
                {
                    viewFound = true;
                    // The break makes the first match win.
                    state = clickView(view.id.toString());
                    break;
                }
            }
            if(!viewFound && !vlvm.viewModel.moreItems)
            {
                throw new Exception("workbook not found");
            }
            else if(!viewFound && vlvm.viewModel.moreItems)
            {
                throw new NotImplementedException("workbook not found");
            }
        }
        catch(Exception ex)
        {
            // The stack trace is logged at debug before rethrowing, so runTest still records the
            // failure.
            msg = String.format("Click view failed V: %s; E: %s", viewName,ExceptionUtils.getStackTrace(ex));
            s_logger.debug(msg);
            throw ex;
        }
        finally
        {
            s_logger.debug("exit clickView");
        }
        return state;
    }

    /**
     * Fetches the view by id and then by its path, and splits the path at "/". Example:
     * "SalesTools/LeadContactDashboard" gives m_workbook "SalesTools" and m_view
     * "LeadContactDashboard". The path needs at least one "/" or the index throws, and any further
     * segments are dropped. It builds and loads the Viz, then returns [viz, startTime].
     */
    private Object[] clickView(String id) throws Exception, InterruptedException {
        
        s_logger.debug("enter clickView");
        WebClientResponse<SingleViewViewModel> response = m_webClientApi.getView(id, 0);
        VizPortalPerfHelper.validateResponse(response);

        SingleViewViewModel view = response.viewModel;
        response = m_webClientApi.getViewByPath(view.path, 0);
        VizPortalPerfHelper.validateResponse(response);
        String[] workbookView = view.path.split("/");
        m_workbook = workbookView[0];
        m_view = workbookView[1];

        Viz viz = new Viz(m_workbook, m_view, ServerTestConfig.getInstance().getHostUri(),
                            m_reusePresModels);
        // startTime is taken before the load, so loading and its think time count toward the time
        // interpretScenario deducts from m_userSleep.
        DateTime startTime = DateTime.now();       

        loadViz(viz, m_thinkTimebetweenActions);  
        s_logger.debug("exit clickView");
        return new Object[] {viz,startTime};
    }
    
    /**
     * Runs [key, value] steps in order. clickWorkbook reads slots 0 and 2 from clickProject, and
     * clickView reads slot 1 from clickWorkbookUber. Running clickWorkbook before clickProject
     * fails on the null state. Unknown keys are skipped. The last step has to be clickView so that
     * interpretScenario receives [viz, startTime].
     */
    private Object navigateToViz(ArrayList<Object> navigationParams) throws Exception 
    {
        s_logger.debug("enter navigateToViz");
        // steps: clickProject -> clickWorkbook -> clickView
        Object[] state = null;

        for ( Object navStep : navigationParams)
        {
            // toString lets numeric YAML values act as names too.
            String key = ((ArrayList<Object>)navStep).get(0).toString(); 
            String value = ((ArrayList<Object>)navStep).get(1).toString(); 
            switch(key) 
            { 
                case "clickProject": 
                    state = clickProject(value);
                    break; 
                case "clickWorkbook":
                    Object workbookListViewModel = state[0];
                    String projectId = (String) state[2];
                    state = clickWorkbookUber (value, workbookListViewModel, projectId);   
                    break;
                case "clickView": 
                    Object viewListViewModel = state[1];
                    state = clickView(value,viewListViewModel); 
                    break; 
                default: break;
            }
        }
        s_logger.debug("exit navigateToViz");
        return state;
    }

    /**
     * Works like navigateToViz but starts from searchPortal's [workbooks, views]. The workbook
     * must be among the first 5 search hits, because a null projectId stops any paging.
     */
    private Object navigateToVizViaSearch(ArrayList<Object> navigationParams) throws Exception 
    {
        s_logger.debug("enter navigateToVizViaSearch");
        Object state = null;
        for ( Object navStep : navigationParams)
        {
            String key = ((ArrayList<Object>)navStep).get(0).toString(); 
            String value = ((ArrayList<Object>)navStep).get(1).toString(); 
            switch(key) 
            { 
                case "typeKeyword": 
                    state = searchPortal(value);                    
                    break; 
                case "clickWorkbook":
                    Object workbookListViewModel = ((Object[])state)[0];
                    state = clickWorkbookUber (value, workbookListViewModel, null);   
                    break; 
                case "clickView": 
                    // Here state is clickWorkbookUber's result, and slot 1 holds the chosen
                    // workbook's views.
                    Object viewListViewModel = ((Object[])state)[1];
                    state = clickView(value,viewListViewModel);  
                    break; 
                default: break;     
            }
        }
        s_logger.debug("exit navigateToVizViaSearch");
        return state;
    }

    /**
     * clickFavorites or searchFavorites leaves a FavoriteListViewModel as state, and clickView
     * picks an entry from it. Only a favorite of type view yields the [viz, startTime] array that
     * interpretScenario casts; a workbook favorite returns the raw views response.
     */
    private  Object navigateToVizViaFavorites(ArrayList<Object> navigationParams) throws Exception 
    {
        s_logger.debug("enter navigateToVizViaFavorites");
        Object state = null;
        for ( Object navStep : navigationParams)
        {
            String key = ((ArrayList<Object>)navStep).get(0).toString(); 
            String value = ((ArrayList<Object>)navStep).get(1).toString(); 
            switch(key) 
            { 
                case "clickFavorites": 
                    state = clickFavorites();
                    break; 
                case "searchFavorites":
                    state =searchFavorites(value);  
                    break;
                case "clickView":  
                    state = clickAFavoriteViz(value, state);
                    break; 
                default: break;
            }
        }
        s_logger.debug("exit navigateToVizViaFavorites");
        return state;
    }

    /**
     * Walks the whole list without stopping, so when several favorites share a name the last one
     * of type workbook or view decides the state. If no name matches, or the object type is
     * neither of those, it returns null.
     */
    private Object clickAFavoriteViz(String objectName, Object favoriteListViewModel) throws Exception 
    {
        s_logger.debug("enter clickAFavoriteViz");
        Object state = null;
        for(FavoriteViewModel fvm : ((FavoriteListViewModel) favoriteListViewModel).favorites)
        {
            if(fvm.objectName.equals(objectName))
            {
                if(fvm.objectType.equals("workbook"))
                {
                    state = clickWorkbook (fvm.id);
                }
                else if(fvm.objectType.equals("view"))
                {
                    state =  clickView (fvm.id);
                }
            }
        }
        s_logger.debug("exit clickAFavoriteViz");
        return state;
    }

    private FavoriteListViewModel clickFavorites() throws Exception {
        // An empty keyword lists the favorites through the same call, with a page of up to 24.
        return searchFavorites("");
    }

    private FavoriteListViewModel searchFavorites(String keyword) throws Exception 
    {
        s_logger.debug("enter searchFavorites");
        JmeterTimer apiCallTimer = JmeterTimer.start("search favs");
        ArrayList<FilterClause> fcl = new ArrayList<>();
        // A null field name with MATCHES is the same keyword filter searchPortal uses.
        fcl.add(new FilterClause(null,FilterClause.Operator.MATCHES,keyword));
        FilterParams fp = new FilterParams(FilterParams.OperatorAndOr.AND,fcl);
        WebClientResponse<FavoriteListViewModel> response = m_webClientApi.getFavorites(fp, s_pagingParams24, null, 0);
        VizPortalPerfHelper.validateResponse(response);
        apiCallTimer.stop("done search favs",true);
        s_logger.debug("exit searchFavorites");
        return response.viewModel;
    }

    /**
     * Sends the five searches the portal search issues: projects, workbooks, views, users and data
     * sources, up to 5 results each, all under one "search portal" sample. Only the workbook and
     * view responses are kept, as [0] and [1], for the navigation steps that follow.
     */
    private Object[] searchPortal(String keyword) throws Exception {
        s_logger.debug("enter searchPortal");
        JmeterTimer apiCallTimer = JmeterTimer.start("search portal");
        Object[] searchState = new Object[2];
        ArrayList<FilterClause> fcl = new ArrayList<>();
        fcl.add(new FilterClause(null,FilterClause.Operator.MATCHES,keyword));
        FilterParams fp = new FilterParams(FilterParams.OperatorAndOr.AND,fcl);
        ArrayList<SortOrderClause> soclName = new ArrayList<>();
        // Users are sorted by displayName and everything else by name.
        soclName.add(new SortOrderClause("name",true));
        ArrayList<SortOrderClause> soclDisplayName = new ArrayList<>();
        soclDisplayName.add(new SortOrderClause("displayName",true));

        //search api signatures are a big mess
        Object response = m_webClientApi.getProjects(fp, s_pagingParams5, soclName, 0);
        VizPortalPerfHelper.validateResponse(response);

        response = m_webClientApi.getWorkbooks(fp, s_pagingParams5, soclName, 0);
        searchState[0] = response;
        VizPortalPerfHelper.validateResponse(response);

        response = m_webClientApi.getViews(fp, s_pagingParams5, soclName, 0);
        searchState[1] = response;

        VizPortalPerfHelper.validateResponse(response);

        response = m_webClientApi.getUsers(fp, s_pagingParams5, soclDisplayName, 0);
        VizPortalPerfHelper.validateResponse(response);

        //ds doesn't have name fields
        ArrayList<FilterClause> fclds = new ArrayList<>();
        fclds.add(new FilterClause(null,FilterClause.Operator.MATCHES,keyword));
        FilterParams fpds = new FilterParams(FilterParams.OperatorAndOr.AND,fcl);

        response = m_webClientApi.getDatasources(fpds, s_pagingParams5, soclName, 0);
        VizPortalPerfHelper.validateResponse(response);
        apiCallTimer.stop("done searching",true);
        s_logger.debug("exit searchPortal");
        return searchState;
    }

    /**
     * Runs the weighted interactions using the between-actions think time. A failure is logged at
     * error level with its root cause and then rethrown. It returns the Viz itself rather than an
     * array, so each actionsOnViz step needs a navigation step before it.
     */
    private Object actionsOnViz(Object actionParams, Viz viz) throws Exception 
    {
        Object state = null;        
        String msg = String.format("actionsOnViz: WB:%s WS:%s",viz.getworkbookName(),viz.getvizName());
        //TODO: this has to be an append  i.e, when the rerturn viz is set to state
        s_logger.debug("enter actionsOnViz " + msg);
        try 
        {
            interactWithViz(viz, actionParams, m_thinkTimebetweenActions);
        }
        catch(Exception ex)
        {
            msg = String.format("Fail W: %s; V: %s; E: %s", viz.getworkbookName(), viz.getvizName(), ExceptionUtils.getRootCauseStackTrace(ex));
            s_logger.error("failed interaction: " + msg);
            throw ex;
        }
        s_logger.debug("exit actionsOnViz");
        state = viz;
        return state;
    }
    
    // Interpret the YAML scenario to navigate to the viz and interact with it
    @Override
    public SampleResult runTest(JavaSamplerContext context)
    {
        // Read individual key params
        extractTestParams(context);
        // The default "[]" parses to an empty list. That runs no steps, but the run still sleeps
        // the full m_userSleep.
        String scenario = context.getParameter("Scenario", "[]");
        JmeterTimer testTimer = JmeterTimer.start("scenario");
        SampleResult sampleResult = null;
        Boolean success = false;
        
        try {
            Yaml yaml = new Yaml();
            // A list runs as is and a map triggers a weighted choice. Any other parsed type, such
            // as a bare string, runs nothing and is still counted as a success.
            Object YamlObject = yaml.load(scenario);
            if( YamlObject instanceof ArrayList)
            {
                interpretScenario((ArrayList<Object>) YamlObject);
            }
            else if( YamlObject instanceof LinkedHashMap)
            {
                interpretScenario((LinkedHashMap<String,Object>)YamlObject);
            }
            success = true;
        }
        //TODO: is this needed? Not a bad idea to bubble it up
        catch (Exception ex) 
        {
            // Every exception is logged and turned into a failed sample instead of being thrown to
            // JMeter.
            s_logger.fatal(ExceptionUtils.getFullStackTrace(ex));
            ex.toString();
            success = false;
        }
        finally
        {
           // The finally block always closes the sample. If no view was opened in this run, the
           // label shows whatever m_workbook and m_view were set to last.
           sampleResult = testTimer.stop(String.format("scenario done; wb: %s ws: %s", 
           m_workbook,
           m_view), success);
        }        
        
        return sampleResult;
    }
    
    /**
     * Each map value is [params map, step list]. Weights come from each test's "weight", or 100
     * when is_baseline is set. Example from getScenario: 54.4 + 4.2 + 3.2 + 3.0 + 4.2 = 69.0 in
     * total. One test is chosen, and its params replace m_testParams before its steps run.
     */
    private void interpretScenario(LinkedHashMap<String,Object> YamlObject) throws Exception 
    {
        s_logger.debug(String.format("start interpretScenario"));
        double [] testWeights = new double [YamlObject.size()];
        double totalWeight = 0;
        String[] testNames = new String[YamlObject.size()];
        int i = 0;
        for(String test : YamlObject.keySet())
        {
            ArrayList<Object> testParams =  (ArrayList<Object>)YamlObject.get(test);
            // A test written without test_params_key_value has null params; it runs on the defaults.
            if (testParams.get(0) == null) testParams.set(0, new HashMap<String, Object>());
          
            // The HashMap cast holds because SnakeYAML builds mappings as LinkedHashMap, which is
            // a subclass of HashMap.
            if (Converter.getBoolean(((HashMap)testParams.get(0)).getOrDefault("is_baseline", false)))
            {
                s_logger.debug("baseline run, setting test weight to 100");
                testWeights[i] = 100;
            }
            else
            {
                testWeights[i] = Converter.getDouble(((HashMap)testParams.get(0)).get("weight"));
                s_logger.debug(String.format("setting weight=%s for test=%s ", testWeights[i], test));        
            }
            totalWeight += testWeights[i];
            testNames[i] = test;
            i++;
        }
        int index = getWeightRandomTestIndex(testWeights, totalWeight);
        String test = testNames[index];
        s_logger.debug (String.format("The weighted random selected test %s",test));
        
        // After this replacement the parameters read from the context are gone from m_testParams.
        // The next runTest restores them when it extracts again.
        m_testParams = ((ArrayList<HashMap>)YamlObject.get(test)).get(0);
        updateTestParams();
        Object scenario = ((ArrayList)YamlObject.get(test)).get(1);
        interpretScenario((ArrayList<Object>)scenario);
        s_logger.debug (String.format("Done interpretScenario "));
    }

    /**
     * The fixed seed and static field give one repeatable sequence of choices per JVM, shared by
     * every instance.
     */
    private static Random s_randomTestWeighted = new Random(293276034);
    /**
     * Cumulative weight pick. Example: weights [54.4, 4.2, 3.2, 3.0, 4.2], total 69, and a draw of
     * 0.85 give a target of 58.65. The running sums are 54.4 and 58.6, then 61.8 is at least
     * 58.65, so index 2 is chosen. When all weights are zero the target is 0, and index 0 wins.
     */
    private int getWeightRandomTestIndex(double[] testWeights, double totalWeight)
    {
        double randomWeight = s_randomTestWeighted.nextDouble() * totalWeight;
        double runningWeight = 0;
        int randIndex = -1;
        for (int i = 0; i < testWeights.length; i++)
        {
            runningWeight += testWeights[i];
            if( runningWeight >= randomWeight)
            {
                randIndex = i;
                break;
            }
        }
        return randIndex;
    }
    
    /**
     * Each step is [name, args]. Names are lower-cased, so "searchAndNavigateToViz" matches.
     * Unknown names are skipped. State passes from one step to the next.
     */
    private void interpretScenario(ArrayList<Object> YmlScenario) throws Exception 
    {
        s_logger.debug(String.format("start interpretScenario with arraylist"));
        Object state = null;
        DateTime startTime = DateTime.now();
        for ( Object scenarioStep : YmlScenario)
        {
            ArrayList<Object> step = (ArrayList<Object>)scenarioStep;
            switch(step.get(0).toString().toLowerCase()) 
            { 
                case "login": 
                    state = login((ArrayList<Object>) step.get(1));
                    break; 
                case "navigatetoviz":
                    state = navigateToViz((ArrayList<Object>) step.get(1));
                    // A navigation result must be an Object[] whose slot 1 is the view's start
                    // time, which then replaces the default start time.
                    startTime = (DateTime)((Object[])state)[1];
                    break; 
                case "searchandnavigatetoviz":  
                    state = navigateToVizViaSearch((ArrayList<Object>) step.get(1));
                    startTime = (DateTime)((Object[])state)[1];
                    break; 
                case "navigatetovizviafavorites": 
                    state = navigateToVizViaFavorites((ArrayList<Object>) step.get(1));
                    startTime = (DateTime)((Object[])state)[1];
                    break; 
                case "actionsonviz": 
                    // Reads the viz from the previous navigation's [viz, startTime] array.
                    Viz viz =(Viz) ((Object[])state)[0];                    
                    state = actionsOnViz(step.get(1), viz); 
                    break; 
                default: break;
            }
        }
        // sleep the difference between the user think time and the time already spent
        int timeBetweenTests =  (int) (m_userSleep - ((DateTime.now().getMillis() - startTime.getMillis()))) ;
        if(timeBetweenTests > 0 )
        {
            Thread.sleep(timeBetweenTests);
        }
        
        s_logger.debug(String.format("Done interpretScenario with arraylist"));
    }
    
    // Local run of the scenario test against a server.
    public static void main(String[] args) 
    {
    // The second assignment replaces the first pair, so the harness targets
    // single_pool_mssql_01/dashboard.
    String workbook = "DensificationExtracts";
    String view = "Sheet-1M";

    workbook = "single_pool_mssql_01";
    view = "dashboard";

    // Builds sampler arguments for a local run. It runs LoadSessionSetup, then ten scenario runs,
    // then one more after Scenario is re-added, and then tears down.
    String scenario = getScenario();
    

        ScenarioBasedTest scenarioBasedTestMethod = new ScenarioBasedTest();
    
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "c:\\product-tests\\tools\\performance\\tabjolt\\local\\config");
        defaultArgs.addArgument("ServerUrl", "http://perf-server.example");
        defaultArgs.addArgument("Workbook", workbook);
        defaultArgs.addArgument("View", view);
        defaultArgs.addArgument("RenderMode", "default");
        Argument scenarioArgument= new Argument("Scenario", scenario);
        defaultArgs.addArgument(scenarioArgument);
        defaultArgs.addArgument("ReusePresModels","true");
        // MustLogin stays false here; the scenario's own login step signs in.
        defaultArgs.addArgument("MustLogin", "false");
        // ParamsKeyValue uses the same inline YAML map keys that updateTestParams reads, with
        // think times in seconds.
        defaultArgs.addArgument("ParamsKeyValue", "{think_time_between_actions: 5, think_time_between_views: 20, interact_percentage: 60, refresh_percentage: 60}");

    
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        
        LoadSessionSetup loadSessionSetup = new LoadSessionSetup();
        loadSessionSetup.runTest(context);
      
        scenarioBasedTestMethod.setupTest(context);
        // Each runTest extracts the parameters again and makes a fresh weighted pick from the
        // seeded generator.
        for(int i=0;i < 10; i++)
        {    scenarioBasedTestMethod.runTest(context);
        }
        defaultArgs.removeArgument(scenarioArgument);
        defaultArgs.addArgument("Scenario", scenario);
        scenarioBasedTestMethod.setupTest(context);
        scenarioBasedTestMethod.runTest(context);
        scenarioBasedTestMethod.teardownTest(context);
    
    }
    
    /**
     * Sample scenario map: each test name maps to [params, steps]. An action entry is [command,
     * [[key, value] ...], weight], and the first entry of each list has no weight. The last test
     * has no think_time_between_views, so that value defaults to 0.
     */
    static private String getScenario()
    {
        return "ActivityProfiler_ProfileView_InteractiveTest_Default:\n"
            + "- {interact_percentage: 0.4, interactions_per_session: 1, refresh_percentage: 1, think_time_between_actions: 1,\n"
            + "  think_time_between_views: 5, weight: 54.4}\n"
            + "- - - login\n"
            + "    - - [loginMethod, default]\n"
            + "  - - searchAndNavigateToViz\n"
            + "    - - [typeKeyword, Activity Profiler]\n"
            + "      - [clickWorkbook, ActivityProfiler]\n"
            + "      - [clickView, ProfilerView]\n"
            + "  - - actionsOnViz\n"
            + "    - - - tabsrv/render-tooltip-server\n"
            + "        - - [worksheet, Profiler]\n"
            + "          - [dashboard, Profilier View]\n"
            + "          - [vizRegionRect, '{\"r\":\"viz\",\"x\":-1,\"y\":-1,\"w\":0,\"h\":0}']\n"
            + "          - [allowHoverActions, 'true']\n"
            + "          - [allowPromptText, 'true']\n"
            + "          - [allowWork, 'false']\n"
            + "          - [useInlineImages, 'false']\n"
            + "      - - tabdoc/set-active-zone\n"
            + "        - - [dashboardPm, '{\"sheetName\":\"Profiler View\",\"isDashboard\":true}']\n"
            + "          - [zoneId, '1']\n"
            + "        - 66.4\n"
            + "      - - tabdoc/select\n"
            + "        - - [worksheet, Profiler]\n"
            + "          - [dashboard, Profiler View]\n"
            + "          - [selection, '{\"objectIds\":[92],\"selectionType\":\"tuples\"}']\n"
            + "          - [selectOptions, select-options-simple]\n"
            + "        - 17.9\n"
            + "      - - tabsrv/select-region-no-return-server\n"
            + "        - - [worksheet, Profiler]\n"
            + "          - [dashboard, Profiler View]\n"
            + "          - [vizRegionRect, '{\"x\":425,\"y\":5,\"w\":0,\"h\":0,\"r\":\"xheader\"}']\n"
            + "          - [mouseAction, simple]\n"
            + "        - 3.4\n"
            + "      - - tabdoc/select-legend-items\n"
            + "        - - [worksheet, Profiler]\n"
            + "          - [dashboard, Profilier View]\n"
            + "          - [legendNames, '[\"[ALPO_ActivityMaster (ALPO)].[none:Object Type:nk]\"]']\n"
            + "          - [legendType, color]\n"
            + "          - [objectIds, '[0]']\n"
            + "          - [zoneId, '6']\n"
            + "        - 4.9\n"
            + "      - - tabsrv/select-none\n"
            + "        - - [worksheet, Profiler]\n"
            + "          - [dashboard, Profiler View]\n"
            + "        - 5.7\n"
            + "SalesTools_LeadContactDashboard_InteractiveTest_Default:\n"
            + "- {interact_percentage: 45.8, interactions_per_session: 4, refresh_percentage: 28,\n"
            + "  think_time_between_actions: 4, think_time_between_views: 173, weight: 4.2}\n"
            + "- - - login\n"
            + "    - - [loginMethod, default]\n"
            + "  - - searchAndNavigateToViz\n"
            + "    - - [typeKeyword, SalesTools]\n"
            + "      - [clickWorkbook, SalesTools]\n"
            + "      - [clickView, LeadContactDashboard]\n"
            + "  - - actionsOnViz\n"
            + "    - - - tabsrv/render-tooltip-server\n"
            + "        - - [worksheet, Details 2]\n"
            + "          - [dashboard, LeadContact Dashboard]\n"
            + "          - [vizRegionRect, '{\"r\":\"yheader\",\"x\":294,\"y\":6,\"w\":0,\"h\":0}']\n"
            + "          - [allowHoverActions, 'true']\n"
            + "          - [allowPromptText, 'true']\n"
            + "          - [allowWork, 'false']\n"
            + "          - [useInlineImages, 'true']\n"
            + "      - - tabsrv/refresh-data-server\n"
            + "        - - [deltaTime, '0']\n"
            + "          - [shouldRefreshDs, 'true']\n"
            + "        - 3.0\n"
            + "      - - tabdoc/select\n"
            + "        - - [worksheet, Days in Status Rep 2]\n"
            + "          - [dashboard, LeadContact Dashboard]\n"
            + "          - [selection, '{\"objectIds\":[433],\"selectionType\":\"tuples\"}']\n"
            + "          - [selectOptions, select-options-simple]\n"
            + "        - 32.2\n"
            + "      - - tabdoc/set-active-zone\n"
            + "        - - [dashboardPm, '{\"sheetName\":\"LeadContact Dashboard\",\"isDashboard\":true}']\n"
            + "          - [zoneId, '10']\n"
            + "        - 34.2\n"
            + "      - - tabsrv/select-region-no-return-server\n"
            + "        - - [worksheet, Days in Status Rep 2]\n"
            + "          - [dashboard, LeadContact Dashboard]\n"
            + "          - [vizRegionRect, '{\"x\":76,\"y\":30,\"w\":0,\"h\":0,\"r\":\"yheader\"}']\n"
            + "          - [mouseAction, simple]\n"
            + "        - 23.3\n"
            + "      - - tabdoc/categorical-filter-by-index\n"
            + "        - - [worksheet, Days in Status Rep 2]\n"
            + "          - [dashboard, LeadContact Dashboard]\n"
            + "          - [globalFieldName, '[ALPO_LeadContactMaster (ALPO)].[none:Calculation_1700318163223586:nk]']\n"
            + "          - [filterIndices, '[0]']\n"
            + "          - [filterUpdateType, filter-replace]\n"
            + "        - 0.2\n"
            + "CommercialScorecard_CommercialScorecard_IntTest_Default:\n"
            + "- {interact_percentage: 25.3, interactions_per_session: 3, refresh_percentage: 46,\n"
            + "  think_time_between_actions: 13, think_time_between_views: 166, weight: 3.2}\n"
            + "- - - login\n"
            + "    - - [loginMethod, default]\n"
            + "  - - searchAndNavigateToViz\n"
            + "    - - [typeKeyword, Commercial Scorecard]\n"
            + "      - [clickWorkbook, CommercialScorecard]\n"
            + "      - [clickView, CommercialScorecard]\n"
            + "  - - actionsOnViz\n"
            + "    - - - tabsrv/render-tooltip-server\n"
            + "        - - [worksheet, LMS Quota]\n"
            + "          - [dashboard, Commercial Scorecard]\n"
            + "          - [tupleIds, '[4]']\n"
            + "          - [vizRegionRect, '{\"r\":\"viz\",\"x\":56,\"y\":37,\"w\":0,\"h\":0}']\n"
            + "          - [allowHoverActions, 'false']\n"
            + "          - [allowPromptText, 'true']\n"
            + "          - [allowWork, 'false']\n"
            + "          - [useInlineImages, 'true']\n"
            + "      - - tabsrv/refresh-data-server\n"
            + "        - - [deltaTime, '0']\n"
            + "          - [shouldRefreshDs, 'true']\n"
            + "        - 7.9\n"
            + "      - - tabdoc/select\n"
            + "        - - [worksheet, LMS Quota]\n"
            + "          - [dashboard, Commercial Scorecard]\n"
            + "          - [selection, '{\"objectIds\":[4],\"selectionType\":\"tuples\"}']\n"
            + "          - [selectOptions, select-options-simple]\n"
            + "        - 26.7\n"
            + "      - - tabdoc/set-active-zone\n"
            + "        - - [dashboardPm, '{\"sheetName\":\"Commercial Scorecard\",\"isDashboard\":true}']\n"
            + "          - [zoneId, '88']\n"
            + "        - 20.6\n"
            + "      - - tabdoc/set-parameter-value\n"
            + "        - - [globalFieldName, '[Parameters].[Parameter 1]']\n"
            + "          - [valueString, Pat Placeholder]\n"
            + "          - [useUsLocale, 'false']\n"
            + "        - 15.4\n"
            + "      - - tabsrv/select-region-no-return-server\n"
            + "        - - [worksheet, Missing PreSales Hrs]\n"
            + "          - [dashboard, Commercial Scorecard]\n"
            + "          - [vizRegionRect, '{\"x\":39,\"y\":10,\"w\":0,\"h\":0,\"r\":\"yheader\"}']\n"
            + "          - [mouseAction, simple]\n"
            + "        - 12.7\n"
            + "WhosHot_v7_WhosHot_InteractiveTest_Default:\n"
            + "- {interact_percentage: 17.2, interactions_per_session: 3, refresh_percentage: 52,\n"
            + "  think_time_between_actions: 33, think_time_between_views: 207, weight: 3.0}\n"
            + "- - - login\n"
            + "    - - [loginMethod, default]\n"
            + "  - - searchAndNavigateToViz\n"
            + "    - - [typeKeyword, WhosHot_v7]\n"
            + "      - [clickWorkbook, WhosHot_v7]\n"
            + "      - [clickView, WhosHot]\n"
            + "  - - actionsOnViz\n"
            + "    - - - tabsrv/render-tooltip-server\n"
            + "        - - [worksheet, All Activity By Account]\n"
            + "          - [dashboard, Whos Hot]\n"
            + "          - [vizRegionRect, '{\"r\":\"viz\",\"x\":156,\"y\":64,\"w\":0,\"h\":0}']\n"
            + "          - [allowHoverActions, 'true']\n"
            + "          - [allowPromptText, 'true']\n"
            + "          - [allowWork, 'false']\n"
            + "          - [useInlineImages, 'true']\n"
            + "      - - tabsrv/select-region-no-return-server\n"
            + "        - - [worksheet, All Activity By Account]\n"
            + "          - [dashboard, Whos Hot]\n"
            + "          - [vizRegionRect, '{\"x\":45,\"y\":90,\"w\":0,\"h\":0,\"r\":\"viz\"}']\n"
            + "          - [mouseAction, simple]\n"
            + "        - 37.7\n"
            + "      - - tabsrv/refresh-data-server\n"
            + "        - - [deltaTime, '0']\n"
            + "          - [shouldRefreshDs, 'true']\n"
            + "        - 16.9\n"
            + "      - - tabdoc/set-active-zone\n"
            + "        - - [dashboardPm, '{\"sheetName\":\"Whos Hot\",\"isDashboard\":true}']\n"
            + "          - [zoneId, '60']\n"
            + "        - 13.2\n"
            + "      - - tabdoc/categorical-filter-by-index\n"
            + "        - - [worksheet, All Activity By Account]\n"
            + "          - [dashboard, Whos Hot]\n"
            + "          - [globalFieldName, '[sqlserver.41668.390216793981].[none:Region__c:nk]']\n"
            + "          - [filterAddIndices, '[1]']\n"
            + "          - [filterRemoveIndices, '[0,2,3,4,5,6,7]']\n"
            + "          - [filterUpdateType, filter-delta]\n"
            + "        - 11.2\n"
            + "      - - tabdoc/relative-date-filter\n"
            + "        - - [worksheet, All Activity By Account]\n"
            + "          - [dashboard, Whos Hot]\n"
            + "          - [globalFieldName, '[sqlserver.41668.390216793981].[none:Object DateCompleted:qk]']\n"
            + "          - [datePeriodType, year]\n"
            + "          - [dateRangeType, todate]\n"
            + "        - 9.7\n"
            + "IncomingQueue_TriageQueue_InteractiveTest_Default:\n"
            + "- {interact_percentage: 43.7, interactions_per_session: 4, refresh_percentage: 43,\n"
            + "  think_time_between_actions: 19, weight: 4.2}\n"
            + "- - - login\n"
            + "    - - [loginMethod, default]\n"
            + "  - - searchAndNavigateToViz\n"
            + "    - - [typeKeyword, Incoming Queue]\n"
            + "      - [clickWorkbook, Incoming Queue]\n"
            + "      - [clickView, Triage Queue]\n"
            + "  - - actionsOnViz\n"
            + "    - - - tabsrv/refresh-data-server\n"
            + "        - - [deltaTime, '0']\n"
            + "          - [shouldRefreshDs, 'true']\n"
            + "        - 35.1\n"
            + "      - - tabsrv/select-region-no-return-server\n"
            + "        - - [worksheet, Top 10 Queue (worksheet)]\n"
            + "          - [dashboard, Triage Queue]\n"
            + "          - [vizRegionRect, '{\"x\":727,\"y\":45,\"w\":0,\"h\":0,\"r\":\"yheader\"}']\n"
            + "          - [mouseAction, simple]\n"
            + "        - 11.7\n"
            + "      - - tabdoc/set-parameter-value\n"
            + "        - - [globalFieldName, '[Parameters].[Parameter 11]']\n"
            + "          - [valueString, English]\n"
            + "          - [useUsLocale, 'false']\n"
            + "        - 4.8\n"
            + "      - - tabsrv/set-port-size\n"
            + "        - - [sheet, Triage Queue]\n"
            + "          - [worksheetPort, '{\"h\":1000,\"w\":1500}']\n"
            + "          - [dashboardPort, '{\"h\":1000,\"w\":1500}']\n"
            + "        - 2.8\n"
            + "      - - tabdoc/select\n"
            + "        - - [worksheet, Case Count by Queue]\n"
            + "          - [dashboard, Triage Queue]\n"
            + "          - [selection, '{\"objectIds\":[11],\"selectionType\":\"tuples\"}']\n"
            + "          - [selectOptions, select-options-simple]\n"
            + "        - 15.4\n"
            + "      - - tabsrv/select-none\n"
            + "        - - [worksheet, Case Count by Queue]\n"
            + "          - [dashboard, Triage Queue]\n"
            + "        - 5.6\n"
            + "      - - tabdoc/set-active-zone\n"
            + "        - - [dashboardPm, '{\"sheetName\":\"Triage Queue\",\"isDashboard\":true}']\n"
            + "          - [zoneId, '84']\n"
            + "        - 15.6";    
    }
}
