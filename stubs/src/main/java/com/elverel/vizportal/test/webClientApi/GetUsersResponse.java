// Stands in for the product's portal client library: the answer of a user list call, also giving
// the users as an array (as the older callers read them).
package com.elverel.vizportal.test.webClientApi;

import com.elverel.vizportal.test.webClientApi.viewmodels.User;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;

public class GetUsersResponse extends WebClientResponse<UserListViewModel>
{
    public UserArray userListViewModel;

    public static class UserArray
    {
        public User[] users;
    }

    GetUsersResponse(WebClientResponse<UserListViewModel> response)
    {
        responseCode = response.responseCode;
        viewModel = response.viewModel;
        json = response.json;
        userListViewModel = new UserArray();
        userListViewModel.users = viewModel == null || viewModel.users == null ? new User[0]
                : viewModel.users.toArray(new User[0]);
    }
}
