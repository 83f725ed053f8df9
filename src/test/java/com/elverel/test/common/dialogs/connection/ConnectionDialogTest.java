/*
 * Drives the connection dialog in a browser page served by the TestPages rule. The test opens the
 * page, fills a parameter object, lets ConnectionDialog.create pick the dialog for the connection
 * class, connects and reads back the posted form body. The second test shows that create matches
 * the class name case-sensitively: "postgres" is accepted and "Postgres" is refused.
 */
package com.elverel.test.common.dialogs.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.presModel.generatedObjs.ConnectionParamsPresModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.tests.TestPages;

import org.apache.commons.lang.NotImplementedException;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The PostgreSQL connection dialog filled in a plain page with the dialog's test ids, served from
 * 127.0.0.1; the page posts the form back to the test.
 */
public class ConnectionDialogTest {
    /**
     * A class rule, so the page server starts once and serves both tests.
     */
    @ClassRule
    public static TestPages s_pages = new TestPages();

    @Test
    public void fillsAndSubmitsThePostgresDialog() throws Exception {
        WebDriverInstance.getDriver().get(s_pages.url("connection/postgres.html"));
        ConnectionParamsPresModel params = new ConnectionParamsPresModel();
        params.server = "db.example.test";
        params.port = "6543";
        params.database = "sales";
        params.username = "ada";
        params.password = "s3cret";
        params.requireSSL = true;

        // The key must match exactly; the other test shows that a different case is refused.
        ConnectionDialog dialog = ConnectionDialog.create("postgres");
        dialog.waitTillOpen();
        assertTrue(dialog.isDisplayed());
        ((RelationalConnectionDialog) dialog).connect(params, true);

        // Fields arrive in form order and requireSSL true is posted as ssl=on; nextPost waits for
        // the next post with a limit of 10.
        assertEquals("server=db.example.test&port=6543&database=sales&auth=username-and-password"
                + "&username=ada&password=s3cret&ssl=on", s_pages.nextPost(10));
    }

    @Test(expected = NotImplementedException.class)
    public void anUnknownConnectionClassIsRefused() {
        ConnectionDialog.create("Postgres");
    }
}
