/*
 * Reads the minimum and maximum shown in the range-of-values dialog. The dialog is located by its
 * data-tb-test-id through TabBy, and its translation cache is built when an instance is
 * constructed.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.WebElement;

/*
 * Range of Values dialog page object for the Categorical filter dialog
 */
public class CategoricalFilterRangeOfValuesDialog extends DialogWidget {

    public static final String DIALOG_NAME = "range-of-values-dialog-Dialog"; 

    private static ResourceExtractor s_resourceExtractor = 
            ResourceExtractor.setSearchContext(ResourceType.JSON, DIALOG_NAME);
    
    @TabFindBy (dataTbTestId = "range-of-values-min")
    private WebElement m_minField;
    
    @TabFindBy (dataTbTestId = "range-of-values-max")
    private WebElement m_maxField;
        
    public CategoricalFilterRangeOfValuesDialog() {
        super(TabBy.dataTbTestId(DIALOG_NAME));        
        s_resourceExtractor.buildAllTranslationCache();
    }
        
    /**
     * Returns the visible text of the max element through getText, i.e. whatever the dialog
     * displays; getMinimum does the same for the min element.
     */
    public String getMaximum() {        
        return m_maxField.getText();
    }
    
    public String getMinimum() {        
        return m_minField.getText();
    }    
}
