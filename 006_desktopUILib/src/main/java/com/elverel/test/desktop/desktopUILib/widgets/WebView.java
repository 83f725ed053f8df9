package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationWebViewCommand;
import com.elverel.presModel.generatedObjs.TestSvcParams;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.test.shared.commands.CommandParameter;
import com.elverel.test.shared.commands.ICommandDispatcher;

/**
 * Wrapper class for WebView
 */
public final class WebView extends QWidget<WebView>
{
    /**
     * Constructs the WebView widget.
     */
    public WebView(String windowName, String componentName, ICommandDispatcher commandDispatcher){
        super(windowName, componentName, commandDispatcher);
    }

    @Override
    protected WebView self()
    {
        return this;
    }

    /**
     *
     * This function will get the text from a particular Webview control
     *
     * @param webViewName - The name of the WebView control
     * @param cssSelectorQuery - The css selector query of the element, from which the text needs to be fetched.
     *
     */
    public String getTextValue(final String webViewName, final String cssSelectorQuery)
    {
        // Addressed by window, component, web view name and CSS selector together; the selected
        // element's text comes back in the pres model value.
        return new ExecuteUIAutomationWebViewCommand()
                .setActionName(UIAutomationActionName.getText)
                .setWindowName(getWindowName())
                .setWebViewName(webViewName)
                .setComponentName(getComponentName())
                .setCSSSelectorQuery(cssSelectorQuery)
                .invoke(getCommandDispatcher()).get()
                .getUIAutomationPM().value;
    }

    /**
     *
     * This function will set the text in a particular Webview control, based on the given css selector query
     *
     * @param webViewName - The name of the WebView control
     * @param cssSelectorQuery - The css selector query of the element whose text is set.
     * @param text - The text to set
     *
    */
    public WebView setTextValue(final String webViewName, final String cssSelectorQuery, final String text)
    {
        // Sends a setText action with the text as the extra argument, like TextBox.setText.
        new ExecuteUIAutomationWebViewCommand()
                .setActionName(UIAutomationActionName.setText)
                .setWindowName(getWindowName())
                .setWebViewName(webViewName)
                .setComponentName(getComponentName())
                .setCSSSelectorQuery(cssSelectorQuery)
                .setParameters(new CommandParameter(TestSvcParams.extraArgument, text))
                .invoke(getCommandDispatcher());
        return self();
    }

    /**
     *
     * This function will return the HTML content to the caller, that matches the given css selector query.
     *
     * @param webViewName - The name of the WebView control
     * @param cssSelectorQuery - The css selector query of the element, from which the HTML needs to be fetched.
     *
    */
    public String getHtml(final String webViewName, final String cssSelectorQuery)
    {
        // Uses the same addressing as getTextValue, but the getHtml action returns the matching
        // element's HTML instead of its text.
        return new ExecuteUIAutomationWebViewCommand()
                .setActionName(UIAutomationActionName.getHtml)
                .setWindowName(getWindowName())
                .setWebViewName(webViewName)
                .setComponentName(getComponentName())
                .setCSSSelectorQuery(cssSelectorQuery)
                .invoke(getCommandDispatcher()).get()
                .getUIAutomationPM().value;
    }

    /**
     *  Simulates the click operation on the particular element in WebView control.
     *
     * @param webViewName - The name of the WebView control
     * @param cssSelectorQuery - The css selector query of the element that needs to be clicked.
     *
     */
    public WebView click(final String webViewName, final String cssSelectorQuery)
    {
        // This overload clicks an element inside the web view picked by the selector, while the
        // inherited click() clicks the widget as a whole.
        new ExecuteUIAutomationWebViewCommand()
                .setActionName(UIAutomationActionName.click)
                .setWindowName(getWindowName())
                .setWebViewName(webViewName)
                .setComponentName(getComponentName())
                .setCSSSelectorQuery(cssSelectorQuery)
                .invoke(getCommandDispatcher());
        return self();
    }

}
