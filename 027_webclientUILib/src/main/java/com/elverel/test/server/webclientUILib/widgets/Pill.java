package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.ByChained;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents a field Pill element in a Shelf.
 */
public class Pill extends Control implements IDraggable {

    static final String ENCODING_BUTTON_PREFIX = "tabAuth-";
    static final String ENCODING_BUTTON_SUFFIX = "-encoding";
    private static final String PILL_XPATH_LOCATOR = ".//div[contains(@class,'tabAuthPillLabel') and text()='%s']/ancestor::span[contains(@class, 'tabAuthShelfPill')]";

    // Pill constants
    private final String m_pillName;
    private final int m_duplicateIndex;
    private final By m_typeInBy = By.className("tabTypeInPill");
    private final By m_pillDrill = By.className("tabAuthPillHasDrill");
    private final By m_dragAvatar = By.className("dragAvatar");
    private final By m_pillInvalid = By.className("tabAuthPillInvalid");
    private final By m_pillExpand = By.className("tabAuthPillIconDrillDown");
    private final By m_pillCollapse = By.className("tabAuthPillIconDrillUp");
    private final By m_pillEncoding = By.className("tabComboBoxIcon");
    private final By m_pillMenuButton = By.className("tabAuthPillMenuBtn");
    private final By m_pillExternalIcon = By.className("tabAuthPillExternalIcon");

    /**
     * Enumeration of available pill marks
     */
    public enum EncodingType {
        COLOR("color"),
        SIZE("size"),
        LABEL_OR_TEXT("text"),
        SHAPE("shape"),
        /**
         * PATH maps to "sort" and ANGLE to "wedge-size", so a name does not always read like its
         * constant.
         */
        PATH("sort"),
        ANGLE("wedge-size"),
        DETAIL("level-of-detail"),
        TOOLTIP("tooltip");

        private final String m_name;
        private EncodingType(String name){
            m_name = name;
        }

        /**
         * Matching ignores case; null or unknown text returns null rather than throwing.
         */
        public static EncodingType fromString(String text) {
            if(text != null) {
                for(EncodingType encodingType: EncodingType.values()) {
                    if(text.equalsIgnoreCase(encodingType.getName())) {
                        return encodingType;
                    }
                }
            }
            return null;
        }

        public String getName() {
            return m_name;
        }
    }

    /**
     * Enumeration of the various pill icons
     */
    public enum Icon {
        SortAsc("tabAuthPillIconSortAscending"),
        SortDesc("tabAuthPillIconSortDescending"),
        SortAlphabeticAsc("tabAuthPillIconSortAlphabeticAscending"),
        SortAlphabeticDesc("tabAuthPillIconSortAlphabeticDescending"),
        TableCalc("tabAuthPillIconTableCalc"),
        TableCalcSecondary("tabAuthPillIconTableCalcSecondary"),
        SecondaryDatasource("tabAuthPillIconSecondary"),
        Forecast("tabAuthPillIconForecast"),
        Set("tabAuthPillIconSet");

        private final String m_className;
        private Icon(String classname){
            m_className = classname;
        }

        /**
         * Lookup ignores case; null or an unknown class returns null.
         */
        public static Icon fromString(String text) {
            if(text != null) {
                for(Icon classname: Icon.values()) {
                    if(text.equalsIgnoreCase(classname.getClassname())) {
                        return classname;
                    }
                }
            }
            return null;
        }

        public String getClassname(){
            return m_className;
        }
    }

    @FindBy(css = ".tabMenu")
    private WebElement m_contextMenu;

    /**
     * Pills are always constructed with a parent shelf.
     */
    protected Shelf m_parentShelf;

    /**
     * The shelf and duplicate index fix which DOM element this pill is, and the element is looked
     * up again on every use.
     */
    Pill(String name, Shelf parentShelf, int duplicateIndex) {
        m_parentShelf = parentShelf;
        m_pillName = name;
        m_duplicateIndex = duplicateIndex;
    }

    /**
     * Dragging acts on the whole pill element, so a drag always starts from the located pill of
     * this name and duplicate index.
     */
    @Override
    public WebElement getDraggableElement() {
        return getElement();
    }

    /**
     * Returns the name of the pill
     * @return the name of the pill
     */
    public String getName() {
        // Label text can span lines, so newlines are removed before trimming, giving one plain
        // name.
        return StringUtils.remove(getElement().getText(), "\n").trim();
    }

    /**
     * Represents a generic drop target
     * @return the drop target of the element this pill represents
     */
    public DropTarget dropTarget() {
        return new DropTarget(getElement());
    }

    @Override
    public IDraggable dragAndDrop(final DropTarget to) {
        // The wait retries the drag start every millisecond for up to 10 seconds, since a
        // press-and-nudge does not always raise the drag avatar on the first try.
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
            .withTimeout(Duration.ofSeconds(10))
            .pollingEvery(Duration.ofMillis(1));
        final Actions builder = new Actions(getDriver());
        final WebElement draggableElement = getDraggableElement();
        ExpectedCondition<Boolean> condition =
                new ExpectedCondition<Boolean>() {
                @Override
                public Boolean apply(WebDriver d) {
                    // A small 10,-10 nudge while holding is what starts a drag; the press alone
                    // only waits for the getDragPresModel command.
                    ServerCommandWrapper.runActionAndWaitForCommand(() -> builder
                            .clickAndHold(draggableElement).moveByOffset(10, -10)
                            .perform(), DocCommands.getDragPresModel);
                    ServerCommandWrapper.waitForCommandsToComplete();
                    // The drag avatar showing is the sign the drag really began; without it the
                    // mouse is released so the next attempt starts from a clean state.
                    if (d.findElements(m_dragAvatar).size() > 0) {
                        return true;
                    }
                    builder.release().perform();
                    return false;
                }
            };
        wait.until(condition);

        CommonVizContainer.waitForVizToLoad();
        // The drop reuses the same Actions builder, so the button held since the successful
        // attempt is the one released over the target.
        builder.moveToElement(to.getDropTarget()).release().perform();
        CommonVizContainer.waitForVizToLoad();
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    /**
     * Opens the pill context menu.
     * Clicking the menu button is the same as right-clicking
     *
     * @return the context menu of a pill element
     */
    public PillContextMenu getContextMenu() {
        CommonVizContainer.waitForVizToLoad();
        // A menu already shown is reused rather than toggled closed by a second click.
        if (!isElementDisplayed(m_contextMenu)) {
            WebElement menuBtn = getElement().findElement(m_pillMenuButton);
            // Firefox needs a hover over the menu button before it is clickable, and the click
            // goes to the pointer's current position; the wait ignores stale references while the
            // pill redraws.
            if(BrowserUtils.isFirefox()) {
                new Actions(getDriver()).moveToElement(menuBtn).build().perform();
                new WebDriverWait(getDriver(), 15, 100)
                    .ignoring(StaleElementReferenceException.class)
                    .until(ExpectedConditions.elementToBeClickable(menuBtn));
                new Actions(getDriver()).click().build().perform();
            } else {
                clickOrTap(menuBtn);
            }
            ServerCommandWrapper.waitForCommandsToComplete();
            CommonVizContainer.waitForVizToLoad();
        }
        return new PillContextMenu();
    }

    /**
     * Opens the pill context menu.
     * Clicking the menu button is the same as right-clicking
     *
     * @return the context menu of a pill element
     */
    public PillContextMenu rightClick() {
        WebElement pillElement = getElement();
        if (!isElementDisplayed(m_contextMenu)) {
            WebDriverWait wait = new WebDriverWait(getDriver(), 5);
            wait.until(ExpectedConditions.elementToBeClickable(pillElement));
            // Right-click opens the same menu as the menu button, so either path returns a
            // PillContextMenu.
            new Actions(getDriver()).contextClick(pillElement).release().perform();
            CommonVizContainer.waitForVizToLoad();
        }
        return new PillContextMenu();
    }

    /**
     * Equivalent to getContextMenu().editAliases()
     */
    public AliasDialog editAliases() {
        return getContextMenu().editAliases();
    }

    /**
     * Equivalent to getContextMenu().editGroup()
     */
    public GroupsDialog editGroup() {
        return getContextMenu().editGroup();
    }

    /**
     * Equivalent to getContextMenu().addTableCalculation();
     */
    public TableCalcDialog addTableCalculation() {
        return getContextMenu().addTableCalculation();
    }

    /**
     * Equivalent to getContextMenu().editTableCalculation();
     */
    public TableCalcDialog editTableCalculation() {
        return getContextMenu().editTableCalculation();
    }

    /**
     * Equivalent to getContextMenu().changePillAggregation()
     */
    public void changePillAggregation(PillAggregationSubMenu.PillAggregation aggr) {
        getContextMenu().changePillAggregation(aggr);
    }

    /**
     * Equivalent to getContextMenu().changeTableCalculation()
     */
    public void changePillTableCalculation(TableCalcTypeContextMenu.TableCalcType calcType) {
        getContextMenu().changeTableCalculation(calcType);
    }

    /**
     * Equivalent to getContextMenu().changeComputeUsing()
     */
    public void changePillComputeUsing(String compUsing) {
        getContextMenu().changeComputeUsing(compUsing);
    }

    /**
     * Equivalent to getContextMenu().changeRelativeTo()
     */
    public void changePillRelativeTo(String relativeTo) {
        getContextMenu().changeRelativeTo(relativeTo);
    }

    /**
     * Clicks the "Convert to Dimension" option in the context menu
     */
    public void convertToDimension() {
        getContextMenu().convertToDimension();
    }

    /**
     * Double click the pill. This method does NOT automatically pick up any PresModel commands!
     */
    public void doubleClick() {
        Actions builder = new Actions(getDriver());
        builder.moveToElement(getElement())
            .click()
            .click()
            .release()
            .perform();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void hover() {
        new Actions(getDriver())
            .moveToElement(getElement())
            .perform();
    }

    /**
     * Get the TypeInPill for the current field Pill
     * @return the TypeInPill for the current Pill
     */
    public TypeInPill getTypeInPill() {
        // Double-clicking opens the type-in editor; the wait is for the autocomplete command, then
        // for the editor element to appear.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> doubleClick(),
                DocCommands.calculationAutoComplete);
        ServerCommandWrapper.waitForCommandsToComplete();
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.presenceOfAllElementsLocatedBy(m_typeInBy));
        return new TypeInPill();
    }

    public PillExternalIcon getExternalIcon() {
        WebElement element = getElement().findElement(m_pillExternalIcon);
        return new PillExternalIcon(element);
    }

    public List<Icon> getIcons() {
        List<WebElement> elements =
            getElement().findElements(
                new ByChained(By.className("tabAuthPillIcons"), By.className("tabAuthPillIcon")));
        List<Icon> icons = new ArrayList<>();
        for (WebElement element : elements) {
            // Only the first class name of each icon is matched; an icon whose first class is not
            // in Icon adds null to the list.
            icons.add(Icon.fromString(element.getAttribute("class").split(" ")[0]));
        }

        return icons;
    }

    /**
     * Get the WebElement representing the Pill.
     */
    private WebElement getElement() {
        // Pills are found by exact label text inside the parent shelf, and m_duplicateIndex picks
        // among same-named pills in document order; an index past the matches throws
        // IndexOutOfBoundsException.
        return m_parentShelf.getElement().findElements(By.xpath(String.format(PILL_XPATH_LOCATOR, m_pillName))).get(m_duplicateIndex);
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * Pill validation
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * Returns true if the pill is NOT invalid
     *
     * @return false if the pill has an invalid marker, true otherwise
     */
    public boolean isValid() {
        return this.getElement().findElements(m_pillInvalid).size() == 0;
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * Pill hierarchy
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * Returns true if the pill is a hierarchy
     *
     * @return true if the pill is a hierarchy, false otherwise
     */
    public boolean isHierarchy() {
        // Drill state is read from marker counts: exactly one drill class means a hierarchy, and
        // an expand or collapse icon tells the current state.
        return this.getElement().findElements(m_pillDrill).size() == 1;
    }

    /**
     * Returns true if the pill is expanded
     *
     * @return true if the pill is expanded, false otherwise
     */
    public boolean isExpanded() {
        return this.getElement().findElements(m_pillCollapse).size() == 1;
    }

    /**
     * Returns true if the pill is collapsed
     *
     * @return true if the pill is collapsed, false otherwise
     */
    public boolean isCollapsed() {
        return this.getElement().findElements(m_pillExpand).size() == 1;
    }

    /**
     * Toggles the pill expand/collapse status
     *
     * @param icon the expand/collapse icon to toggle
     */
    private void toggleHierarchyIcon(By icon) {
        // Clicking is skipped on a non-hierarchy pill, so expand and collapse do nothing there.
        if (isHierarchy()) {
            WebDriverWait wait = new WebDriverWait(getDriver(), 5);
            wait.until(ExpectedConditions.elementToBeClickable(icon));
            getElement().findElement(icon).click();
            CommonVizContainer.waitForVizToLoad();
        }
    }

    /**
     * Expands the hierarchy (if the pill is a hierarchy and if it is collapsed)
     */
    public void expand() {
        if (isCollapsed()) {
            toggleHierarchyIcon(m_pillExpand);
        }
    }

    /**
     * Collapses the hierarchy (if the pill is a hierarchy and if it is expanded)
     */
    public void collapse() {
        if (isExpanded()) {
            toggleHierarchyIcon(m_pillCollapse);
        }
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * Pill encoding
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * Get the type of EncodingType of the current Pill
     *
     * @return the type of the encoding of the current mark
     */
    public EncodingType getEncoding() {
        String encodingText = "";
        EncodingType encodingType = null;

        try {
            String classText = this.getElement().findElement(m_pillEncoding).getAttribute("class");
            // The encoding name sits between the prefix and suffix in a class name, e.g.
            // "tabAuth-color-encoding" gives "color" and so COLOR.
            Pattern pattern = Pattern.compile(ENCODING_BUTTON_PREFIX + "(.+)" + ENCODING_BUTTON_SUFFIX);
            Matcher matcher = pattern.matcher(classText);
            if(matcher.find()) {
                encodingText = matcher.group(1);
            }
            // No match leaves the text empty, which fromString turns into null; a pill with no
            // encoding icon also gives null.
            encodingType = EncodingType.fromString(encodingText);
        } catch (NoSuchElementException ignored) { }
        return encodingType;
    }

    /**
     *  Sets the encoding for the current mark
     *
     * @param encodingType the type of encoding to apply
     */
    public void setEncoding(EncodingType encodingType) {
        // Builds the class of the menu item for the encoding, e.g. SIZE gives
        // "tabAuth-size-encoding".
        By locator = By.className(ENCODING_BUTTON_PREFIX + encodingType.getName() + ENCODING_BUTTON_SUFFIX);
        this.getEncodingButton().selectItem(locator);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Returns a ComboBox encoding button for encoding choices
     *
     * @return ComboBox encoding button for encoding choices
     */
    private ComboBox getEncodingButton() {
        return new ComboBox(getElement().findElement(By.className("tabComboBox")));
    }
}
