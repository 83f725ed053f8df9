// Stands in for the product's portal client library: a view model of the portal's web client API,
// filled from the JSON the server answers.
package com.elverel.vizportal.test.webClientApi.viewmodels;

import java.util.Date;
import java.util.List;

public class Datasource extends ErrorListViewModel
{
    public Integer id;
    public String name;
    public String description;
    public String repositoryUrl;
    public String projectName;
    public Integer workbookId;
    public String connectionType;
    public ConnectionDetails connectionDetails;
    public Boolean connectionOAuth;
    public Boolean hasExtracts;
    public String extractEncryptionState;
    public String refreshMode;
    public List<String> tags;
    public Integer hitsTotal;
    public Long hitsLastOneMonthTotal;
    public Date modifiedAt;
    public Date lastRefreshAt;
    public String updatedAt;

    public static class ConnectionDetails
    {
        public String fileName;
        public String serverName;
        public boolean hasEmbeddedPassword;
    }
}
