/*
 * Adds JUnit assertions on the delete confirmation dialog's description and button text, checked
 * against the items the test deleted.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.vizportal.test.webClientApi.viewmodels.DataAlert;
import com.elverel.vizportal.test.webClientApi.viewmodels.Resource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;

public class DeleteItemDialog extends ConfirmationDialogReact {

    /**
     * Verify the description, e.g. "Delete "SRC_QA_Testing"?" for single item, "Delete 2 items" for multiple items.
     */
    public void validateDescription(Resource[] deletedItems) {
        // For one item, the name falls back to the DataAlert title when the name is null. That
        // cast throws ClassCastException if the item is not a DataAlert. For example, "Sales"
        // becomes the pattern [\w ]+“Sales”, which find() matches in "Delete “Sales”?". For
        // several items, the count alone is matched, so 2 matches "Delete 2 items".
        String description = this.getDescription();
        String patternStr;
        if ( deletedItems.length == 1 ) {
            String resourceName = deletedItems[0].name;
            if ( resourceName == null )
                resourceName = ((DataAlert)deletedItems[0]).title;

            patternStr = String.format("[\\w ]+\u201c%s\u201d", resourceName);
        }
        else {
            patternStr = String.format("[\\w ]+%s", deletedItems.length);
        }
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(description);
        String msg = String.format("Dialog description (%s) is not expected!", description);
        Assert.assertTrue(msg, matcher.find());
    }

    /**
     * One item expects plain "Delete". Any other count, including zero, expects the count in
     * parentheses, so 3 expects "Delete (3)".
     */
    public void validateDeleteButtonText(int nItems) {
        if ( nItems == 1 )
            Assert.assertEquals("Delete", this.getConfirmationButtonText());
        else {
            Assert.assertEquals(String.format("%s (%s)", "Delete", nItems), this.getConfirmationButtonText());
        }
    }
}
