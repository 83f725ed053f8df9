// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauExtensionsDashboardV1ServerSettings extends JsonModel {
}
