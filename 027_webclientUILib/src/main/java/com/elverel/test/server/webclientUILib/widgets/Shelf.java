package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.commands.generatedObjs.Doc.CreateTypeInPillCommand;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.ShelfType;
import com.elverel.presModel.typeAdapter.PresModelMapper;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.commands.CommandParameter;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.InvalidElementStateException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents a shelf (rows or columns shelf at this point) in the analysis
 * page. Each shelf contains a number of atomic elements called pills.
 *
 */
public final class Shelf extends VizportalPageObjectBase {
    private static final String ROWS_CLASS_NAME = "tabAuthCardType-rows";
    private static final String COLUMNS_CLASS_NAME = "tabAuthCardType-columns";
    private static final String PAGES_CLASS_NAME = "tabAuthCardType-pages";
    private static final String MEASURE_VALUES_CLASS_NAME = "tabAuthCardType-measures";

    public static final String FILTERS_CLASS_NAME = "tabAuthCardType-filter";
    // Used to uniquely identify shelves
    public static final String LOCATOR = "tabAuthShelf";

    private By m_typeInBy = By.className("tabTypeInPill");

    /**
     * Individual pill locators.
     */
    @FindBy(className = "tabAuthShelfPillDividerTarget")
    private List<WebElement> m_pillDividers;

    @FindBy(className = "tabAuthShelfPillsContent")
    private WebElement m_shelfPillContent;

    @FindBy(className = "tabAuthShelfPill")
    private List<WebElement> m_allElementsOnShelf;

    @FindBy(className = "tabAuthShelfClickArea")
    private WebElement m_shelfPillClickArea;

    @FindBy(className = "tabAuthShelfScrollNext")
    private WebElement m_shelfScrollNext;

    private WebElement m_rootElement;

    public static Shelf getColumnsShelf() {
        return new Shelf(Shelf.COLUMNS_CLASS_NAME);
    }

    public static Shelf getRowsShelf() {
        return new Shelf(Shelf.ROWS_CLASS_NAME);
    }

    public static Shelf getPagesShelf() {
        return new Shelf(Shelf.PAGES_CLASS_NAME);
    }

    public static Shelf getFiltersShelf() {
        return new Shelf(FILTERS_CLASS_NAME);
    }

    public static Shelf getMeasureValuesShelf() {
        return new Shelf(MEASURE_VALUES_CLASS_NAME);
    }

    /**
     * Only the first element carrying the class on the whole page is used, so with several
     * matching shelves this always binds to the first one in the DOM.
     */
    private Shelf(String className) {
        // find the root element on the page and initialize child elements
        WebElement element = getDriver().findElement(By.className(className));
        // Initialize child elements
        Control.initElements(new DefaultElementLocatorFactory(element), this);
        // Child @FindBy fields are located relative to this root, so pill and divider lookups
        // never reach into other shelves.
        m_rootElement = element;
    }

    public Shelf(WebElement element) {
        Control.initElements(new DefaultElementLocatorFactory(element), this);
        m_rootElement = element;
    }

    /**
     * Wait for pills to be displayed on the shelf.
     */
    public void waitForPillsToBeReady() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        // Times out after 5 seconds on a shelf that stays empty; getPills() re-reads the DOM on
        // every poll.
        wait.until(d -> getPills().size() > 0);
    }

    public Pill getPillByName(String name) {
        for (Pill pill : getPills()) {
            if (pill.getName().equals(name)) {
                return pill;
            }
        }
        // Returns the first pill with the name, or null when none matches; isPillPresent relies on
        // that null.
        return null;
    }

    /**
     * Pills with equal text get increasing indexes in DOM order: three pills "SUM(Sales)" yield
     * indexes 0, 1 and 2, so each Pill can address its own occurrence.
     */
    public List<Pill> getPills() {
        // handle multiple pills with the same name
        HashMap<String, Integer> pillNames = new HashMap<>();
        List<Pill> pillList = new ArrayList<>();
        for (WebElement pillElement : m_allElementsOnShelf) {
            // remove any newlines (which are added from formatting the text for proper display), trim result
            // to ensure we have clean name of selected
            String pillText = StringUtils.remove(pillElement.getText(), "\n").trim();
            // Update the index for the same name pills
            int duplicateIndex = 0;
            if (pillNames.containsKey(pillText)) {
                duplicateIndex = pillNames.get(pillText) + 1;
            }
            pillNames.put(pillText, duplicateIndex);
            // Add in index in case there are duplicate pills with the same name
            pillList.add(new Pill(pillText, this, duplicateIndex));
        }
        return pillList;
    }

    /**
     * Get the drop target that corresponds to the last divider(right most divider). Can be used to find the location when you want to drop at the last position of a shelf or
     * when the shelf is empty
     */
    public DropTarget dropTargetEmptyArea() {
        // Throws IndexOutOfBoundsException if the shelf has no divider elements at all.
        return new DropTarget(m_pillDividers.get(m_pillDividers.size() - 1));
    }

    /**
     * Get the drop target that is located at the given index.
     *
     * @param index the index of the divider where you want to drop. Must use Index 0 to get the 0 position.
     */
    public DropTarget dropTargetAt(int index) {
        return new DropTarget(m_pillDividers.get(index));
    }

    /**
     * Get the WebElement root for this control
     */
    WebElement getElement() {
        return m_rootElement;
    }

    public Shelf doubleClick() {
        return doubleClickAndWaitForCommand(null);
    }

    public <E extends Enum<E>> Shelf doubleClickAndWaitForCommand(E command) {
        Actions advancedActions = new Actions(getDriver());
        // Targets a point 10 pixels in from the right edge and near the bottom of the pill
        // content, which lands past existing pills in the empty part of the shelf.
        int xOffset = m_shelfPillContent.getSize().width - 10;
        int yOffset = Math.max(0, m_shelfPillContent.getSize().height - 2); //If height is 0, no need to substract 2

        //clickAndHold() will fail to locate element if element is not visible
        PageObjectUtilities.scrollElementView(m_shelfPillClickArea);
        // With a command the double-click is wrapped so the call blocks until that server command
        // is seen; with null it just clicks.
        if (null != command) {
            ServerCommandWrapper.runActionAndWaitForCommand(() -> doubleClick(m_shelfPillContent, xOffset, yOffset), command);
        } else {
            doubleClick(m_shelfPillContent, xOffset, yOffset);
        }
        // Also waits for any remaining commands in both branches, so callers see a settled state.
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    public TypeInPill getTypeInPill() {
        //API call to create type in pill by default creates at the end.
        return getTypeInPill(0, getShelfType(), getPills().size());
    }

    public TypeInPill getTypeInPill(int paneSpecificationId) {
        return getTypeInPill(paneSpecificationId, getShelfType(), getPills().size());
    }

    public TypeInPill getTypeInPill(int paneSpecificationId, ShelfType shelfType, int shelfPositionIndex) {
        ServerCommandWrapper.executeServerCommand(
            new CreateTypeInPillCommand()
            .setParameters(new CommandParameter(DocParams.shelfType, shelfType),
                new CommandParameter(DocParams.paneSpecificationId, paneSpecificationId),
                new CommandParameter(DocParams.shelfPositionIndex, shelfPositionIndex)),
            ServerCommandWrapper.CCUIBlocking.immediately);

        //wait to ensure the type in pill actually appears in the dom.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Presence is checked across the whole page, not only inside this shelf.
        wait.until(ExpectedConditions.presenceOfElementLocated(m_typeInBy));
        CommonVizContainer.waitForVizToLoad();
        return new TypeInPill();
    }

    /**
     * Returns true if the page object is for an Encoding Shelf. An encoding shelf has a special class name, based on which the code needs to check
     */
    private boolean isEncodingShelf() {
        // check classname from parent control.
        WebElement parent = getElement().findElement(By.xpath("./.."));
        return PageObjectUtilities.hasClass(parent, "tabAuthLayerEncodingShelf");
    }

    private ShelfType getShelfType() {
        // Encoding shelves are recognised by the parent's class rather than by a card-type class,
        // so this check must run before the class parsing below.
        if (isEncodingShelf()) {
            return ShelfType.encodingShelf;
        }

        // Example: class "tabAuthShelf tabAuthCardType-rows" gives "rows", then "rows-shelf",
        // which is parsed as a ShelfType JSON value.
        String[] shelfElementClasses = m_rootElement.getAttribute("class").split("\\s+");
        String[] shelfTypeClass = Arrays.stream(shelfElementClasses)
            .filter(className -> className.contains("tabAuthCardType-"))
            .findFirst()
            .orElseThrow(InvalidElementStateException::new)
            .split("-");

        // A card-type class containing more than one dash, such as a multi-part suffix, fails this
        // assertion.
        TestCase.assertEquals("Splitting the shelf type classname should give two components",
            shelfTypeClass.length, 2);
        String shelfType = shelfTypeClass[1] + "-shelf";
        return PresModelMapper.GSON.fromJson(shelfType, ShelfType.class);
    }

    public boolean isPillPresent(String name) {
        return getPillByName(name) != null;
    }

    public boolean hasTypeInPill(){
        return getElement().findElements(m_typeInBy).size() > 0;
    }

    /**
     * Will return true if the pane for this shelf is present.
     */
    public boolean isShelfPresent() {
        return getElement().isDisplayed();
    }

    public boolean isShelfScrollNextEnabled() {
        return !PageObjectUtilities.hasClass(m_shelfScrollNext, "disabled");
    }

    public void clickScrollShelfNext() {
        m_shelfScrollNext.click();
    }

    /**
     * This function will scroll on a shelf to the right end by clicking on the scroll arrow repeatedly.
     * That will give the end result.
     */
    public void scrollShelfToRightEnd() {
        // Loops until the next arrow carries the "disabled" class; it never stops if that class is
        // never applied.
        while (isShelfScrollNextEnabled()) {
            clickScrollShelfNext();
        }
    }
}
