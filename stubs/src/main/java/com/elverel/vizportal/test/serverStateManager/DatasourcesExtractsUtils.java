// Stands in for the product's portal client library: refreshes extracts through the web client API
// in the session of the given client.
package com.elverel.vizportal.test.serverStateManager;

import static com.elverel.vizportal.test.webClientApi.WebClientApi.params;

import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;

public class DatasourcesExtractsUtils
{
    private final WebClientApi m_webClientApi;

    public DatasourcesExtractsUtils(WebClientApi webClientApi)
    {
        m_webClientApi = webClientApi;
    }

    /**
     * Refreshes now the extracts of the workbook of this name; throws when there is no such
     * workbook or the server refuses.
     */
    public void refreshDataSource(String workbookName)
    {
        Workbook workbook = m_webClientApi.getWorkbook(workbookName);
        if (workbook == null)
        {
            throw new IllegalArgumentException("No workbook named " + workbookName);
        }
        WebClientResponse<ErrorListViewModel> response = WebClientApi.call("refreshExtracts",
                params("workbookId", workbook.id.toString()), ErrorListViewModel.class);
        if (response.viewModel == null || (response.viewModel.errors != null && !response.viewModel.errors.isEmpty()))
        {
            throw new IllegalStateException(String.format("Extract refresh of %s failed: %d %s", workbookName,
                    response.responseCode, response.viewModel == null ? "" : response.viewModel.errors.get(0).message));
        }
    }
}
