/*
 * Names the teams whose Applitools settings can be loaded; each constant carries a lower-case key,
 * returned by toString, which ApplitoolsConfiguration passes when loading that team's settings.
 */
package com.elverel.test.server.ImageCompareLib.Configuration;

import org.apache.commons.lang3.StringUtils;

/**
 * Enum defining the Applitools team.
 */
public enum ApplitoolsTeam
{
    BTI("bti"),
    Dashboards("dashboards"),
    Exporting("exporting"),
    Formatting("formatting"),
    MoveToTheWeb("move_to_the_web"),
    NaturalLanguageProcessing("natural_language_processing"),
    Onboarding("onboarding"),
    Runtime("runtime"),
    Visualization("visualizations");

    private String m_applitoolsTeamName;

    ApplitoolsTeam(final String teamName)
    {
        m_applitoolsTeamName = teamName;
    }

    /**
     * Matches the constant name, not the key, ignoring case: "movetotheweb" gives MoveToTheWeb but
     * "move_to_the_web" gives null, as do null or empty input.
     */
    public static ApplitoolsTeam fromString(final String browserStr)
    {
        if (StringUtils.isNotEmpty(browserStr))
        {
            for (final ApplitoolsTeam browserType : ApplitoolsTeam.values())
            {
                if (browserStr.equalsIgnoreCase(browserType.name()))
                {
                    return browserType;
                }
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return m_applitoolsTeamName;
    }
}
