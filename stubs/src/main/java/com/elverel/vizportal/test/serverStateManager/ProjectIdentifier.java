// Stands in for the product's portal client library: names the project that content is published
// to.
package com.elverel.vizportal.test.serverStateManager;

public class ProjectIdentifier
{
    public final String name;

    public ProjectIdentifier(String name)
    {
        this.name = name;
    }
}
