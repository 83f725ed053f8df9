package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import java.time.Duration;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.math.NumberUtils;
import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;

/**
 * DataConnectionPrompt dialog
 */
public class DataConnectionPrompt extends VizportalPageObjectBase {

    /**
     * ArgumentContainer    container holds data connection prompt argument information
     */
    public static abstract class ArgumentContainer{
        /**
         * Only one of the constructors sets each pair: the current-value pair for selecting an
         * existing argument, the operator pair for setting one. The other pair stays null.
         */
        private String m_name, m_currValue;
        private String m_operator, m_firstValue;

        public ArgumentContainer(final String name, final String currValue){
            m_name = name;
            m_currValue = currValue;
        }

        public ArgumentContainer(final String name, final String operator, final String firstValue){
            m_name = name;
            m_operator = operator;
            m_firstValue = firstValue;
        }

        public String getName(){
            return m_name;
        }

        public void setName(String value){
            m_name = value;
        }

        public String getCurrValue(){
            return m_currValue;
        }

        public void setCurrValue(String value){
            m_currValue = value;
        }

        public String getOperator(){
            return m_operator;
        }

        public void setOperator(String value){
            m_operator = value;
        }

        public String getFirstValue(){
            return m_firstValue;
        }

        public void setFirstValue(String value){
            m_firstValue = value;
        }
    }

    /**
     * VariableContainer
     *          container holds data connection prompt variable information
     */
    public static class VariableContainer extends ArgumentContainer {
        /**
         * Used only when the operator is "Range".
         */
        private String m_secondValue;

        public VariableContainer(final String name, final String currValue){
            super(name, currValue);
        }

        public VariableContainer(final String name, final String operator, final String firstValue){
            super(name, operator, firstValue);
        }

        public VariableContainer(final String name, final String operator, final String firstValue, final String secondValue){
            super(name, operator, firstValue);
            setSecondValue(secondValue);
        }

        public String getSecondValue(){
            return m_secondValue;
        }

        public void setSecondValue(String value){
            m_secondValue = value;
        }
    }

    /**
     * ParameterContainer   container holds data connection prompt parameter information
     */
    public static class ParameterContainer extends ArgumentContainer {
        /**
         * Parameters take a typed value rather than a menu choice; see the first value setter.
         */
        public ParameterContainer(final String name, final String operator, final String firstValue){
            super(name, operator, firstValue);
        }
    }

    private By m_promptDialog = By.className("tabDataConnectionPrompt");
    private By m_variables = By.className("tabDataConnPromptVarListItem");
    private By m_promptVarName = By.className("tabDataConnPromptVarName");
    private By m_promptVarValue = By.className("tabDataConnPromptVarValue");
    /**
     * Absolute XPath with exact class match, so it finds the first operator selector in the whole
     * page and fails if the span gains another class.
     */
    private By m_operator = By.xpath("//span[@class='tabDataConnVarEditCtrlOpSelector']");
    private By m_inputBox = By.className("tabDataConnVarEditCtrlValInput");
    private By m_firstVarValue = By.className("tabDataConnVarEditCtrlFirstValSelector");
    private By m_secondVarValue = By.className("tabDataConnVarEditCtrlSecondValSelector");
    private By m_menuContent = By.className("tabMenuContent");
    private By m_menuItemList = By.xpath("//div[@class='tabMenuItemNameArea']//span[@class='tabMenuItemName']");
    private By m_editVarName = By.className("tabDataConnVarEditCtrlName");
    private By m_addVarList = By.className("tabDataConnPromptAddVarCtrlVarSelector");
    private By m_addVarBtnArea = By.className("tabDataConnPromptAddVarCtrlBtnArea");
    private By m_deleteButton = By.className("tabDataConnPromptDeleteVarBtn");
    private By m_okButton = By.className("tabDataConnPromptBtnArea");
    /**
     * Relative XPath, resolved under the OK button area.
     */
    private By m_okButtonEnabled = By.xpath(".//span");

    public DataConnectionPrompt(){
        PageFactory.initElements(getDriver(), this);
    }

    /**
     * Function to check whether data connection prompt dialog is displayed or not
     * @return true if it is displayed, false if it is not
     */
    public boolean isDataConnectionPromptDisplayed(){
        WebElement prompt;
        try{
            // Selenium's findElement throws when absent, which is turned into false here.
            prompt = getPrompt();
        }
        catch (NoSuchElementException e){
            return false;
        }
        return isElementDisplayed(prompt);
    }

    /**
     * Function to click with fluent wait time.
     * @param element - web element to be clicked on
     */
    @Override
    public void click(WebElement element){
        // Every click in this class goes through here and waits up to 15 seconds for client
        // commands afterwards.
        click(element, 15);
    }

    /**
     * Function to click with defined timeout parameter
     * @param element - web element to be clicked on
     * @param timeout seconds you wanted to wait for client commands to be completed
     */
    public void click(WebElement element, int timeout){
        // The clickable wait is fixed at 10 seconds; the timeout argument only bounds the command
        // wait after the click.
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver())
                .withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(1));
        wait.until(ExpectedConditions.elementToBeClickable(element));

        Actions action = new Actions(getDriver());
        // Moves the pointer first so the click lands on the element as a user would hover and
        // click.
        action.moveToElement(element).click().build().perform();
        // Waits for client commands so the next lookup sees the updated dialog.
        ServerCommandWrapper.waitForCommandsToComplete(timeout);
    }

    public WebElement getPrompt(){
        return getDriver().findElement(m_promptDialog);
    }

    public WebElement getOkButton(){
        return getDriver().findElement(m_okButton);
    }

    /**
     * Function to close data connection prompt by clicking ok button
     */
    public void ok(){
        click(getOkButton());
    }

    /**
     * Function to close data connection prompt by clicking ok button with defined timeout
     * @param timeout number of seconds you want to wait for client commands to be completed
     */
    public void ok(int timeout){
        click(getOkButton(), timeout);
    }

    /**
     * Function to set data connection prompt argument, which do not need to set for operator or values
     * @param argument container orienting name, operator and value(s)
     */
    public void selectArgument(ArgumentContainer argument){
        // Needs an argument built with a current value; with the operator constructor the current
        // value is null and the comparison throws a null pointer exception.
        List<WebElement> variables = getDriver().findElements(m_variables);
        for (final WebElement variable : variables) {
            WebElement promptArgName = variable.findElement(m_promptVarName);
            WebElement promptArgValue = variable.findElement(m_promptVarValue);
            // Both name and shown value must match, ignoring case; the first matching row is
            // clicked.
            if(argument.getName().equalsIgnoreCase(promptArgName.getText()) &&
                    argument.getCurrValue().equalsIgnoreCase(promptArgValue.getText())) {
                click(promptArgName);
                return;
            }
        }
        throw new IllegalStateException(String.format("Given variable(%s) with value (%s) is not found!",
                argument.getName(), argument.getCurrValue()));
    }

    /**
     * Function to drop down the first value selector
     */
    public void selectFirstVarValue(){
        WebElement firstValueSelector = getDriver().findElement(m_firstVarValue);
        click(firstValueSelector);

        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver())
                .withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(1));

        // Looked up right after the click, so if the menu is not in the DOM yet this throws
        // instead of waiting.
        WebElement menuContent = getDriver().findElement(m_menuContent);
        wait.until(ExpectedConditions.visibilityOf(menuContent));
    }

    /**
     * Function to set data connection prompt arguments
     * @param arguments list of argument containers with name, operator and value(s)
     */
    public void setArguments(final Vector<ArgumentContainer> arguments){
        for(final ArgumentContainer argument : arguments){
            // Selecting the row opens its editor; operator and values are set in the editor that
            // follows, so this order matters.
            clickArgument(argument.getName());

            setArgumentOperator(argument);

            setFirstArgumentValue(argument);

            // Parameters never get a second value even with "Range"; a null operator throws here.
            if (argument.getOperator().equals("Range") && argument instanceof VariableContainer){
                VariableContainer variable = (VariableContainer) argument;
                setSecondVariableValue(variable);
            }
        }
    }

    /**
     * Function to select one certain argument by given argument name
     * @param argumentName string to search or equal with argument name
     */
    public void clickArgument(final String argumentName){
        List<WebElement> variables = getDriver().findElements(m_variables);
        for (final WebElement variable : variables) {
            WebElement varRow = variable.findElement(m_promptVarName);
            // Exact, case-sensitive name match, unlike the other lookups in this class.
            if(varRow.getText().equals(argumentName)) {
                click(varRow);
                return;
            }
        }
        throw new IllegalArgumentException(String.format("Cannot find variable '%s'", argumentName));
    }

    /**
     * Function to set data connection prompt argument operator
     * @param argument container orienting name, operator and value(s)
     */
    private void setArgumentOperator(ArgumentContainer argument){
        WebElement opSelector = getDriver().findElement(m_operator);
        click(opSelector);

        // Reads all menu items on the page after opening the selector, so a stale open menu could
        // also match.
        List<WebElement> operators = getDriver().findElements(m_menuItemList);
        for (WebElement operator : operators) {
            if (operator.getText().equalsIgnoreCase(argument.getOperator())) {
                click(operator);
                return;
            }
        }
        throw new IllegalStateException(String.format("Given variable operator(%s) is not found!",
                argument.getOperator()));
    }

    /**
     * Function to set data connection prompt argument value
     * @param argument container orienting name, operator and value(s)
     */
    private void setFirstArgumentValue(ArgumentContainer argument){
        // Parameters are typed into the input box; TAB moves focus so the value is committed.
        if (argument instanceof ParameterContainer){
            WebElement firstValueSelector = getDriver().findElement(m_inputBox);
            firstValueSelector.sendKeys(argument.getFirstValue());
            firstValueSelector.sendKeys(Keys.TAB);
            return;
        }

        // Variables pick their value from a drop-down menu instead.
        selectFirstVarValue();

        List<WebElement> firstValues = getDriver().findElements(m_menuItemList);
        for (WebElement value : firstValues) {
            if (value.getText().equalsIgnoreCase(argument.getFirstValue())) {
                click(value);
                return;
            }
        }
        throw new IllegalStateException(String.format("Given first variable value(%s) is not found!",
                argument.getFirstValue()));
    }

    /**
     * Function to set variable second value when operator is range
     * @param variable variable go through checking
     */
    private void setSecondVariableValue(VariableContainer variable){
        WebElement secondValueSelector = getDriver().findElement(m_secondVarValue);
        click(secondValueSelector);

        List<WebElement> secondValues = getDriver().findElements(m_menuItemList);
        for (WebElement value : secondValues) {
            if (value.getText().equalsIgnoreCase(variable.getSecondValue())) {
                click(value);
                return;
            }
        }
        throw new IllegalStateException(String.format("Given second variable value(%s) is not found!",
                variable.getSecondValue()));
    }

    /**
     * Function to add one variable into data connection prompt dialog
     * @param variable variable go through checking
     */
    public void addVariable(VariableContainer variable){
        WebElement addNewArea = getDriver().findElement(m_addVarBtnArea);
        WebElement addNewButton = addNewArea.findElement(By.xpath(".//span"));
        click(addNewButton);

        WebElement addNewVarList = getDriver().findElement(m_addVarList);
        click(addNewVarList);

        List<WebElement> addNewVariables = getDriver().findElements(m_menuItemList);
        for (WebElement addNewVariable : addNewVariables ) {
            if (addNewVariable.getText().equalsIgnoreCase(variable.getName())) {
                click(addNewVariable);
                // If no item matches, nothing is chosen and the check below reports the failure.
                break;
            }
        }
        try {
            WebElement variableName = getDriver().findElement(m_editVarName);
            // The editor's name must equal the requested name exactly; a missing editor or a
            // mismatch both become a no-such-element error.
            Assert.assertTrue(variableName.getText().equals(variable.getName()));
        }
        catch (NoSuchElementException | AssertionError e) {
            throw new NoSuchElementException(String.format("Cannot add variable '%s' (does not exist)", variable.getName()));
        }

        setArgumentOperator(variable);

        setFirstArgumentValue(variable);

        // No type check is needed here since the argument is already a variable.
        if (variable.getOperator().equals("Range")){
            setSecondVariableValue(variable);
        }
    }

    /**
     * Function to delete one variable from data connection prompt dialog
     * @param deleteVar variable go through checking
     */
    public void deleteVariable(VariableContainer deleteVar) {
        String deleteVarName = deleteVar.getName();
        // The row is matched by the value text the dialog shows, so this must render exactly as
        // the dialog does.
        String deleteVarStringValue = getStringValue(deleteVar);

        List<WebElement> variables = getDriver().findElements(m_variables);
        for (final WebElement variable : variables) {
            WebElement promptVarName = variable.findElement(m_promptVarName);
            WebElement promptVarValue = variable.findElement(m_promptVarValue);

            if (promptVarName.getText().equalsIgnoreCase(deleteVarName) &&
                    promptVarValue.getText().equalsIgnoreCase(deleteVarStringValue)) {
                final WebElement  deleteVarButton = variable.findElement(m_deleteButton);

                // Retry the click until the variable is no longer displayed
                final Wait<WebDriver> wait = new FluentWait<WebDriver>(getDriver())
                        .withTimeout(Duration.ofSeconds(15))
                        .pollingEvery(Duration.ofSeconds(5))
                        .ignoring(NoSuchElementException.class);

                wait.until(new ExpectedCondition<Boolean>() {
                    @Override
                    public Boolean apply(WebDriver webDriver) {
                        try {
                            Actions action = new Actions(getDriver());
                            // Hovers the row and pauses 5 seconds, presumably so the delete button
                            // is shown before the click; each retry is polled every 5 seconds
                            // within a 15-second limit.
                            action.moveToElement(variable).pause(Duration.ofSeconds(5))
                                    .click(deleteVarButton).perform();
                            // A row still displayed makes the wait retry the click.
                            return !variable.isDisplayed();
                        } catch (StaleElementReferenceException e) {
                            // The element has been deleted from the dialog, just return true
                            return true;
                        }
                    }
                });
                return;
            }
        }
        throw new NoSuchElementException(String.format(
                "Failed to delete variable '%s', value '%s' (does not exist)", deleteVarName, deleteVarStringValue));
    }

    /**
     * Function to get variable string value from variable container
     * @param var variable under operation
     * @return string value that contained in variable
     */
    private String getStringValue(VariableContainer var){
        String stringValue = null;
        switch (var.getOperator()) {
            // Numbers are shown bare, other values quoted: "=" with 5 gives Equals 5, with abc
            // gives Equals "abc".
            case "=":
                if(NumberUtils.isNumber(var.getFirstValue())){
                    stringValue = String.format("Equals %s", var.getFirstValue());
                }
                else{
                    stringValue = String.format("Equals \"%s\"", var.getFirstValue());
                }
                break;
            case "Range":
                // For example 1 and 10 give "Range from 1 to 10".
                stringValue = String.format("Range from %s to %s", var.getFirstValue(), var.getSecondValue());
                break;
            default:
                // Other operators join with no space, so "<" and 5 give "<5".
                stringValue = var.getOperator() + var.getFirstValue();
                break;
        }
        return stringValue;
    }

    /**
     * Function that checks whether the OK button is enabled or not
     * @return True if it is enabled, False if it is disabled
     */
    public boolean isOKButtonEnabled(){
        String isDisabled = getOkButton().findElement(m_okButtonEnabled).getAttribute("disabled");
        // No disabled attribute means enabled; any value other than "true" also counts as enabled.
        if (isDisabled == null)
            return true;
        return !isDisabled.equalsIgnoreCase("true");
    }
}
