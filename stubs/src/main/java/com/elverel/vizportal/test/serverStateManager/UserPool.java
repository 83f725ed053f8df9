// Stands in for the product's portal client library: the pool of test users, DEFAULT being the
// server administrator. Each is the user of the same position in ServerTestConfig's users list.
package com.elverel.vizportal.test.serverStateManager;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;

import java.util.List;

public enum UserPool
{
    DEFAULT, USER1, USER2, USER3, USER4, USER5;

    public User getUserConfig()
    {
        List<? extends User> users = ServerTestConfig.getInstance().getUsers();
        if (users == null || users.size() <= ordinal())
        {
            throw new IllegalStateException(String.format("UserPool.%s needs %d users in ServerTestConfig, it has %d",
                    name(), ordinal() + 1, users == null ? 0 : users.size()));
        }
        return users.get(ordinal());
    }

    public UserManager getUserManager()
    {
        return new UserManager(this);
    }
}
