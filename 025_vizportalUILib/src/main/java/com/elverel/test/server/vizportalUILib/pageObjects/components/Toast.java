/*
 * Models one toast notification element and an error details grid that it can open. The
 * constructor classifies the toast once by matching its element string and its text against the
 * ToastType markers and rejects elements that are not toasts. Keyword checks and text reads go to
 * the live container, while getDetailErrorMessages clicks the details link and reads the
 * name/error pairs from the dialog grid, which is found on the whole page rather than inside the
 * toast.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;

import java.util.HashMap;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.springframework.util.Assert;

public class Toast extends VizportalPageObjectBase
{
    private final static String CLOSE_BUTTON_TEST_ID = "toast-close-Button";
    private final static String TOAST_DETAILS_LINK_TAG = "a";
    private final static String ACTION_LINK_TEST_ID = "tb-toast-TextLink";

    /**
     * INFO carries the toast widget test id used to recognise any toast; ERROR, WARNING and
     * SUCCESS carry text prefixes; INFO_PREFIX is never returned by getToastType.
     */
    public enum ToastType
    {

        INFO("tb-toast-toast-widget"),
        ERROR("Error:"),
        WARNING("Warning:"),
        SUCCESS("Success:"),
        INFO_PREFIX("Info:");

        private String m_toastClassName;

        ToastType(String toastClassName)
        {
            m_toastClassName = toastClassName;
        }

        /**
         * Gets the type of toast from the toast container
         * @param toastContainer
         * @return the toast type, or null if the container is not a toast
         */
        private static ToastType getToastType(WebElement toastContainer)
        {
            // The test is made against the element's toString, not its text; only then do the text
            // prefix checks run.
            if (toastContainer.toString().contains(INFO.m_toastClassName)) {
                // Prefixes are tried in the order Error, Warning, Success on the trimmed text; for
                // example "  Error: save failed" trims to "Error: save failed" and gives ERROR,
                // and text with none of these prefixes falls back to INFO.
                if (toastContainer.getText().trim().startsWith(ERROR.m_toastClassName)) {
                    return ERROR;
                } else if (toastContainer.getText().trim().startsWith(WARNING.m_toastClassName)) {
                    return WARNING;
                } else if (toastContainer.getText().trim().startsWith(SUCCESS.m_toastClassName)) {
                    return SUCCESS;
                }
                return INFO;
            }

            return null;
        }

    }

    private List<String> m_messages;

    public final class ErrorListColumnHeaders extends ColumnHeaders
        {
            public final ColumnHeader NAME = new ColumnHeader(0, "Name", GridDataTextCell.class);
            public final ColumnHeader ERROR = new ColumnHeader(1, "Error", GridDataTextCell.class);
        }

    /**
     * Static and reassigned by every constructor; getErrorEntries reads its column indexes, which
     * are the same in every instance.
     */
    private static ErrorListColumnHeaders s_columnHeaders;

    private final WebElement m_toastContainer;
    private final ToastType m_toastType;

    public Toast(WebElement toastContainer) {
        m_toastContainer = toastContainer;
        s_columnHeaders = new ErrorListColumnHeaders();
        m_toastType = ToastType.getToastType(m_toastContainer);
        // Spring's Assert.notNull throws IllegalArgumentException, so a Toast is never built
        // around an element that does not match a toast.
        Assert.notNull(m_toastType, "Expected m_toastType to match an existing toast type and not be null.");
    }

    public ToastType getToastType()
    {
        return m_toastType;
    }

    /**
     * closes the toast
     */
    public void closeToast()
    {
        // The close button is looked up inside this toast only, so other toasts on the page are
        // left alone.
        m_toastContainer.findElement(By.cssSelector(String.format("[data-tb-test-id=%s]", CLOSE_BUTTON_TEST_ID))).click();
        waitForAxiosRequestToFinish();
    }

    /**
     * checks if the toast belongs to a certain type
     * @param toastType
     */
    public boolean isToastOfType(ToastType toastType)
    {
        return m_toastType.equals(toastType);
    }

    /**
     * Clicks the details link on the toast and retrieves the error messages from the details dialog
     */
    public HashMap<String, String> getDetailErrorMessages()
    {
        // The first anchor inside the toast is taken as the details link; after the wait, the grid
        // is read from the dialog that it opens.
        getDetailsLink().click();
        waitForAxiosRequestToFinish();
        return getErrorEntries();
    }

    public void clickToasterLink() {
        getActionLink().click();
    }

    public String getText()
    {
        return m_toastContainer.getText();
    }

    /**
     * Checks whether the keywords are all in the toast they can be in any region
     * @param keywords
     */
    public boolean areKeywordsInMessage(String...keywords)
    {
        // Only a default branch exists, so every toast type goes through the same check.
        switch (m_toastType)
        {
            default:
                String fullMessage = getText();
                for (String keyword : keywords)
                {
                    // Each keyword is a case-sensitive substring test on the full text; with no
                    // keywords the method returns true.
                    if (!fullMessage.contains(keyword))
                    {
                        return false;
                    }
                }
                return true;
        }
    }

    private IListGrid getListGrid()
    {
        // The React class name of the error details dialog is hardcoded here.
        return new ReactListGrid(getDriver().findElement(By.className("tb-error-details-dialog")), new ErrorListColumnHeaders());
    }

    private WebElement getDetailsLink()
    {
        return m_toastContainer.findElement(By.tagName(TOAST_DETAILS_LINK_TAG));
    }

    private WebElement getActionLink()
    {
        return m_toastContainer.findElement(By.cssSelector(String.format("[data-tb-test-id=%s]", ACTION_LINK_TEST_ID)));
    }

    /**
     * gets the errors and names from the error details grid
     */
    private HashMap<String, String> getErrorEntries()
    {
        HashMap<String, String> errorEntries = new HashMap<>();

        List<List<String>> rows = getListGrid().getAllRowsInText();

        for (List<String> row : rows)
        {
            // Maps column 0 (Name) to column 1 (Error); a repeated name keeps the error from the
            // last row.
            errorEntries.put(row.get(s_columnHeaders.NAME.getIndex()), row.get(s_columnHeaders.ERROR.getIndex()));
        }
        return errorEntries;
    }
}
