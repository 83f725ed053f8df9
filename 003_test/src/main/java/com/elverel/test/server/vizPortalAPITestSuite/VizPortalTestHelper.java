/*
 * Static helpers for tests: random picks of a UserRole or a user site role, and checks whether
 * user, group or project lists hold any item whose name starts with a fixed ZZZZZZ prefix.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.UserRole;
import com.elverel.vizportal.test.webClientApi.viewmodels.Group;
import com.elverel.vizportal.test.webClientApi.viewmodels.Project;
import com.elverel.vizportal.test.webClientApi.viewmodels.User;

import java.util.List;
import java.util.Random;

public final class VizPortalTestHelper
{
    public static UserRole getRandomUserType()
    {
        // Uniform pick over every UserRole value, using a new Random on each call.
        int numRoles = UserRole.values().length;
        int randIndex = new Random().nextInt(numRoles);
        return UserRole.values()[randIndex];
    }

    public static User.SiteRole getRandomSiteRole()
    {
        int numRoles = User.SiteRole.values().length;
        int index = new Random().nextInt(numRoles);

        // Redraws until the role is neither Guest nor ServerAdministrator; the loop ends only if
        // SiteRole has some other value.
        while (User.SiteRole.values()[index] == User.SiteRole.Guest ||
               User.SiteRole.values()[index] == User.SiteRole.ServerAdministrator)
        {
            index = new Random().nextInt(numRoles);
        }
        return User.SiteRole.values()[index];
    }

    public static boolean hasTestUsers(List<User> users)
    {
        // A null list gives false, as does an empty one; one matching name is enough to return
        // true.
        if(users == null) return false;

        for(User u: users)
        {
            if(u.systemUser.name.startsWith("ZZZZZZUser"))
                return true;
        }
        return false;
    }

    public static boolean hasTestGroups(List<Group> groups)
    {
        // Same rule as hasTestUsers: a null or empty list gives false, and the first group name
        // with the prefix returns true.
        if(groups == null) return false;

        for(Group g: groups)
        {
            if(g.groupName.startsWith("ZZZZZZGroup"))
                return true;
        }
        return false;
    }

    public static boolean hasTestProjects(List<Project> projects)
    {
        // Same rule for projects: a null or empty list gives false, and any name with the prefix
        // returns true.
        if(projects == null) return false;

        for( Project p: projects)
        {
            if( p.name.startsWith("ZZZZZZTestProject"))
                return true;
        }
        return false;
    }
}
