// Stands in for the product's portal client library: the answer of a web client API sign-in.
package com.elverel.vizportal.test.webClientApi;

import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;

public class SignInResponse extends WebClientResponse<SessionViewModel>
{
}
