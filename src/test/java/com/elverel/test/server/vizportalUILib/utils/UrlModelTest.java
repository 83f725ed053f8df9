/*
 * Checks how UrlModel splits portal URLs into site, workbook, sheet, customized-view parts and
 * colon-prefixed query parameters. The URLs cover the hash-fragment form, the plain path form and
 * the form with no views segment. The tests also check that a view URL with a parameter lacking
 * its leading colon is refused.
 */
package com.elverel.test.server.vizportalUILib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * UrlModel reading the three kinds of portal URLs: a view deep link on a site, an authoring URL and
 * a customized view.
 */
public class UrlModelTest {
    /**
     * A loopback host with a port, so the parsing starts after host:port.
     */
    private static final String HOST = "http://127.0.0.1:18900";

    @Test
    public void parsesAViewAnAuthoringAndACustomizedViewUrl() {
        // The site comes from the site/marketing pair, and :embed=y and :refresh=yes are read as
        // true flags.
        UrlModel view = new UrlModel(HOST + "/#/site/marketing/views/RegionalSales/Profit?:embed=y&:refresh=yes");
        assertEquals("marketing", view.getSiteName());
        assertEquals("RegionalSales", view.getWorkBookName());
        assertEquals("Profit", view.getSheetName());
        assertTrue(view.isEmbedFlag());
        assertTrue(view.isRefreshMode());
        assertFalse(view.isDebugMode());

        // The authoring form names the site after /t/ and is recognized by the static check before
        // any parsing.
        String authoringUrl = HOST + "/t/marketing/authoring/RegionalSales/MarginbyRegion?:jsdebug=true";
        assertTrue(UrlModel.isAuthoringModeUrl(authoringUrl));
        UrlModel authoring = new UrlModel(authoringUrl);
        assertEquals("marketing", authoring.getSiteName());
        assertEquals("RegionalSales", authoring.getWorkBookName());
        assertEquals("MarginbyRegion", authoring.getSheetName());
        assertTrue(authoring.isDebugMode());

        // With no site segment the site is null, and the segment shaped like a LUID after the
        // sheet is taken as the customized view's id.
        UrlModel customized = new UrlModel(HOST + "/#/views/Inventory/Reorders/3f2504e0-4f89-11d3-9a0c-0305e82c3301/Q1Only");
        assertNull(customized.getSiteName());
        assertEquals("Inventory", customized.getWorkBookName());
        assertEquals("Reorders", customized.getSheetName());
        assertEquals("3f2504e0-4f89-11d3-9a0c-0305e82c3301", customized.getCustomizedViewLuid());
        assertNull(customized.getCustomizedViewOwnerName());
        assertEquals("Q1Only", customized.getCustomizedViewName());
    }

    @Test
    public void aCustomizedViewNamedByItsOwnerKeepsTheOwner() {
        // The same position holding a plain name instead of a LUID is read as the owner, and the
        // LUID is then null.
        UrlModel customized = new UrlModel(HOST + "/#/views/Inventory/Reorders/ann/Q1Only");

        assertEquals("ann", customized.getCustomizedViewOwnerName());
        assertNull(customized.getCustomizedViewLuid());
    }

    @Test
    public void aPercentEscapedCustomizedViewNameIsReadDecoded() {
        // There is no # in this URL, and the %20 in the last segment comes back as a space.
        UrlModel customized = new UrlModel(HOST + "/views/Harbour/CrewRoster/ingrid/Night%20Shift");

        assertEquals("ingrid", customized.getCustomizedViewOwnerName());
        assertEquals("Night Shift", customized.getCustomizedViewName());
    }

    @Test
    public void aParameterWithoutAValueOrWithAnEqualsSignInItsValueIsRead() {
        // Here there is no views segment at all, :toolbar has no value, and the ticket value keeps
        // its trailing == intact; the lookup name is given without the colon.
        UrlModel url = new UrlModel(HOST + "/Inventory/Reorders?:toolbar&:ticket=dGVzdA==");

        assertEquals("Reorders", url.getSheetName());
        assertEquals("dGVzdA==", url.getQueryParamValue("ticket"));
        assertEquals("dGVzdA==", new UrlModel(HOST + "/#/views/Inventory/Reorders?:ticket=dGVzdA==").getQueryParamValue("ticket"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aViewUrlParameterWithoutTheLeadingColonIsRefused() {
        // The same parameter without its leading colon makes the constructor throw
        // IllegalArgumentException.
        new UrlModel(HOST + "/#/views/Inventory/Reorders?embed=y");
    }
}
