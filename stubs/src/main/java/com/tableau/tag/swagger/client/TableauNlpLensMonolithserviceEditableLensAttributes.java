// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauNlpLensMonolithserviceEditableLensAttributes extends JsonModel {
    private String name = null;
    private Long datasourceId = null;
    private Long ownerId = null;
    private Long projectId = null;
    private Long siteId = null;

    public void setName(String name) {
        this.name = name;
    }

    public void setDatasourceId(Long datasourceId) {
        this.datasourceId = datasourceId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }
}
