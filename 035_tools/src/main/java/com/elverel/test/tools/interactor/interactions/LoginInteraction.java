package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.server.configuration.User;
import com.elverel.test.tools.commands.Command;
import com.elverel.vizportal.test.serverStateManager.UserPool;

// Note: we don't add @IFlowExecutableInteraction to this abstract class, but rather to every browser concrete class
// to include the nature of each browser app
public abstract class LoginInteraction extends Interaction
{
    /** the user name */
    protected String m_userName;

    /** the password */
    protected String m_userPassword;

    /**
     * Login with a user name and password
     * 
     * @param userName username for the server login
     * @param userPassword password for the server login
     */
    public void setUserCredentials(String userName, String userPassword)
    {
        // Either setter overwrites both fields, so the later call wins.
        m_userName = userName;
        m_userPassword = userPassword;
    }

    /**
     * Login with a user
     *
     * @param user user who will be used
     */
    public void setUser(UserPool user)
    {
        // Copies name and password out of the pool entry's configuration at call time; later
        // changes to that configuration are not picked up.
        User userConfig = user.getUserConfig();

        m_userName = userConfig.getName();
        m_userPassword = userConfig.getPassword();
    }

    /**
     * Null because login differs per platform; each concrete subclass supplies its own behaviour.
     */
    @Override
    public Command getTabCommand()
    {
        // LoginInteraction applies to multiple PlatformTypes so a tab command is not generated
        return null;
    }

}
