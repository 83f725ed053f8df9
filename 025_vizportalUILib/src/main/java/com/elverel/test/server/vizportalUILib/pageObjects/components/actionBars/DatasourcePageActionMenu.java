/*
 * Drives a data source page's action menu in UI tests. Each annotated field is one menu item named
 * by a test id, and each action method clicks an item and returns the page object for what it
 * opens: a dialog, or an authoring page in another tab. The check methods turn DatasourceActions
 * values into fields through getWebElement and leave the test itself to the base class. Quality
 * warning items sit in a submenu, so the two methods that open them run clickQualityWarningExpando
 * first.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationListDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateRefreshTaskDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.DataQualityWarningDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.DeleteItemDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.EditConnectionDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ExtractRefreshMonitoringDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.NewLensDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ProjectTreeViewDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.RevisionHistoryDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.TagConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.metricsPages.MetricsAuthoringPage;
import com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.WebAuthoringPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * Datasource page's action menu
 */
public class DatasourcePageActionMenu extends ActionMenuBase {

    /**
     * Passes the same context as both the button context and the menu context.
     */
    public DatasourcePageActionMenu(SearchContext context) {
        this(context, context);
    }

    public DatasourcePageActionMenu(SearchContext buttonContext, SearchContext menuContext) {
        super(buttonContext, menuContext);
    }

    /**
     * getWebElement maps each constant to exactly one field, and getExpectedVisibleActions returns
     * every constant except NewMetric.
     */
    public enum DatasourceActions {
        ChangeOwner, Delete, Download, EditConnection, Move, NewMetric, NewWorkbook, NewLens, Permissions, RefreshExtracts, Tag,
        RevisionHistory, QualityWarningExpando, QualityWarning, ExtractRefreshMonitoring
    }

    /**
     * Each field is one item named by its test id. The m_spaces fields hold a second id for the
     * same action: delete and editConnection pass both ids to clickAction, and showPermissions
     * uses only the second.
     */
    @CustomByAnyTestId("action-change-owner")
    private WebElement m_changeOwner;
    @CustomByAnyTestId("action-delete")
    private WebElement m_delete;
    @CustomByAnyTestId("action-menu-delete-MenuItem")
    private WebElement m_spacesDelete;
    @CustomByAnyTestId("action-download")
    private WebElement m_download;
    @CustomByAnyTestId("action-edit-connection")
    private WebElement m_editConnection;
    @CustomByAnyTestId("action-menu-edit_data_connection-MenuItem")
    private WebElement m_spacesConnection;
    @CustomByAnyTestId("action-move")
    private WebElement m_move;
    @CustomByAnyTestId("action-new-workbook")
    private WebElement m_newWorkbook;
    @CustomByAnyTestId("action-menu-new_metric-MenuItem")
    private WebElement m_newMetric;
    @CustomByAnyTestId("action-new-workbook-detail")
    private WebElement m_createWorkbook;
    @CustomByAnyTestId("action-permissions")
    private WebElement m_permissions;
    @CustomByAnyTestId("action-menu-permissions-MenuItem")
    private WebElement m_spacesPermissions;
    @CustomByAnyTestId("action-create-extract-refresh")
    private WebElement m_refreshExtracts;
    @CustomByAnyTestId("action-menu-setTags-MenuItem")
    private WebElement m_tag;
    @CustomByAnyTestId("action-view-revision-history")
    private WebElement m_revisionHistory;
    @CustomByAnyTestId("action-menu-new_lens-MenuItem")
    private WebElement m_newLens;
    /**
     * The three dataQualitySubmenu items are reached through clickQualityWarningExpando, and the
     * two inner ones are clicked only after it has run.
     */
    @CustomByAnyTestId("action-menu-dataQualitySubmenu-MenuItem")
    private WebElement m_qualityWarningExpando;
    @CustomByAnyTestId("action-menu-dataQualitySubmenu-setDataQuality-MenuItem")
    private WebElement m_qualityWarning;
    @CustomByAnyTestId("action-menu-dataQualitySubmenu-setDataQualityTrigger-MenuItem")
    private WebElement m_extractRefreshMonitoring;

    public ConfirmationListDialog changeOwner() {
        clickAction(m_changeOwner);
        return new ConfirmationListDialog();
    }

    /**
     * Hands clickAction both the m_delete and m_spacesDelete items, so clickAction chooses between
     * the two ids. The dialog is returned without waiting for a request.
     */
    public DeleteItemDialog delete() {
        clickAction(m_delete, m_spacesDelete);
        return new DeleteItemDialog();
    }

    public void download() {
        clickAction(m_download);
    }

    public EditConnectionDialog editConnection() {
        clickAction(m_editConnection, m_spacesConnection);
        return new EditConnectionDialog();
    }

    /**
     * moveToProject and moveToNestedProject click the same item and differ only in the dialog
     * object returned, so the caller picks the one that matches the dialog the page shows.
     */
    public ConfirmationListDialog moveToProject() {
        clickAction(m_move);
        return new ConfirmationListDialog();
    }

    public ProjectTreeViewDialog moveToNestedProject() {
        clickAction(m_move);
        return new ProjectTreeViewDialog();
    }

    /**
     * Clicks m_createWorkbook with click rather than clickAction, then waits for the axios
     * request. It returns nothing and does not switch windows.
     */
    public void createNewWorkbook() {
        click(m_createWorkbook);
        waitForAxiosRequestToFinish();
    }

    /**
     * The returned page is attached to the newest tab, and the driver stays switched to that tab
     * afterwards.
     */
    public MetricsAuthoringPage newMetric() {
        clickAction(m_newMetric);
        return attachToNewMetricsAuthoringPage();
    }

    public WebAuthoringPage newWorkbook() {
        clickAction(m_newWorkbook);
        return attachToNewWebAuthoringPage();
    }

    public TagConfirmationDialog changeTags() {
        clickAction(m_tag);
        return new TagConfirmationDialog();
    }

    public CreateRefreshTaskDialog createExtractRefresh() {
        clickAction(m_refreshExtracts);
        return new CreateRefreshTaskDialog();
    }

    /**
     * Clicks m_spacesPermissions, whereas the Permissions check maps to m_permissions. Nothing is
     * returned, so the caller locates the permissions view itself.
     */
    public void showPermissions() {
        clickAction(m_spacesPermissions);
    }

    public RevisionHistoryDialog showHistory() {
        clickAction(m_revisionHistory);
        return new RevisionHistoryDialog();
    }

    /**
     * Filters NewMetric out of all constants and keeps declaration order, so 14 of the 15 remain:
     * ChangeOwner, Delete, Download, EditConnection, Move, NewWorkbook, NewLens, and so on.
     */
    public DatasourceActions[] getExpectedVisibleActions() {
        return Arrays.stream(DatasourceActions.values())
                .filter(a -> a != DatasourceActions.NewMetric)
                .toArray(DatasourceActions[]::new);
    }

    /**
     * Checks if action exists
     */
    public boolean areActionsAvailable(DatasourceActions... actions) {
        // Builds one element per argument in argument order, and duplicates stay. A null argument
        // fails in the switch with a NullPointerException before the base check runs.
        List<WebElement> elements = new ArrayList<WebElement>();
        for (DatasourceActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsAvailable(elements.toArray(new WebElement[] {}));
    }

    /**
     * Checks if action exists and is enabled
     */
    public boolean areActionsEnabled(DatasourceActions... actions) {
        List<WebElement> elements = new ArrayList<WebElement>();
        for (DatasourceActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsEnabled(elements.toArray(new WebElement[] {}));
    }

    private WebElement getWebElement(DatasourceActions action) {
        // Every constant has its own case, so the default throw is reached only by a constant
        // added without one.
        switch (action) {
        case ChangeOwner:
            return m_changeOwner;
        case Delete:
            return m_delete;
        case Download:
            return m_download;
        case EditConnection:
            return m_editConnection;
        case Move:
            return m_move;
        case NewMetric:
            return m_newMetric;
        case NewWorkbook:
            return m_newWorkbook;
        case NewLens:
            return m_newLens;
        case Permissions:
            return m_permissions;
        case RefreshExtracts:
            return m_refreshExtracts;
        case Tag:
            return m_tag;
        case RevisionHistory:
            return m_revisionHistory;
        case QualityWarningExpando:
            return m_qualityWarningExpando;
        case QualityWarning:
            return m_qualityWarning;
        case ExtractRefreshMonitoring:
            return m_extractRefreshMonitoring;
        default:
            throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
        }
    }

    private WebAuthoringPage attachToNewWebAuthoringPage() {
        // Copies the handles to a list and treats the last one in the set's iteration order as the
        // new tab. With no handles, size() - 1 is -1, and get throws IndexOutOfBoundsException.
        List<String> tabs = new ArrayList<String>(this.getDriver().getWindowHandles());
        this.getDriver().switchTo().window(tabs.get(tabs.size() - 1));
        WebAuthoringPage page = new WebAuthoringPage();
        // Waits for the authoring page to load before handing it back, so callers can use it at
        // once.
        page.waitTillPageIsLoaded();
        return page;
    }

    private MetricsAuthoringPage attachToNewMetricsAuthoringPage() {
        List<String> tabs = new ArrayList<String>(this.getDriver().getWindowHandles());
        this.getDriver().switchTo().window(tabs.get(tabs.size() - 1));

        return new MetricsAuthoringPage().waitTillPageIsLoaded();
    }

    public NewLensDialog createNewLens() {
        clickAction(m_newLens);
        // Waits for the request the click starts before building the lens dialog.
        waitForAxiosRequestToFinish();
        return new NewLensDialog();
    }

    /**
     * Returns this so further calls can be chained on the same menu.
     */
    public DatasourcePageActionMenu clickQualityWarningExpando() {
        // Opens the action menu afresh on every call, so the quality warning methods need no
        // earlier expand.
        expandActionMenu();
        waitForAxiosRequestToFinish();

        // Each build().perform() runs on its own, so the hover has finished before the key is
        // sent, and the expando is clicked last.
        Actions action = new Actions(getDriver());
        // Hover the menu and press 'q' to reach the submenu
        action.moveToElement(m_spacesMenu).build().perform();
        action.sendKeys("q").build().perform();
        clickOrTap(m_qualityWarningExpando);
        return this;
    }

    public DataQualityWarningDialog openDataQualityWarningDialog() {
        clickQualityWarningExpando();
        // The inner item is clicked only after clickQualityWarningExpando has opened the submenu.
        // The wait then lets the dialog's request finish.
        clickOrTap(m_qualityWarning);
        waitForAxiosRequestToFinish();
        return new DataQualityWarningDialog();
    }

    public ExtractRefreshMonitoringDialog openExtractRefreshMonitoringDialog() {
        clickQualityWarningExpando();
        // Follows the same three steps as openDataQualityWarningDialog, with the
        // m_extractRefreshMonitoring item.
        clickOrTap(m_extractRefreshMonitoring);
        waitForAxiosRequestToFinish();
        return new ExtractRefreshMonitoringDialog();
    }

}
