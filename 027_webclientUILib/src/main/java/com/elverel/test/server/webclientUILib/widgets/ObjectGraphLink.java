/*
 * Models one relationship link of the object graph as a Control wrapped around an element whose id
 * encodes both endpoint names. The state checks test whether matching child paths or icons exist,
 * so each is true as soon as one match is found. The click methods run Selenium Actions inside
 * ServerCommandWrapper calls, which wait for a named object graph command and then for all
 * commands and content to settle.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ObjectGraphCommands;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.Color;
import org.openqa.selenium.support.FindBy;

public class ObjectGraphLink extends Control
{
    /**
     * Ids read prefix + "<to>-<from>", which getToFromString and the name getters rely on.
     */
    private static final String LINK_ID_PREFIX_STR = "tableau_data-modeling-hybrid-ui__-CurveId"; // prefix of the IDs of all links

    public static final String LOCATOR_ALL_LINKS = "g[id^=" + LINK_ID_PREFIX_STR + "]";           // UI locator for the link group
    private static final String LOCATOR_LINK_BY_PATH = "path[class^=Widget__objectGraphLink__]";  // UI locator for the link itself
    private static final String LOCATOR_HIGHLIGHTED_LINK_STR = "path[class*=Widget__selected__]"; // UI locator for the link itself when it is selected
    private static final String LOCATOR_INVALID_LINK_STR = "path[class*=Widget__invalidRelationship__]"; // UI locator for the invalid link
    private static final String LOCATOR_LIVE_NOODLE_STR = "path[class*=Widget__liveNoodle__]";    // UI for the live noodle link

    private static final String TO_AND_FROM_SEPARATOR = "-";

    private static final String LOCATOR_ALL_INVALID_LINK_ICONS = "foreignObject[id*=invalidRelationshipIcon]";

    @FindBy(css = LOCATOR_LINK_BY_PATH)
    private List<WebElement> m_pathElems;

    @FindBy(css = LOCATOR_HIGHLIGHTED_LINK_STR)
    private List<WebElement> m_highlightedPathElems;

    @FindBy(css = LOCATOR_LIVE_NOODLE_STR)
    private List<WebElement> m_livePathElems;

    @FindBy(css = LOCATOR_INVALID_LINK_STR)
    private List<WebElement> m_invalidLinkElems;

    @FindBy(css = LOCATOR_ALL_INVALID_LINK_ICONS)
    private List<WebElement> m_invalidIcons;

    ObjectGraphLink(WebElement element)
    {
        super(element);
    }

    public boolean isHighlighted()
    {
        return !m_highlightedPathElems.isEmpty();
    }

    public boolean isBroken()
    {
        return !m_invalidLinkElems.isEmpty();
    }

    public boolean isInvalidIconVisible()
    {
        return !m_invalidIcons.isEmpty();
    }

    public String getFromName()
    {
        // Limit 2 splits at the first separator only: a suffix "Orders-Returns" gives to "Orders"
        // and from "Returns", and "A-B-C" gives from "B-C".
        return getToFromString().split(TO_AND_FROM_SEPARATOR,2)[1].trim();
    }

    public String getToName()
    {
        return getToFromString().split(TO_AND_FROM_SEPARATOR,2)[0].trim();

    }
    private String getToFromString()
    {
        String id = getAttribute("id");
        // Assumes the id starts with the prefix, as LOCATOR_ALL_LINKS requires; the remainder is
        // the to-from pair.
        return id.substring(LINK_ID_PREFIX_STR.length());
    }

    public void doubleClick()
    {
        Actions builder = new Actions(getDriver());

        // The double-click runs inside the wrapper so it can wait, with a timeout of 10, for the
        // relationship editor launch command; the two later waits then let all pending commands
        // and content finish.
        ServerCommandWrapper.runActionAndWaitForCommand(()-> builder.doubleClick(this).perform(), ObjectGraphCommands.launchRelationshipEditor,10);

        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
    }

    public void clickAndWait()
    {
        Actions builder = new Actions(getDriver());

        // One retry: a first TimeoutException reissues the click with the same timeout of 15, and
        // a second timeout propagates to the caller.
        try
        {
            ServerCommandWrapper.runActionAndWaitForCommand(()-> builder.click(this).perform(), ObjectGraphCommands.relationshipEditorIsLoaded,15);
        }
        catch (TimeoutException e)
        {
            ServerCommandWrapper.runActionAndWaitForCommand(()-> builder.click(this).perform(), ObjectGraphCommands.relationshipEditorIsLoaded,15);
        }

        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
    }

    /**
     * Putting mouse cursor over the link.
     */
    public void mouseOver()
    {
        Actions builder = new Actions(getDriver());
        builder.moveToElement(this).build().perform();
    }

    public void mouseOverInvalidIcon()
    {
        // Without a visible icon this does nothing, so no hover happens and get(0) is never
        // reached.
        if(isInvalidIconVisible())
        {
            Actions builder = new Actions(getDriver());
            builder.moveToElement(m_invalidIcons.get(0)).build().perform();
        }
    }

    public boolean isLiveNoodle()
    {
        return !m_livePathElems.isEmpty();
    }

    public String getLinkColor()
    {
        // Reads the computed stroke of the first path and normalises it with Color to an rgb(r, g,
        // b) string, so results compare equal whatever colour format the browser reports.
        return Color.fromString(m_pathElems.get(0).getCssValue("stroke")).asRgb();
    }
}
