package com.elverel.test.server.vizportalUILib.pageObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SharePrivateCollectionDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridHeaderCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.TextCardViewCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.TextCardViewGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.nlpPages.DataSourceNLPBasePage;
import com.elverel.test.server.vizportalUILib.pageObjects.scpAuth.LoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.WorkbooksPage;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.StandInViz;
import com.elverel.vizportal.test.serverStateManager.UserPool;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.openqa.selenium.By;

/**
 * The portal page objects as a user drives them, in headless Chromium against the stand-in server
 * on 127.0.0.1: the workbooks it lists were published through the portal client's desktop API.
 */
public class PortalPagesJobsTest {
    /**
     * One server for the whole class. Before any sort, the workbooks page lists the names given
     * here in rows 0 to 2 in this order.
     */
    @ClassRule
    public static StandInViz s_viz = new StandInViz("vizportalUILib", "Regional Sales", "Budget", "Inventory");
    /**
     * Shared credentials for every sign-in; the same name is expected as the owner of the listed
     * workbooks.
     */
    private static User s_admin = UserPool.DEFAULT.getUserConfig();

    /**
     * Signs in and returns a new WorkbooksPage without checking that the page has arrived; tests
     * that need that check call isAt() themselves.
     */
    private static WorkbooksPage signIn() {
        LoginPage login = new LoginPage().get();
        login.login(s_admin.getName(), s_admin.getPassword());
        return new WorkbooksPage();
    }

    /** Opens a page of the test resources' vizportalUILib folder from its file. */
    private static void open(String page) throws Exception {
        // Going through the URI gives a file: URL that the driver can load; a missing page makes
        // getResource return null and fails here.
        WebDriverInstance.getDriver().get(Paths.get(PortalPagesJobsTest.class.getResource("/vizportalUILib/" + page).toURI()).toUri().toString());
    }

    /**
     * Integer.valueOf throws NumberFormatException on any cell that isn't a plain integer, so the
     * size column must hold bare numbers for this to work.
     */
    private static List<Integer> numbers(List<String> texts) {
        List<Integer> numbers = new ArrayList<>();
        for (String text : texts) {
            numbers.add(Integer.valueOf(text));
        }
        return numbers;
    }

    @Test
    public void signsInAndLandsOnTheWorkbooksTheServerHolds() {
        LoginPage login = new LoginPage().get();
        assertTrue(login.isAt());

        login.login(s_admin.getName(), s_admin.getPassword());

        WorkbooksPage workbooks = new WorkbooksPage();
        assertTrue(workbooks.isAt());
        // The sign-in page must be gone once the redirect has happened, not merely covered by the
        // workbooks page.
        assertFalse(login.isAt());
        // Three rows, one for each workbook named in the class rule.
        assertEquals(3, workbooks.getWorkbookListNum());
        assertEquals("Regional Sales", workbooks.getTheWorkbookNameByRow(0));
        assertEquals("Inventory", workbooks.getTheWorkbookNameByRow(2));
    }

    @Test
    public void aWrongPasswordKeepsTheUserOnTheSignInPage() {
        LoginPage login = new LoginPage().get();

        login.login(s_admin.getName(), s_admin.getPassword() + "-wrong");

        assertTrue(login.isAt());
        assertTrue(login.didLoginFail());
        assertEquals("Wrong user name or password", login.getFailureMessage());
    }

    @Test
    public void readsTheRowsOfTheListAndSortsItByAColumn() {
        WorkbooksPage page = signIn();
        WorkbooksPage.WorkbookPageColumnHeaders headers = page.getColumnHeaders();
        IListGrid grid = page.getListGrid();

        // Finds the row whose Name cell is "Inventory"; its cells are indexed by the header enum's
        // column indexes.
        List<String> inventory = grid.getRowInTextByColumnValue(headers.NAME.getIndex(), "Inventory");
        assertEquals("3", inventory.get(headers.SHEETS.getIndex()));
        assertEquals("Default", inventory.get(headers.PROJECT.getIndex()));
        assertEquals(s_admin.getName(), inventory.get(headers.OWNER.getIndex()));
        // The header cell's text is expected to equal the enum constant's toString.
        assertEquals(headers.NAME.toString(), grid.getHeader(headers.NAME.getIndex()).getText());

        // The first click on a column sorts ascending, and the second click on the same column
        // (below) sorts descending.
        page.sortListGridBy(headers.NAME);
        assertEquals(Arrays.asList("Budget", "Inventory", "Regional Sales"), page.getListGrid().getColumnInText(headers.NAME.getIndex()));
        assertTrue(page.getListGrid().getHeader(headers.NAME.getIndex()).isSortedAscending());

        page.sortListGridBy(headers.NAME);
        assertEquals(Arrays.asList("Regional Sales", "Inventory", "Budget"), page.getListGrid().getColumnInText(headers.NAME.getIndex()));
        GridHeaderCell name = page.getListGrid().getHeader(headers.NAME.getIndex());
        assertTrue(name.isSortedDescending());

        // sizes sort by value: the list sorted by size is the list of sizes in ascending order
        page.sortListGridBy(headers.SIZE);
        List<Integer> sizes = numbers(page.getListGrid().getColumnInText(headers.SIZE.getIndex()));
        List<Integer> sorted = new ArrayList<>(sizes);
        // A null comparator sorts by natural order, which gives the ascending numeric list that
        // the grid's order must equal.
        sorted.sort(null);
        assertEquals(sorted, sizes);
        // Under a size sort, Budget is the smallest workbook and Inventory the largest.
        assertEquals(Arrays.asList("Budget", "Regional Sales", "Inventory"), page.getListGrid().getColumnInText(headers.NAME.getIndex()));
        // Sorting by another column clears the descending mark on Name.
        assertFalse(page.getListGrid().getHeader(headers.NAME.getIndex()).isSortedDescending());
    }

    @Test
    public void yesOnTheSharePrivateCollectionWarningClosesIt() throws Exception {
        open("share-private-collection.html");
        SharePrivateCollectionDialog dialog = new SharePrivateCollectionDialog();
        assertTrue(dialog.isDialogBoxDisplayed());

        dialog.clickOnYes();

        assertFalse(dialog.isDialogBoxDisplayed());
    }

    @Test
    public void readsTheCountsOfAProjectCardUnderTheirOwnColumns() throws Exception {
        open("project-cards.html");
        // The card is looked up by its caption inside the element with id "cards", and its counts
        // are read from their own columns.
        TextCardViewCell finance = new TextCardViewGrid(WebDriverInstance.getDriver().findElement(By.id("cards"))).getCardViewCellByCaption("Finance");

        assertEquals("4", finance.getWorkbooks());
        assertEquals("9", finance.getViews());
        assertEquals("2", finance.getDataSources());
    }

    @Test
    public void aGlassPaneTakenAwayByItsDisplayCountsAsGone() throws Exception {
        open("ask-data-loaded.html");

        // The test has no assertion: it passes when this wait returns without throwing.
        DataSourceNLPBasePage.waitForLoadingGlassPaneToDisappear(2);
    }
}
