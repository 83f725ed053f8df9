package com.elverel.test.common.dialogs.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.presModel.generatedObjs.ConnectionParamsPresModel;
import com.elverel.test.server.vizportalUILib.utils.BrowserType;
import com.elverel.test.server.vizportalUILib.utils.IBrowser;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.config.BrowserConfig;
import com.elverel.test.shared.webuilib.tests.TestPages;

import java.util.Optional;

import org.apache.commons.lang.NotImplementedException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The PostgreSQL connection dialog filled in a plain page with the dialog's test ids, served from
 * 127.0.0.1; the page posts the form back to the test.
 */
public class ConnectionDialogTest {
    private static TestPages s_pages;
    private static IBrowser s_browser;

    @BeforeClass
    public static void openBrowser() throws Exception {
        s_pages = new TestPages();
        s_browser = WebDriverInstance.registerBrowser(BrowserType.Chrome, BrowserConfig.createInstance(Optional.empty()), null);
    }

    @AfterClass
    public static void closeBrowser() {
        if (s_browser != null) {
            s_browser.closeBrowser();
        }
        s_pages.close();
    }

    @Test
    public void fillsAndSubmitsThePostgresDialog() throws Exception {
        WebDriverInstance.getDriver().get(s_pages.url("004_connection/postgres.html"));
        ConnectionParamsPresModel params = new ConnectionParamsPresModel();
        params.server = "db.example.test";
        params.port = "6543";
        params.database = "sales";
        params.username = "ada";
        params.password = "s3cret";
        params.requireSSL = true;

        ConnectionDialog dialog = ConnectionDialog.create("postgres");
        dialog.waitTillOpen();
        assertTrue(dialog.isDisplayed());
        ((RelationalConnectionDialog) dialog).connect(params, true);

        assertEquals("server=db.example.test&port=6543&database=sales&auth=username-and-password"
                + "&username=ada&password=s3cret&ssl=on", s_pages.nextPost(10));
    }

    @Test(expected = NotImplementedException.class)
    public void anUnknownConnectionClassIsRefused() {
        ConnectionDialog.create("Postgres");
    }
}
