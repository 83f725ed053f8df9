/*
 * Represents one asynchronous job, addressed by its id under the AsyncJobs collection, and lets
 * callers query its status or cancel it. Queries go through a private handler that logs only
 * changed or non-200 responses, so repeated polling does not flood the log. Cancel uses the shared
 * default handler. Both handlers end up holding the latest query response, because the private
 * handler copies each one to the default handler.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.utils.TabHttpResponse;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class AsyncJob extends SubResource
{
    private String m_id;
    /**
     * Each AsyncJob has its own querier, so the last logged body is tracked per job instance and
     * not shared across jobs.
     */
    private ServerAdminRestApiHandler m_asyncJobQuerier = new ServerAdminRestApiHandler()
    {
        private String m_lastResponse = "";

        @Override
        protected void logResponse(TabHttpResponse response, List<String> secretsToRedact)
        {
            // chomp drops a trailing newline, so two bodies that differ only by it count as the
            // same. Example: three polls that each return 200 with the same non-empty body log
            // only the first, because m_lastResponse starts empty.
            String responseBody = StringUtils.chomp(response.getContent());
            // Only log when the response is not 200 or differs from the last one logged.
            if (response.getResponseCodeInt() != 200 || !m_lastResponse.equals(responseBody))
            {
                s_logger.debug("Response code: " + response.getResponseCodeString() + " Response body: " + responseBody);
                m_lastResponse = responseBody;
            }
        }

        @Override
        public void setLastTabHttpResponse(TabHttpResponse lastTabHttpResponse)
        {
            // Forwarding to the default handler means code that reads the default handler's last
            // response also sees this job's query result.
            super.setLastTabHttpResponse(lastTabHttpResponse);
            ServerAdminRestApiHandler.getDefault().setLastTabHttpResponse(lastTabHttpResponse);
        }
    };

    public AsyncJob(AsyncJobs parent, String id)
    {
        super(parent);
        m_id = id;
    }

    @Override
    protected String getSubpath()
    {
        return m_id;
    }

    public TsmResponse query()
    {
        return m_asyncJobQuerier.get(getRelativePath());
    }

    public TsmResponse cancel()
    {
        // Sends a PUT with no body to the job's path plus /cancel, through the default handler.
        return ServerAdminRestApiHandler.getDefault().put(getRelativePath() + "/cancel", Optional.empty());
    }
}
