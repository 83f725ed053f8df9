// Stands in for the product's portal client library: the answer of a desktop publishing API
// publish check.
package com.elverel.vizportal.test.desktopapi.onlineApi;

import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApiResponse;

public class WorkbookPublishCheckResponse extends DesktopApiResponse
{
}
