// Stands in for the product's portal client library: the answer of a desktop publishing API
// sign-in.
package com.elverel.vizportal.test.desktopapi.publicApi;

public class UserLoginResponse extends DesktopApiResponse
{
    public String authenticity_token;
    public String workgroup_session_id;
}
