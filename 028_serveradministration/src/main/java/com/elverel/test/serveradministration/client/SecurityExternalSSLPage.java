/*
 * Models the external SSL settings page for browser tests. It has an SSL-enabled checkbox, three
 * upload groups for the certificate, key and chain files, a key passphrase input, and one shared
 * save-or-reset button. The checkbox is the marker for atPage and waitForPageToLoad.
 * clickSaveOrResetButton checks the button's current label before clicking it.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.CheckBox;
import com.elverel.test.serveradministration.client.components.TextBlock;
import com.elverel.test.serveradministration.client.components.TextInput;
import com.elverel.test.serveradministration.client.components.UploadFile;

import org.junit.Assert;
import org.openqa.selenium.support.PageFactory;

public class SecurityExternalSSLPage extends AdminPageBase<SecurityExternalSSLPage> {

    public final static String RELATIVE_URL = "configuration/security/external-ssl";

    //  Page Constructors (and supporting methods/enums)
    //
    public SecurityExternalSSLPage() {
        super(RELATIVE_URL, null);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public boolean atPage() {
        return atPage(sslEnabledCheckbox);
    }

    @Override
    public void waitForPageToLoad(int timeoutInSeconds) {
        waitForPageToLoad(sslEnabledCheckbox, Long.valueOf(timeoutInSeconds));
    }

    /**
     * Built from both a checkbox id and a label id.
     */
    public final CheckBox sslEnabledCheckbox = new CheckBox("ssl-enabled-CheckBox", "ssl-enabled-Label");
    /**
     * The certificate, key and chain groups each use the same trio: an UploadFile input, a Button,
     * and a TextBlock that shows the chosen filename.
     */
    public final UploadFile uploadCertFile = new UploadFile("FileInput-upload-cert-file");
    public final Button uploadCertfileButton = new Button("upload-cert-file-Button");
    public final TextBlock uploadCertFilename = new TextBlock("upload-cert-file-FileName");
    public final UploadFile uploadKeyFile = new UploadFile("FileInput-upload-key-file");
    public final Button uploadKeyFileButton = new Button("upload-key-file-Button");
    public final TextBlock uploadKeyFilename = new TextBlock("upload-key-file-FileName");
    public final TextInput keyPassphraseTextInput = new TextInput("key-passphrase-TextInput");
    public final UploadFile uploadChainFile = new UploadFile("FileInput-upload-chain-file");
    public final Button uploadChainFileButton = new Button("upload-chain-file-Button");
    public final TextBlock uploadChainFilename = new TextBlock("upload-chain-file-FileName");
    public final Button saveOrResetButton = new Button("save-or-reset-Button");

    /**
     * The labels the single save-or-reset button can show; buttonText is compared with the
     * element's visible text.
     */
    public enum SaveOrResetButton {
        SAVE("Save Pending Changes"),
        RESET("Reset");

        public final String buttonText;

        SaveOrResetButton(String buttonText) {
            this.buttonText = buttonText;
        }
    }

    public void clickSaveOrResetButton(SaveOrResetButton buttonType) {
        // One button serves both actions, so its text is asserted first. Calling with RESET while
        // the button reads Save Pending Changes fails the assertion, and no click happens.
        Assert.assertEquals(buttonType.buttonText, saveOrResetButton.getElement().getText());
        saveOrResetButton.click();
    }
}
