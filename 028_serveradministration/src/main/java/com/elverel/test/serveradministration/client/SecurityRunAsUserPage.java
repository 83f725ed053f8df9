/*
 * Page object for the run-as-user security settings page. Two radio buttons choose the default or
 * a custom account, and the custom choice pairs with username and password inputs. An error text
 * block and cancel and save buttons complete the form. The page container is the marker that
 * atPage and waitForPageToLoad use.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.RadioButton;
import com.elverel.test.serveradministration.client.components.TextBlock;
import com.elverel.test.serveradministration.client.components.TextInput;

import org.openqa.selenium.support.PageFactory;

public final class SecurityRunAsUserPage extends AdminPageBase<SecurityRunAsUserPage> {

    /**
     * This path is also the prefix of the external and repository SSL page paths.
     */
    public final static String RELATIVE_URL = "configuration/security";

    //  Page Constructors (and supporting methods/enums)
    //
    public SecurityRunAsUserPage() {
        super(RELATIVE_URL, null);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public boolean atPage() {
        return atPage(pageContainer);
    }

    @Override
    public void waitForPageToLoad(int timeoutInSeconds) {
        waitForPageToLoad(pageContainer, Long.valueOf(timeoutInSeconds));
    }

    public final Container pageContainer = new Container("Config-SecurityRunAsUser-Page");
    public final RadioButton defaultRunAsButton = new RadioButton("RunAsUser-Default-RadioButton", "RunAsUser-Default-Label");
    public final RadioButton customRunAsButton = new RadioButton("RunAsUser-Custom-RadioButton", "RunAsUser-Custom-Label");
    public final TextInput runAsUserField = new TextInput("RunAsUser-Name-TextInput");
    public final TextInput runAsPasswordField = new TextInput("RunAsUser-Password-TextInput");
    /**
     * Holds the run-as-user error message; its id starts with TextInput rather than RunAsUser like
     * the ids of the other fields.
     */
    public final TextBlock runAsUserErrorText = new TextBlock("TextInput-RunAsUser-Error");
    public final Button runAsCancelButton = new Button("RunAsUser-Cancel-Button");
    public final Button runAsSaveButton = new Button("RunAsUser-Save-Button");

}
