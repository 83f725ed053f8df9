/*
 * Abstract page object for a database connection dialog, plus a factory that turns a connection
 * class name into the matching concrete dialog. The constructor binds page elements for whichever
 * subclass is being built. Callers then drive the dialog through connect, waitTillOpen,
 * isDisplayed, getErrorMessage and close.
 */
package com.elverel.test.common.dialogs.connection;

import com.elverel.presModel.generatedObjs.ConnectionParamsPresModel;
import com.elverel.presModel.generatedObjs.ConnectionSettingsPresModel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.apache.commons.lang.NotImplementedException;
import org.openqa.selenium.support.PageFactory;

/**
 * Helper class to handle connection dialogs logic (postgres, sql server)
 */
public abstract class ConnectionDialog extends PageObject {
    /**
     * Package-private, so only dialogs in this package can extend it; because this is the subclass
     * instance, PageFactory binds the subclass's annotated element fields.
     */
    ConnectionDialog() {
        PageFactory.initElements(new CustomElementLocatorFactory(WebDriverInstance.getDriver()), this);
    }


    /**
     * Matching is exact and case-sensitive: only "postgres" and "sqlserver" are accepted, any
     * other string throws NotImplementedException, and null fails in the string switch with
     * NullPointerException.
     */
    public static ConnectionDialog create(String connectionClass) {
        switch (connectionClass) {
            case "postgres":
                return new PostgresConnectionDialog();
            case "sqlserver":
                return new SQLServerConnectionDialog();
            default:
                throw new NotImplementedException("Unsupported connection type: " + connectionClass);
        }
    }

    public abstract void connect(ConnectionParamsPresModel connectionValuesPresModel);

    public abstract ConnectionSettingsPresModel getConnectionSettings();

    public abstract boolean isDisplayed();

    public abstract void waitTillOpen();

    public abstract void close();

    public abstract String getErrorMessage();
}
