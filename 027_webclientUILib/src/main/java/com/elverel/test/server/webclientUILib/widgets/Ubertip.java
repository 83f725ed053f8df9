package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.WebClientBaseTest;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.pages.IVizClientPage;
import com.elverel.test.shared.webuilib.components.Control;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Ubertip
 *
 */
public class Ubertip extends Control
{
    /**
     * Locator for finding the Ubertip element
     */
    private static final By S_LOCATOR = By.className("tab-ubertip");

    /**
     * The ubertip command buttons
     */
    public static enum UbertipCommandButtons
    {
        KEEP_ONLY,
        EXCLUDE,
        EXPLAIN_DATA,
        MERGE,
        DRILL_DOWN,
        DRILL_UP,
        VIEW_DATA,
        SORT_DESCENDING,
        SORT_ASCENDING,
        CLEAR_SELECTION;
    }

    /** Ubertip command area, containing buttons for handling the current ubertip selection. */
    @FindBy(className = "tab-ubertipCommandArea")
    private WebElement m_ubertipCommands;

    /** Button for keeping only the data highlight in the ubertip. */
    @FindBy(className = "tab-commandTooltip_KeepOnly")
    private WebElement m_ubertipCommandKeepOnly;

    /** Button for excluding data highlighted in the ubertip. */
    @FindBy(className = "tab-commandTooltip_Exclude")
    private WebElement m_ubertipCommandExclude;

    /** Explain data button. */
    @FindBy(className = "tab-commandTooltip_ExplainData")
    private WebElement m_ubertipCommandExplainData;

    /** Group button. */
    @FindBy(className = "tab-commandTooltip_Group")
    private WebElement m_ubertipCommandGroup;

    /** Group button dropdown. */
    @FindBys({
        @FindBy(className = "tab-commandTooltip_Group"),
        @FindBy(className = "tabComboBoxButton")
    })
    private WebElement m_groupButtonDropdown;

    /** Drill up button. */
    @FindBy(className = "tab-commandTooltip_Action_Up")
    private WebElement m_ubertipCommandDrillUp;

    /** Drill down button. */
    @FindBy(className = "tab-commandTooltip_Action_Down")
    private WebElement m_ubertipCommandDrillDown;

    /** Sort descending button. */
    @FindBy(className = "tab-commandTooltip_SortDescending")
    private WebElement m_ubertipCommandSortDescending;

    /** Sort ascending button. */
    @FindBy(className = "tab-commandTooltip_SortAscending")
    private WebElement m_ubertipCommandSortAscending;

    /** Command1 button, used as the clear selection command. */
    @FindBy(className = "tab-command1")
    private WebElement m_ubertipCommandClearSelection;

    /** View data button. */
    @FindBy(className = "tab-commandTooltip_ViewData")
    private WebElement m_ubertipCommandViewData;

    /** Command buttons. */
    @FindBy(css = ".tab-button")
    private List<WebElement> m_ubertipCommandButtons;

    /** Ubertip summary. */
    @FindBy(className = "tab-ubertipSelected")
    private WebElement m_ubertipSummary;

    /** Ubertip remove button. */
    @FindBy(xpath = "//span[contains(text(), 'Remove')]")
    private WebElement m_ubertipRemove;

    /** Ubertip text region. */
    @FindBy(className = "tab-ubertipTooltip")
    private WebElement m_ubertipTextRegion;

    /** Inner text objects, each of which has its own formatting. */
    @FindBy(css = ".tab-ubertipTooltip * span")
    private List<WebElement> m_ubertipInnerTextObjects;

    /** Viz in Tooltip. */
    @FindBy(css = ".tab-ubertipTooltip img")
    private List<WebElement> m_ubertipVizInTooltipImage;

    /** Selection Relaxation may exist in a viz with categorical data (filters). */
    @FindBy(className = "tab-selection-relaxation")
    private List<WebElement> m_selectionRelaxationLinks;

    /** The active Selection Relaxation in ubertip. */
    @FindBy(className = "tab-selection-relaxation-selected")
    private List<WebElement> m_activeSelectionRelaxationLinks;

    /** Actions are a set of links that an ubertip can have. */
    @FindBy(className = "tab-ubertipActions")
    private WebElement m_ubertipActions;

    /** Action links. */
    @FindBy(className = "tab-action")
    private List<WebElement> m_actionLinks;

    /** Cropped message. */
    @FindBy(id = "VizInTooltipCroppedMessageContainer")
    private List<WebElement> m_croppedMessage;

    /** Currently only one active selection relaxation link is allowed. */
    public static final int NUM_ACTIVE_SELECTED_SR_LINK = 1;

    /** The first mark. */
    protected static final int FIRST_MARK = 1;

    /**
     * Constructor.
     */
    public Ubertip()
    {
        super(Ubertip.S_LOCATOR);
    }

    /**
     * wait for Ubertip to finish displaying.
     * Use this instead of waitForDisplayed to avoid StaleElementReference
     * @return this Ubertip
     */
    public Ubertip waitForUbertipDisplayed()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10L);

        // Poll every 20ms while waiting
        wait.pollingEvery(Duration.ofMillis(20));
        // The ubertip is re-rendered while it appears, so stale and missing element errors are
        // retried until the 10 second timeout instead of failing the wait.
        wait.ignoring(StaleElementReferenceException.class).ignoring(NoSuchElementException.class);

        wait.until(ExpectedConditions.visibilityOf(this));
        return this;
    }

    /**
     * @param elem element to determine whether it's visible
     * @return boolean reflecting whether elem is visible
     */
    private boolean isComponentDisplayed(WebElement elem)
    {
        try
        {
            // Gives up after 5 seconds and reports false instead of throwing; stale references are
            // retried during that time.
            WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 5L).ignoring(StaleElementReferenceException.class);
            wait.until(ExpectedConditions.visibilityOf(elem));
            return true;
        }
        catch (TimeoutException | NoSuchElementException e)
        {
            return false;
        }
    }

    /**
     * @param elem element to determine whether it's hidden
     * @return boolean reflecting whether elem is hidden
     */
    private boolean isComponentHidden(WebElement elem)
    {
        try
        {
            WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 5L).ignoring(StaleElementReferenceException.class);
            // True once the element stops being visible; false if it stays visible for 5 seconds.
            wait.until(ExpectedConditions.not(ExpectedConditions.visibilityOf(elem)));
            return true;
        }
        catch (TimeoutException | NoSuchElementException e)
        {
            return false;
        }
    }

    /**
     * is the ubertip displayed?
     */
    public boolean isUbertipDisplayed()
    {
        return isComponentDisplayed(this);
    }

    /**
     * are the ubertip command buttons displayed?
     */
    public boolean areUbertipCommandsDisplayed()
    {
        // All four must be visible; each check can wait up to 5 seconds, so a missing command area
        // costs time before false is returned.
        return isUbertipCommandAreaDisplayed() && isKeepOnlyDisplayed() && isExcludeDisplayed() && isViewDataDisplayed();
    }

    /**
     * is ubertip command area displayed?
     */
    public boolean isUbertipCommandAreaDisplayed()
    {
        return isComponentDisplayed(m_ubertipCommands);
    }

    /**
     * wait for the the ubertip commands area to be displayed.
     */
    public Ubertip waitForUbertipCommandsDisplayed()
    {
        // Polls every 20 ms for up to 10 seconds using the immediate display check, not the 5
        // second waiting one.
        new WebDriverWait(getDriver(), 10L)
            .pollingEvery(Duration.ofMillis(20))
            .until((WebDriver d) -> this.isCommandAreaDisplayed());
        return this;
    }

    /**
     * wait for Ubertip commands to be disabled.
     */
    public void waitForUbertipCommandsDisabled()
    {
        new WebDriverWait(getDriver(), 5L)
                .ignoring(StaleElementReferenceException.class)
                .until(new ExpectedCondition<Boolean>()
                {
                    @Override
                    public Boolean apply(WebDriver webDriver)
                    {
                        // Each poll itself waits up to 5 seconds for the commands to hide, inside
                        // an outer wait that is also 5 seconds long.
                        return isComponentHidden(m_ubertipCommands);
                    }

                    @Override
                    public String toString()
                    {
                        return "Ubertip commands to be hidden";
                    }
                });
    }

    /**
     * any command button is displayed in the ubertip?
     */
    public boolean isAnyCommandButtonDisplayed()
    {
        // Short-circuits on the first visible button; the sort check only looks at the ascending
        // button.
        return isKeepOnlyDisplayed() || isExcludeDisplayed() || isViewDataDisplayed() ||  areBothSortCommandsDisplayed();
    }

    /**
     * both the sort command buttons are displayed?
     */
    public boolean areBothSortCommandsDisplayed()
    {
        // Despite the name, only the ascending button is checked along with the command area.
        return isUbertipCommandAreaDisplayed() && isElementDisplayed(m_ubertipCommandSortAscending);
    }

    /**
     * are the keep-only button displayed?
     */
    public boolean isKeepOnlyDisplayed()
    {
        return isElementDisplayed(m_ubertipCommandKeepOnly);
    }

    /**
     * are the view data button displayed?
     */
    public boolean isViewDataDisplayed()
    {
        return isElementDisplayed(m_ubertipCommandViewData);
    }

    /**
     * are the exclude button displayed?
     */
    public boolean isExcludeDisplayed()
    {
        return isElementDisplayed(m_ubertipCommandExclude);
    }

    /**
     * @return true if ubertip summary is displayed
     */
    public boolean isSummaryDisplayed()
    {
        return isElementDisplayed(m_ubertipSummary);
    }

    /**
     * @return true if ubertip command area is displayed
     */
    public boolean isCommandAreaDisplayed()
    {
        return isElementDisplayed(m_ubertipCommands);
    }

    /**
     * @return true if ubertip Actions are displayed
     */
    public boolean areActionsDisplayed()
    {
       return isElementDisplayed(m_ubertipActions);
    }

    /**
     * is the Viz in Tooltip image displayed?
     * @param index - the index of the Viz in Tooltip image
     */
    public boolean isVizInTooltipImageElementDisplayed(int index)
    {
        // Make sure that the number of Viz in Ubertip images loaded to the DOM
        // is greater than the index
        try
        {
        // The image list is looked up again on every poll, so the index becomes usable once enough
        // images are in the DOM.
        PageObjectUtilities.getHighResolutionWaitObject()
                .ignoring(StaleElementReferenceException.class)
                .until((WebDriver d) -> m_ubertipVizInTooltipImage.size() > index);
        }
        catch (TimeoutException e)
        {
            // Return false if no Viz in Tooltip images are found in the DOM
            return false;
        }

        return isComponentDisplayed(m_ubertipVizInTooltipImage.get(index));
    }

    /**
     * proxy isImageShowing function
     * @param index - the index of the Viz in Tooltip image
     */
    public boolean isVizInTooltipImageShowing(int index)
    {
        if (isVizInTooltipImageElementDisplayed(index))
        {
            // The element is looked up again here, after the display check has passed.
            Image vizInTooltipImage = new Image(m_ubertipVizInTooltipImage.get(index));
            return vizInTooltipImage.isImageShowing();
        }
        else
        {
            return false;
        }
    }

    /**
     * get the URI of the Viz in Tooltip
     * @param index - the index of the Viz in Tooltip image
     * @throws URISyntaxException
     */
    public URI getVizInTooltipUri(int index) throws URISyntaxException
    {
        waitForUbertipDisplayed();
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 5L).ignoring(StaleElementReferenceException.class);
        // Without this wait, get(index) could throw IndexOutOfBoundsException while images are
        // still loading; a timeout here throws instead of returning false.
        wait.until((WebDriver d)->m_ubertipVizInTooltipImage.size() > index);

        String value = this.m_ubertipVizInTooltipImage.get(index).getAttribute("src");
        return new URI(value);
    }

    /**
     * Is the SelectionRelaxation Link by index underlined?
     * @param index
     */
    public boolean isSelectionRelaxationLinkUnderlinedByIndex(int index)
    {
        waitForUbertipDisplayed();
        WebElement elem = m_selectionRelaxationLinks.get(index);
        return elem.getCssValue("text-decoration").contains("underline");
    }

    /**
     * is the active selection relaxation link underlined?
     */
    public boolean isActiveSelectionRelaxationLinkUnderlined()
    {
        waitForUbertipDisplayed();
        String failureMessage = "Ubertip should only have one active selected link";
        // The argument order is swapped relative to JUnit's expected and actual, so a failure
        // message shows the two values the wrong way round.
        Assert.assertEquals(failureMessage, m_activeSelectionRelaxationLinks.size(), NUM_ACTIVE_SELECTED_SR_LINK);
        Iterator<WebElement> iter = m_activeSelectionRelaxationLinks.iterator();
        // Safe only after the assertion above, which guarantees exactly one active link.
        WebElement elem =  iter.next();
        return elem.getCssValue("text-decoration").contains("underline");
    }

    /**
     * get the URI of the first Viz in Tooltip
     * @throws URISyntaxException
     */
    public URI getVizInTooltipUri() throws URISyntaxException
    {
        return getVizInTooltipUri(0);
    }

    /**
     * get the VizInTooltip size
     * @param index - the index of the Viz in Tooltip image
     * @return Viz in Tooltip dimensions
     */
    public org.openqa.selenium.Dimension getVizInTooltipSize(int index)
    {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.ignoring(StaleElementReferenceException.class).until((WebDriver d)->isVizInTooltipImageShowing(index));

        return m_ubertipVizInTooltipImage.get(index).getSize();
    }

    /**
     * get the VizInTooltip object
     * @return VizInTooltip object representing viz in tooltip element
     */
    public VizInTooltip getVizInTooltipObjectFromIndex(int index)
    {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.ignoring(StaleElementReferenceException.class).until((WebDriver d)->isVizInTooltipImageShowing(index));

        return new VizInTooltip(m_ubertipVizInTooltipImage.get(index), index);
    }

    /**
     * get the count of the VizInTooltips in the ubertip
     * @return Count of VizInTooltips
     */
    public int getVizInTooltipCount()
    {
        return m_ubertipVizInTooltipImage.size();
    }

    /**
     * is there a cropped message in the ubertip?
     * @return true if the message element is found, false otherwise
     */
    public boolean isCroppedMessageVisible()
    {
        // Both zero and more than one matching element give false.
        return m_croppedMessage.size() == 1;
    }

    /**
     * click an ubertip command button.
     * takes an enum identifying the relevant button.
     */
    public void clickUbertipCommandButton(UbertipCommandButtons button)
    {
        WebElement buttonElement = null;
        switch (button)
        {
        case KEEP_ONLY:
            buttonElement = m_ubertipCommandKeepOnly;
            break;
        case EXCLUDE:
            buttonElement = m_ubertipCommandExclude;
            break;
        case EXPLAIN_DATA:
            buttonElement = m_ubertipCommandExplainData;
            break;
        case VIEW_DATA:
            buttonElement = m_ubertipCommandViewData;
            break;
        case MERGE:
            buttonElement = m_ubertipCommandGroup;
            break;
        case DRILL_DOWN:
            buttonElement = m_ubertipCommandDrillDown;
            break;
        case DRILL_UP:
            buttonElement = m_ubertipCommandDrillUp;
            break;
        case SORT_DESCENDING:
            buttonElement = m_ubertipCommandSortDescending;
            break;
        case SORT_ASCENDING:
            buttonElement = m_ubertipCommandSortAscending;
            break;
        case CLEAR_SELECTION:
            buttonElement = m_ubertipCommandClearSelection;
            break;
        default:
            break;
        }

        // An enum value that is not mapped above leaves buttonElement null, which this check
        // cannot treat as displayed.
        if (!isComponentDisplayed(buttonElement))
        {
            throw new NoSuchElementException("Button requested is not displayed.");
        }

        // In Chrome the click goes through JavaScript; other browsers use clickOrTap.
        if (BrowserUtils.isChrome())
        {
            clickViaJavaScript(buttonElement);
        }
        else
        {
            clickOrTap(buttonElement);
        }
        // Waits for any server commands the click started before returning.
        ServerCommandWrapper.waitForCommandsToComplete();   // If it worked we expect commands either right away or later.
    }

    /**
     * Click on an action link.
     * @exception NoSuchElementException if no ubertip actions are displayed
     * @param index index of action, [0, count of actions)
     */
    public void clickActionLink(int index)
    {
        if (!areActionsDisplayed())
        {
           throw new NoSuchElementException(String.format("Actions are not visible when trying to select an action in index: %s", index));
        }
        // Negative indexes are not rejected here; get then throws IndexOutOfBoundsException.
        if (m_actionLinks.size() <= index)
        {
           throw new NoSuchElementException(String.format("Could not find the action link in index: %s.", index));
        }

        WebElement elem = m_actionLinks.get(index);
        activateViaKeyboard(elem);
    }

    /**
     * Click on first/default action link.
     * @exception NoSuchElementException if no ubertip actions are displayed
     */
    public void clickActionLink()
    {
       clickActionLink(0);
    }

    /**
     * click group button.
     * @return a context menu if the group dropdown is displayed, otherwise null
     */
    public ContextMenu clickGroupButton()
    {
        clickOrTap(m_ubertipCommandGroup);
        // A visible dropdown means the group button opened a menu, so no viz reload is awaited in
        // that case.
        if (isElementDisplayed(m_groupButtonDropdown))
        {
            return new ContextMenu();
        }

        CommonVizContainer.waitForVizToLoad();
        return null;
    }

    /**
     * open a view data dialog on the selected mark.
     * @return a view data dialog displayed from the mark.
     */
    public ViewData getMarkViewData()
    {
        clickUbertipCommandButton(UbertipCommandButtons.VIEW_DATA);
        return new ViewData();
    }

    /**
     * open a view data dialog on the selected mark
     * @return a hybrid view data dialog displayed from the mark.
     */
    public ViewDataHybridDialog getMarkViewDataHybrid()
    {
        clickUbertipCommandButton(UbertipCommandButtons.VIEW_DATA);
        return new ViewDataHybridDialog();
    }

    /**
     * remove the ubertip.
     */
    public Ubertip remove()
    {
        waitForUbertipDisplayed();
        m_ubertipRemove.click();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * get Ubertip inner text.
     * @return String representing the text in the value
     */
    public String getInnerText()
    {
        waitForUbertipDisplayed();
        return m_ubertipTextRegion.getText();
    }

    /**
     * is the Ubertip text region displayed?
     * @return true if the text region is displayed
     */
    public boolean isTextRegionDisplayed()
    {
        waitForUbertipDisplayed();
        return isElementDisplayed(m_ubertipTextRegion);
    }


    /**
     * getInnerTextFormatting
     * @return a Map of text segments to a map of its formatting parameters
     */
    public java.util.Map<String, EnumMap<TextZone.TextFormattingType, String>> getInnerTextFormatting()
    {
        // Keys are the segment text, so segments with the same text overwrite each other and only
        // the last one's formatting is kept.
        HashMap<String, EnumMap<TextZone.TextFormattingType , String>> formatMap = new HashMap<String, EnumMap<TextZone.TextFormattingType , String>> ();

        // Traverse through tooltip text segments
        for (WebElement textElement: m_ubertipInnerTextObjects)
        {
            // Filter out segments without strings
            if (!textElement.getText().equals(""))
            {
                // Create a map of the formatting
                EnumMap<TextZone.TextFormattingType, String> formatInfo = new EnumMap<TextZone.TextFormattingType, String>(TextZone.TextFormattingType.class);
                for (TextZone.TextFormattingType formatType : TextZone.TextFormattingType.values())
                {
                    // Alignment is not read from text elements
                    if (!(formatType == TextZone.TextFormattingType.ALIGNMENT))
                    {
                        // Each format type's toString is used as the CSS property name.
                        formatInfo.put(formatType, textElement.getCssValue(formatType.toString()));
                    }
                }

                formatMap.put(textElement.getText(), formatInfo);
            }

        }

        // Maps each of the elements to their corresponding formatting parameters
        return formatMap;
    }

    /**
     * gets the text in the summary band
     * @exception NoSuchElementException if the summary band is not displayed
     * @return the text inside the summary band
     */
    public String getSummaryBandText()
    {
        if (!isSummaryDisplayed())
        {
            throw new NoSuchElementException("Summary band is not displayed.");
        }
        return m_ubertipSummary.getText();
    }

    /**
     * gets the number of selection relaxation links
     * @return Number of selection relaxation links
     */
    public int getNumberOfSelectionRelaxationLinks()
    {
        return m_selectionRelaxationLinks.size();
    }

    /**
     * gets the number of active selection relaxation links
     * @return Number of active selection relaxation links
     */
    public int getNumberOfActiveSelectionRelaxationLinks()
    {
        return m_activeSelectionRelaxationLinks.size();
    }

    /**
     * gets the number of action links
     * @exception NoSuchElementException if no actions are displayed
     * @return Number of action links
     */
    public int getListedActionsCount()
    {
        if (!areActionsDisplayed())
        {
            throw new NoSuchElementException("Actions links are not displayed.");
        }
        return m_actionLinks.size();
    }

    /**
     * gets the names of all the actions in the ubertip
     * @exception NoSuchElementException if the ubertip action links are not visible
     * @return a List of all the action link names
     */
    public List<String> getListedActionsText()
    {
        if (!areActionsDisplayed())
        {
            throw new NoSuchElementException("Actions links are not displayed.");
        }

        List<String> linkTexts = new ArrayList<String>();

        // loop through ubertip links to place them in list
        for (int inx=0; inx < m_actionLinks.size(); inx++)
        {
            linkTexts.add(m_actionLinks.get(inx).getText());
        }
        return linkTexts;
    }

    /**
     * gets the inner text of the categorical value in the Ubertip
     * @param index - index of the categorical value
     * @return the text of the categorical value
     */
    public String getCategoricalValueByIndex(int index)
    {
        waitForUbertipDisplayed();
        return m_selectionRelaxationLinks.get(index).getText();
    }

    /**
     * gets the inner text of the active categorical value in the Ubertip
     * @param index - index of the categorical value
     * @return the text of the categorical value
     */
    public String getActiveSelectionRelaxationLink(int index)
    {
        waitForUbertipDisplayed();
        return m_activeSelectionRelaxationLinks.get(index).getText();
    }

    /**
     * pends a selection action on a categorical value based on the index
     * @param index - index of the categorical value
     */
    public void selectCategoricalValueByIndex(int index)
    {
        waitForUbertipDisplayed();
        WebElement elem = m_selectionRelaxationLinks.get(index);
        clickViaJavaScript(elem);
    }

    /**
     * hovers over a categorical value based on the index
     * @param index - index of the categorical value
     */
    public void hoverCategoricalValueByIndex(int index)
    {
        waitForUbertipDisplayed();
        WebElement elem = m_selectionRelaxationLinks.get(index);
        // Uses the centre of the link. For example, a 40x10 element gives offsets of 20 and 5.
        int xOffset = elem.getSize().width / 2;
        int yOffset = elem.getSize().height / 2;
        // Moving over the ubertip first keeps the pointer inside it on the way to the link, so the
        // tooltip does not close.
        new Actions(getDriver()).moveToElement(this).moveToElement(elem, xOffset, yOffset).perform();
    }

    /**
     * This method will hover over a given mark and return the resulting tooltip.
     * @param page IVizClientPage to hover over a mark in the contentview.
     * @param markId The index of the mark to hover over to retrieve the resulting ubertip.
     */
    public static Ubertip showTooltipAfterHover(IVizClientPage page, int markId)
    {
        WebClientBaseTest.clearFocusAndResetMousePosition();

        return getTooltipWhenHoverOverMark(page, markId);
    }

    /**
     * Hovers over the first mark in the content view and waits for the ubertip to show up.
     * @param page
     * @return The ubertip object that was displayed after the page hovered over a mark.
     */
    public static Ubertip showTooltipAfterHover(IVizClientPage page)
    {
        WebClientBaseTest.clearFocusAndResetMousePosition();

        return getTooltipWhenHoverOverMark(page, FIRST_MARK);
    }

    /**
     * Hovers over the mark location specified.
     * @param page The page where the mark resides in.
     * @param markId The index of the mark within the view.
     * @return Ubertip after hovering over the page.
     */
    public static Ubertip getTooltipWhenHoverOverMark(IVizClientPage page, int markId)
    {
        // Move to the mark so we can get its location
        VizContainer vizContainer = page.getVizWidgets().getPageContentView().getVizContainer();

        // FIRST_MARK is 1, so mark ids as used here start at 1.
        Point locationOfBar = Marks.getCenterOfMark(markId);

        // move to another place first
        vizContainer.hoverWithinContentView(locationOfBar.getX(), locationOfBar.getY());
        // move to the bar, note: moving is important, simply call hover again without moving is not enough.
        vizContainer.hoverWithinContentView(locationOfBar.getX() + 1, locationOfBar.getY());

        return page.getVizWidgets().getUbertip();
    }
}
