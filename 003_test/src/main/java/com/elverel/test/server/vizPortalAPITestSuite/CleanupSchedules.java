/*
 * Command-line tool that signs in through the web client API and deletes the listed schedules
 * whose names start, ignoring case, with a given prefix. main sets the server host from the first
 * argument and then calls deleteSchedules. deleteSchedules forces login on, signs in, fetches
 * schedules, collects the matching ids and deletes them in one call. runTest only returns null, so
 * the work runs solely through deleteSchedules.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfTestSuite.VizPortalLoginBase;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleViewModel;

import java.util.ArrayList;

import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;

/**
 * A CleanupSchedules is a cleanup tool that deletes left over schedules
 * whose names start with a given string.
 * 
 */
public class CleanupSchedules extends VizPortalLoginBase {

    
    // The client that deleteSchedules signs in (the base class's), so listing and deleting run in
    // that session.
    private WebClientApi m_webApi = m_webClientApi;
    
    
    @Override
    public SampleResult runTest(JavaSamplerContext context) {
        return null;
    }
    
    public void deleteSchedules(String username,String password,String matchingStr) throws Exception {
        // Forced on because no sampler context supplies MustLogin here; the getter would otherwise
        // default to false and login would return true without signing in.
        setTestMustLoginToServer(true);
        if(loginToTableauServer(new User(username,password, null, null))){
            ArrayList<String> ids = new ArrayList<String>();
            // Only the schedules in this single response are examined; no further pages are
            // requested.
            WebClientResponse<ScheduleListViewModel> schResponse = m_webApi.getSchedules(null, new PagingParams(0, 100), null, 0);
            for (int i=0; i < schResponse.viewModel.schedules.size(); i++) {
                // Both sides are lower-cased, so the prefix "zz" matches a schedule named
                // "ZZ_nightly".
                if (schResponse.viewModel.schedules.get(i).name.toLowerCase().startsWith(matchingStr.toLowerCase())) {
                    ids.add(schResponse.viewModel.schedules.get(i).id.toString());
                }
            }
            System.out.println(String.format("Found %s schedules that start with string %s ",ids.size(),matchingStr ));
            
            // The id list is passed even when nothing matched and it is empty.
            m_webApi.deleteSchedules(ids);
            
        }
        else{
            throw new Exception("Login to Tableau server failed");
        }
    }
    
    public static void main(String[] args){
        // printHelp exits the JVM, so with fewer than four arguments the indexing below never
        // runs.
        if (args.length < 4){
            printHelp();
        }
        // The host goes into the shared config singleton before anything signs in.
        ServerTestConfig.getInstance().setHostUri(args[0]);
        CleanupSchedules cs = new CleanupSchedules();
        try {
            cs.deleteSchedules(args[1], args[2], args[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void printHelp(){
        String help = "java -Xmx4g -cp lib\\*;lib\\ext\\*  com.elverel.test.server.vizPortalAPITestSuite.CleanupSchedules "+
        		"serverFqdn userName  password scheduleNameStartString";
        System.out.println(help);
        System.exit(0);
    }
}
