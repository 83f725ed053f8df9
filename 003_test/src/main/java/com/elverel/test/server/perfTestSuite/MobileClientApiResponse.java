/*
 * Wraps a response map as a web client API response and, at construction, also builds a task list
 * view model from that map.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.vizportal.test.webClientApi.WebClientApiResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.TaskListViewModel;

import java.util.Map;

public class MobileClientApiResponse extends WebClientApiResponse
{
    /**
     * Public and set once by the constructor, so callers read it directly.
     */
    public TaskListViewModel taskListViewModel;
    
    @SuppressWarnings("unchecked")
	public MobileClientApiResponse(Map<String, Object> responseMap)
    {
        super(responseMap);
        this.taskListViewModel = (TaskListViewModel)this.createViewModel(TaskListViewModel.class);
    }
}
