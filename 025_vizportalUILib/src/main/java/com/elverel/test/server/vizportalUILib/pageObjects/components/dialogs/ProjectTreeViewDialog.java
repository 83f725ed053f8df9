/*
 * Picks a project from a tree list inside a modal, with its elements bound relative to the modal
 * element and cached after the first lookup. selectProjectByName scans the data-grid rows of the
 * picker container and clicks the first row whose text equals the name.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NotFoundException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class ProjectTreeViewDialog extends ConfirmationDialog {
    @CacheLookup
    @FindBy(className = "tb-dialog-description")
    private WebElement m_description;

    @CacheLookup
    @FindBy(className = "tb-project-picker-container")
    private WebElement m_projectList;

    private String m_projectRowClass = "tb-react-dg-brow";

    public ProjectTreeViewDialog() {
        PageFactory.initElements(new CustomElementLocatorFactory(getModalElement()), this);
    }

    @Override
    public String getDescription() {
        // Read from the dialog-description element, which is cached after its first lookup.
        return m_description.getText();
    }

    public void selectProjectByName(String name)
    {
        // The match is exact and case-sensitive on the whole row text, and the first match wins;
        // when nothing matches, NotFoundException is thrown.
        List<WebElement> projects = m_projectList.findElements(By.className(m_projectRowClass));
        for (WebElement project : projects)
        {
            if (project.getText().equals(name))
            {
                project.click();
                return;
            }
        }

        throw new NotFoundException("Could not find project by name " + name);
    }

}
