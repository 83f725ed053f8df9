/*
 * Reads and selects the options of a dropdown by toggling it open, scanning the option elements a
 * subclass supplies, and toggling it shut again. Subclasses provide four hooks: toggleDropdown,
 * getOptionElements, parseOption to turn an element into a T, and compare to match a name against
 * an element. The same toggle both opens and closes the dropdown, so each public method assumes it
 * starts closed unless the caller says otherwise through its flags.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.WaitHolder;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

/**
 * Base class for components with dropdowns
 *
 */
public abstract class DropdownControlBase<T> extends ScrollableControl implements IDropdownLike<T>
{
    @Override
    final public  List<T> getOptionNames()
    {
        return getOptionNames(true, true);
    }

    @Override
    final public List<T> getOptionNames(boolean openPopup)
    {
        return getOptionNames(openPopup, true);
    }

    @Override
    final public List<T> getOptionNames(boolean openPopup, boolean closePopup)
    {
        // openPopup false means the caller has already opened it; toggling again here would close
        // it before the options are read.
        if (openPopup)
        {
            toggleDropdown();
        }

        List<T> options = new ArrayList<T>();
        for (WebElement option : getOptionElements())
        {
            options.add(parseOption(option));
        }

        // Passing closePopup false leaves the list open, for example so that a following
        // selectOptionByName(name, false) can pick from it.
        if (closePopup)
        {
            toggleDropdown();
        }

        return options;
    }

    @Override
    abstract public void toggleDropdown();
    abstract protected T parseOption(WebElement option);
    abstract protected List<WebElement> getOptionElements();
    abstract protected boolean compare(String optionName, WebElement option);

    @Override
    final public void selectOptionByName(String optionName, boolean openFirst)
    {
        // The cast selects the WaitHolder overload, and null means no wait runs after the click.
        selectOptionByName(optionName, openFirst, (WaitHolder)null);
    }

    @Override
    final public <F, R> void selectOptionByName(String optionName, boolean openFirst, WaitHolder<F, R> waitHolder)
    {
        // open the drop down
        if (openFirst)
        {
            toggleDropdown();
        }

        // find and click the option
        for (WebElement option : getOptionElements())
        {
            if (compare(optionName, option))
            {
                click(option);
                // The wait runs only after a matching option is clicked, before returning.
                if (waitHolder != null)
                {
                    waitHolder.doWait();
                }
                return;
            }
        }

        // if we get here option was not found
        toggleDropdown(); // close the dropdown up
        throw new NoSuchElementException(String.format("option %s not found", optionName));
    }

    @Override
    final public void selectOptionByName(String optionName)
    {
        selectOptionByName(optionName, true);
    }

    @Override
    final public T getOptionValueInDropdown(String optionName)
    {
        toggleDropdown();

        T optionValue = null;
        // The loop does not stop at a match, so if several options match, the last one's parsed
        // value is returned; with no match the result is null after the dropdown is toggled again.
        for (WebElement option : getOptionElements())
        {
            if(compare(optionName, option))
            {
                optionValue = parseOption(option);
            }
        }

        toggleDropdown();
        return optionValue;
    }




}
