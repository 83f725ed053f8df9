/*
 * Drives a Selenium page that lists content of one type (projects, workbooks, data sources or
 * views). The constructors build a relative path and a query string from the site, content type,
 * optional card id, view and sort mode, and pass both to the request wrapper. Cards are found by a
 * test-id suffix, then read for their text lines and numeric id, hovered to reveal the checkbox
 * and favorite button, and selected. Toolbar actions click a menu item, wait for pending Axios
 * requests, and return a dialog object or switch to the last browser window for authoring. The
 * Edit Workbook, Move and New Workbook methods click their item without opening the action menu,
 * so the caller must open it first.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.MoveContentDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PermissionsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.RenameDataSourceInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ShareDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.TagConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.WebAuthoringPage;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.ByChained;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for generic pages that can hold mixed types of content (e.g. My Content)
 */
public class MixedContentPage extends PageRequestWrapper<MixedContentPage> {

    // possible views for content to be in
    public enum ViewMode {
        /**
         * buildViewModeQueryParam lowercases the constant name, so THUMBNAIL becomes the query
         * parameter "mode=thumbnail".
         */
        THUMBNAIL;
    }

    // different sorting modes
    public enum SortMode {
        /**
         * The stored parameter is used as given, producing "order=name:asc".
         */
        NAME_ASC("name:asc");

        String m_param;

        SortMode(String param) {
            m_param = param;
        }

        String getParameter() {
            return m_param;
        }
    }

    // enumeration of types of different content that can live there
    public enum ContentType {
        /**
         * Each value holds the path segment that prepareUrl places after any "site/<name>/"
         * prefix.
         */
        PROJECTS("projects"),
        WORKBOOKS("workbooks"),
        DATASOURCES("datasources"),
        VIEWS("views");

        String m_url;

        private ContentType(String url) {
            m_url = url;
        }

        String getRelativeUrl() {
            return m_url;
        }
    }

    /**
     * Matches any element whose test id ends in "-card". getCardId expects such ids to split into
     * exactly three dash-separated parts.
     */
    static final By ALL_CARDS = By.cssSelector("*[data-tb-test-id$='-card']");
    /**
     * This is looked up on the whole page, not inside a card, so selectCard clicks the first
     * matching checkbox in the document.
     */
    static final By SELECT_CARD_CHECKBOX = By.cssSelector("*[data-tb-test-id=selection-checkbox-Label]");
    static final By CARD_HOVER = By.cssSelector("*[data-tb-test-id=content-card-select-hover]");
    static final By FAVORITE_BUTTON = By.className("tb-favorite-button");

    // toolbar
    static final By TOOLBARGROUP = By.cssSelector("[class^='ContentExplorer_toolbar-button-group']");
    static final By SELECTED_ITEMS_COUNT = By.cssSelector("*[data-tb-test-id=selected-items-count]");

    // toolbar - action menu
    static final By ACTION_MENU = By.cssSelector("*[data-tb-test-id=action-menu-Button]");
    static final By ACTION_MENU_NEW_WORKBOOK = By.cssSelector("*[data-tb-test-id=action-menu-new_workbook-MenuItem]");
    static final By ACTION_MENU_RENAME = By.cssSelector("*[data-tb-test-id=action-menu-rename-MenuItem]");
    static final By ACTION_MENU_SET_TAGS = By.cssSelector("*[data-tb-test-id=action-menu-setTags-MenuItem]");
    static final By ACTION_MENU_MOVE = By.cssSelector("*[data-tb-test-id=action-menu-move-MenuItem]");
    static final By ACTION_MENU_DOWNLOAD = By.cssSelector("*[data-tb-test-id=action-menu-download-MenuItem]");
    static final By ACTION_MENU_EDIT_WORKBOOK = By.cssSelector("*[data-tb-test-id=action-menu-edit-MenuItem]");
    static final By ACTION_MENU_SHARE = By.cssSelector("*[data-tb-test-id=action-menu-shareContent-MenuItem]");
    static final By ACTION_MENU_PERMISSIONS = By.cssSelector("*[data-tb-test-id=action-menu-permissions-MenuItem]");
    static final By ACTION_MENU_DELETE = By.cssSelector("*[data-tb-test-id=action-menu-delete-MenuItem]");

    // new content button and menu
    static final By PUBLISHED_DATASOURCE_BUTTON = By.cssSelector("*[data-tb-test-id=create-content-buttons-panel-datasource-MenuItem]");
    static final By NEW_CONTENT_MENU = By.cssSelector("*[data-tb-test-id=explorer-create-content-MenuButton]");

    // header
    static final By PAGE_HEADER = By.cssSelector("*[data-tb-test-id=space-header-name]");

    /**
     * The driver is read once when the page object is built, and every page-wide lookup below uses
     * it.
     */
    final WebDriver m_driver = getDriver();

    public MixedContentPage(String siteName, ContentType contentType, ViewMode viewMode) {
        // For example, site "sales", WORKBOOKS and THUMBNAIL give the path "site/sales/workbooks"
        // and the query "mode=thumbnail". The empty card id adds no trailing segment.
        super(prepareUrl(contentType.getRelativeUrl(), siteName, ""), prepareQueryParams(Arrays.asList(buildViewModeQueryParam(viewMode))));
    }

    public MixedContentPage(String siteName, ContentType contentType, ViewMode viewMode, SortMode sortMode) {
        // With NAME_ASC, the joined query becomes "mode=thumbnail&order=name:asc".
        super(prepareUrl(contentType.getRelativeUrl(), siteName, ""), prepareQueryParams(Arrays.asList(buildViewModeQueryParam(viewMode), buildSortModeQueryParam(sortMode))));
    }

    /**
     * A card id is appended as a path segment, so site "sales", PROJECTS and card id "42" give
     * "site/sales/projects/42".
     */
    public MixedContentPage(String siteName, ContentType contentType, String cardId, ViewMode viewMode) {
        super(prepareUrl(contentType.getRelativeUrl(), siteName, cardId), prepareQueryParams(Arrays.asList(buildViewModeQueryParam(viewMode))));
    }

    public MixedContentPage(String siteName, ContentType contentType, String cardId, ViewMode viewMode, String queryParams) {
        // The raw queryParams string is joined after the mode parameter with "&". A null value is
        // dropped by prepareQueryParams.
        super(prepareUrl(contentType.getRelativeUrl(), siteName, cardId), prepareQueryParams(Arrays.asList(buildViewModeQueryParam(viewMode), queryParams)));
    }

    /**
     * @return all card elements for people to work with
     */
    public List<WebElement> getAllCards() {
        // The wait runs first and the cards are then looked up again, so the returned list
        // reflects the page after the wait.
        waitForElementsToBePresent(() -> m_driver.findElements(ALL_CARDS));
        return m_driver.findElements(ALL_CARDS);
    }

    /**
     * Clicks the first card in the list.
     */
    public void clickFirstCard() {
        getAllCards().get(0).click();
        // This waits for the XHR traffic the click starts before returning.
        waitForAxiosRequestToFinish();
    }

    /**
     * @param name
     * @return {@link WebElement} that has name and description equal to name
     */
    public WebElement findCardByName(String name) {
        // The condition returns null until a card matches, which keeps the wait polling. If no
        // card matches within 10 seconds, the wait throws a timeout exception.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        return wait.until(driver -> {
            for (WebElement card : getAllCards()) {
                for (String potentialName : getCardNames(card)) {
                    // Each text line is trimmed and compared exactly, so a card matches whether
                    // its name line or its description line equals the given name.
                    if (potentialName.trim().equals(name)) {
                        return card;
                    }
                }
            }
            return null;
        });
    }

    /**
     * Find the card with the supplied id.
     */
    public WebElement findCardById(Integer id) {
        // This makes one pass with no retry and returns null if no card matches. Objects.equals
        // also accepts a null id from getCardId.
        for (WebElement card : getAllCards()) {
            if (Objects.equals(getCardId(card), id)) {
                return card;
            }
        }
        return null;
    }

    /**
     * @return the id of the card
     */
    public Integer getCardId(WebElement card) {
        // For example, "workbook-42-card" splits into three parts and yields 42. An id with extra
        // dashes, or a non-numeric middle part, yields null.
        String[] cardTestId = card.getAttribute("data-tb-test-id").split("-");
        if (cardTestId.length != 3) {
            return null;
        }
        try {
            return Integer.parseInt(cardTestId[1]);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * @return all names associated with the card.
     *         In the correct styling, there will be only {element name, element description}.
     */
    public List<String> getCardNames(WebElement card) {
        // Empty text splits to a single empty string, so the empty list is returned only when the
        // text is all newlines, such as "\n\n", because trailing empty parts are removed.
        String[] nameAndDescription = card.getText().split("\n");
        if (nameAndDescription.length == 0) {
            return Collections.emptyList();
        }
        return Arrays.asList(nameAndDescription);
    }

    /**
     * Clicks on the checkbox to select a card.
     *
     * @param card WebElement
     */
    public void selectCard(WebElement card) {
        // Hovering first is what exposes the selection checkbox before it is clicked.
        hoverOverCard(card);
        clickAndWait(SELECT_CARD_CHECKBOX);
    }

    /**
     * Hover over the card and click the favorite ribbon.
     *
     * @param card WebElement
     */
    public void toggleFavorite(WebElement card) {
        hoverOverCard(card);
        // Unlike the checkbox, the favorite button is searched inside the given card.
        WebElement checkBox = card.findElement(FAVORITE_BUTTON);
        checkBox.click();
    }

    /**
     * The element is found once, and its aria-pressed attribute is re-read every 5 seconds for up
     * to waitTime seconds. A 100 ms pause follows success, and an interrupt during that pause is
     * only printed.
     */
    public void waitUntilFavorited(WebElement card, long waitTime) {
        WebElement favoriteButton = card.findElement(FAVORITE_BUTTON);
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
            .withTimeout(Duration.ofSeconds(waitTime))
            .pollingEvery(Duration.ofSeconds(5));

        // re-read the state on every poll
        wait.until(d -> {
            return "true".equalsIgnoreCase(favoriteButton.getAttribute("aria-pressed"));
        });

        try {
            Thread.sleep(100);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Perform a mouse-over operation on the supplied card.
     */
    public void hoverOverCard(WebElement card) {
        WebElement hoverElement = card.findElement(CARD_HOVER);
        mouseOverElement(hoverElement);
    }

    /**
     * @return the number of items selected for an operation
     */
    public Integer getNumOfSelectedItems() {
        WebElement selectedElement = m_driver.findElement(SELECTED_ITEMS_COUNT);
        // All non-digits are removed, so "3 items selected" parses to 3. Text with no digits makes
        // parseInt throw.
        return Integer.parseInt(selectedElement.getText().replaceAll("[\\D]", ""));
    }

    /**
     * Click on action menu
     */
    public void openToolBarActionMenu() {
        // The lookup is scoped to the toolbar button group, so only the action menu inside that
        // group is clicked.
        WebElement toolBarActionMenu = m_driver.findElement(new ByChained(TOOLBARGROUP, ACTION_MENU));
        toolBarActionMenu.click();
        waitForAxiosRequestToFinish();
    }

    // Action menu selections

    /**
     * In menu, selects Rename
     */
    public RenameDataSourceInputDialog actionMenuClickRenameDataSource() {
        openToolBarActionMenu();

        // Rename waits up to 15 seconds, polling every 5, for the item to report aria-disabled
        // "false" before clicking it.
        waitForActionMenuItemClickable(ACTION_MENU_RENAME, 15);
        clickAndWait(ACTION_MENU_RENAME);
        return new RenameDataSourceInputDialog();
    }

    /**
     * In menu, selects Set Tags
     */
    public TagConfirmationDialog actionMenuClickSetTags() {
        openToolBarActionMenu();
        clickAndWait(ACTION_MENU_SET_TAGS);
        return new TagConfirmationDialog();
    }

    /**
     * In menu, selects Download
     */
    public void actionMenuClickDownload() {
        openToolBarActionMenu();
        clickAndWait(ACTION_MENU_DOWNLOAD);
    }

    /**
     * In menu, selects Share
     */
    public ShareDialog actionMenuClickShare() {
        openToolBarActionMenu();
        clickAndWait(ACTION_MENU_SHARE);
        return new ShareDialog();
    }

    /**
     * In menu, selects Permissions
     */
    public PermissionsDialog actionMenuClickPermissions() {
        openToolBarActionMenu();
        clickAndWait(ACTION_MENU_PERMISSIONS);
        return new PermissionsDialog();
    }

    /**
     * In menu, selects Edit Workbook
     */
    public WebAuthoringPage actionMenuClickEditWorkbook() {
        // No openToolBarActionMenu call is made here, so the menu must already be open.
        clickAndWait(ACTION_MENU_EDIT_WORKBOOK);
        return attachToNewWebAuthoringPage();
    }

    /**
     * In menu, selects Move
     */
    public MoveContentDialog actionMenuClickMove() {
        clickAndWait(ACTION_MENU_MOVE);
        return new MoveContentDialog();
    }

    /**
     * In menu, selects New Workbook
     */
    public WebAuthoringPage actionMenuClickNewWorkbook() {
        clickAndWait(ACTION_MENU_NEW_WORKBOOK);
        return attachToNewWebAuthoringPage();
    }

    /**
     * Selector - <i>data-tb-test-id</i> <b>= action-menu-Button.</b>
     * Clicks Action Menu.
     */
    public void clickActionMenu() {
        clickAndWait(ACTION_MENU);
    }

    /**
     * Waits for the supplied menu item to become clickable or throws a {@link org.openqa.selenium.TimeoutException}
     */
    public void waitForActionMenuItemClickable(By item, long waitTime) {
        // The item is located once before waiting. The attribute must read exactly "false"; if it
        // is missing, getAttribute returns null and the wait runs until it times out.
        WebElement menuItem = m_driver.findElement(item);
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
            .withTimeout(Duration.ofSeconds(waitTime))
            .pollingEvery(Duration.ofSeconds(5));

        // re-read the state on every poll
        wait.until(d -> {
            return "false".equalsIgnoreCase(menuItem.getAttribute("aria-disabled"));
        });
    }

    /**
     * Wait for title to appear
     */
    public void waitForPageToLoad() {
        // The page counts as loaded once the space header name element is present.
        waitForElementsToBePresent(() -> m_driver.findElements(PAGE_HEADER));
    }

    // generic methods for reuse on select elements
    private void clickAndWait(By selector) {
        // This is shared by every menu action: it clicks the first match for the selector, then
        // blocks until Axios requests finish.
        WebElement action = m_driver.findElement(selector);
        action.click();
        waitForAxiosRequestToFinish();
    }

    // concat multiple query params into 1 query string
    private static String prepareQueryParams(List<String> queryParams) {
        // Null entries are skipped. For example, ["mode=thumbnail", null] gives "mode=thumbnail",
        // and an all-null list gives an empty string.
        return queryParams.stream()
            .filter(Objects::nonNull)
            .collect(Collectors.joining("&"));
    }

    private static String buildViewModeQueryParam(ViewMode viewMode) {
        if (viewMode == null) {
            return null;
        }
        return String.format("%s=%s", "mode", viewMode.toString().toLowerCase());
    }

    private static String buildSortModeQueryParam(SortMode sortMode) {
        if (sortMode == null) {
            return null;
        }
        return String.format("%s=%s", "order", sortMode.getParameter());
    }

    /**
     * A blank site name adds no "site/" prefix. A blank projectId leaves just the relative URL,
     * while a non-blank one is appended after a slash.
     */
    private static String prepareUrl(String relativeUrl, String siteName, String projectId) {
        StringBuffer url = new StringBuffer();
        if (!StringUtils.isBlank(siteName)) {
            url.append("site/").append(siteName).append("/");
        }
        if (!StringUtils.isBlank(projectId)) {
            url.append(relativeUrl).append("/").append(projectId);
            return url.toString();
        }
        url.append(relativeUrl);
        return url.toString();
    }

    private WebAuthoringPage attachToNewWebAuthoringPage() {
        // This switches to the last handle in the order the driver returns them, expecting the
        // newly opened authoring tab to be there.
        List<String> tabs = new ArrayList<>(getDriver().getWindowHandles());
        getDriver().switchTo().window(tabs.get(tabs.size() - 1));
        WebAuthoringPage page = new WebAuthoringPage();
        // The method blocks until the authoring page reports it has loaded, so callers receive a
        // usable page.
        page.waitTillPageIsLoaded();
        return page;
    }

    /**
     * New menu: New > Published Data Source.
     */
    public WebAuthoringPage clickNewPublishedDataSourceMenu() {
        // Click in New dropdown menu to open menu
        clickAndWait(NEW_CONTENT_MENU);

        // Select Pubished Data Source
        clickAndWait(PUBLISHED_DATASOURCE_BUTTON);

        // The New menu is opened, the Published Data Source item is clicked, and then control
        // moves to the newly opened authoring window.
        return attachToNewWebAuthoringPage();
    }
}
