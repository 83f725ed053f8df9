// Stands in for the product's portal client library: changes one user's settings through the web
// client API, in the signed-in session (an administrator's, for another user).
package com.elverel.vizportal.test.serverStateManager;

import static com.elverel.vizportal.test.webClientApi.WebClientApi.params;

import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.WebClientUserApi;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.User;

import java.util.Arrays;

public class UserManager
{
    private final String m_userName;

    public UserManager(String userName)
    {
        m_userName = userName;
    }

    public UserManager(UserPool user)
    {
        this(user.getUserConfig().getName());
    }

    public LanguageEnum getLanguageFromString(String language)
    {
        return LanguageEnum.fromString(language);
    }

    public void updateUserLanguage(LanguageEnum language)
    {
        updateUserLanguage(language.apiName());
    }

    public void updateUserLanguage(String language)
    {
        update("language", language);
    }

    public void updateUserLocale(LocaleEnum locale)
    {
        updateUserLocale(locale.apiName());
    }

    public void updateUserLocale(String locale)
    {
        update("locale", locale);
    }

    private void update(String setting, String value)
    {
        WebClientResponse<ErrorListViewModel> response = WebClientApi.call("updateUserSetting",
                params("username", m_userName, "name", setting, "value", value), ErrorListViewModel.class);
        if (response.responseCode != 200 || response.viewModel == null
                || (response.viewModel.errors != null && !response.viewModel.errors.isEmpty()))
        {
            throw new IllegalStateException(String.format("Setting %s of %s to %s failed: %d", setting, m_userName,
                    value, response.responseCode));
        }
    }

    /**
     * Deletes the user (found on the signed-in site) from the server.
     */
    public void deleteServerUser()
    {
        WebClientUserApi.getSingletonInstance().deleteServerUsers(Arrays.asList(ServerStateManager.getUserID(m_userName)));
    }

    /**
     * True when the signed-in user is a server administrator.
     */
    public static boolean isCurrentSessionUserServerAdmin()
    {
        SessionViewModel session = WebClientApi.getSingletonInstance().getSessionInfo().viewModel;
        return session != null && session.user != null
                && User.SiteRole.ServerAdministrator.name().equals(session.user.siteRole);
    }
}
