/*
 * Page object for the type-in pill, located by class name. Keyboard actions sent to the pill
 * commit it with Enter or apply it with Ctrl+Enter, and each is followed by waits for server
 * commands and for the viz to load. Formula, caption and pending calculation name come from a
 * newly built type-in calculation model on each call, not from the DOM.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.CalculationPresModelExt;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A generic pill that can be dropped on shelf
 * 
 * 
 */
public class TypeInPill extends Control
{
    public static final By S_LOCATOR = By.className("tabTypeInPill");

    @FindBy(className = "tabDropTarget")
    private WebElement m_dropTargetElement;

    @FindBy(className = "tabTypeInPillCmHolder")
    private TypeInEditor m_editorContent;

    public TypeInPill()
    {
        super(S_LOCATOR);
    }

    /**
     * Presses Enter over the pill, then waits for commands and for the viz to load. It then polls
     * for up to 10 seconds until the pill is no longer displayed, and throws a TimeoutException if
     * it stays.
     */
    public void commit()
    {
        Actions builder = new Actions(getDriver());
        builder.moveToElement(this).sendKeys(Keys.ENTER).release().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();

        // wait until the pill is no longer displayed 
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> !isElementDisplayed());
       
    }

    /**
     * Applies by typing Ctrl + Enter on type in pill.
     * 
     */
    public TypeInPill apply()
    {
        // Unlike commit, this does not wait for the pill to disappear, and it returns the same
        // object so further edits can be chained.
        Actions builder = new Actions(getDriver());
        builder.moveToElement(this).sendKeys(Keys.chord(Keys.CONTROL, Keys.ENTER)).release().perform();

        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        
        return this;
    }

    /**
     * Return the editor used by this pill.
     * 
     * @return
     */
    public TypeInEditor getEditor()
    {
        return m_editorContent;
    }

    /**
     * Returns the calculation formula from the calculationEditor that is attached to the typeInPill
     * 
     * @return A CalculationFormula object
     */
    public CalculationFormula getFormula()
    {
        CalculationPresModelExt presModel = new CalculationPresModelExt(
                CalculationPresModelExt.CalculationSource.TYPEIN);
        // Builds the formula around the wrapped raw element, whereas TypeInEditor passes the
        // editor itself.
        return new CalculationFormula(this.getWrappedElement(), presModel.getFormula());
    }

    public String getCaption()
    {
        // A new model object is built on every call here and in getPendingCalcName, so nothing is
        // cached between calls.
        CalculationPresModelExt presModel = new CalculationPresModelExt(
                CalculationPresModelExt.CalculationSource.TYPEIN);
        return presModel.getCaption();
    }

    public String getPendingCalcName()
    {
        CalculationPresModelExt presModel = new CalculationPresModelExt(
                CalculationPresModelExt.CalculationSource.TYPEIN);
        return presModel.getPendingCalcName();
    }
}
