/*
 * Page object for the testmeta/basic page. It holds three text blocks whose ids name different
 * ways of writing a space, a button whose id names an error dialog, and the dialog's own page
 * object. The container marks the page for atPage and waitForPageToLoad.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.TextBlock;

import org.openqa.selenium.support.PageFactory;

/**
 * Page represents the testmeta basic page.
 */
public class TestMetaBasicPage extends AdminPageBase<TestMetaBasicPage> {

    public TestMetaBasicPage() {
        super("testmeta/basic", null);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public final Container pageContainer = new Container("TestMeta-Basic-Page");

    /**
     * Each id names one way of producing a space: a Unicode library, an HTML nbsp, or UTF-8.
     */
    public final TextBlock spaceUsingUnicodeLib = new TextBlock("TestMeta-Encoding-UnicodeLib");
    public final TextBlock spaceUsingHtmlNbsp = new TextBlock("TestMeta-Encoding-Nbsp");
    public final TextBlock spaceUsingUtf8 = new TextBlock("TestMeta-Encoding-Utf8");

    /**
     * Its id names the error dialog that globalErrorDialog, declared below, models.
     */
    public final Button showErrorDialogButton = new Button("Show-ErrorDialog-Button");

    /** Global Error Dialog popup */
    public final GlobalErrorDialog globalErrorDialog = new GlobalErrorDialog();

    @Override
    public boolean atPage() {
        return atPage(pageContainer);
    }

    @Override
    public void waitForPageToLoad(int timeoutInSeconds) {
        waitForPageToLoad(pageContainer, Long.valueOf(timeoutInSeconds));
    }

}
