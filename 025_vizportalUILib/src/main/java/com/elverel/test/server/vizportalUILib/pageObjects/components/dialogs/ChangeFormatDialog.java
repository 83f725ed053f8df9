/*
 * Lets a test pick the output format from a change-format dropdown inside a React confirmation
 * dialog.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

public class ChangeFormatDialog extends ConfirmationDialogReact
{
    /**
     * Each constant's toString returns its display label, and changeFormat passes that label as
     * the item's data value, so IMAGE_AND_PDF selects the item valued "Image and PDF".
     */
    public enum FormatOption
    {
        IMAGE("Image"),
        PDF("PDF"),
        IMAGE_AND_PDF("Image and PDF");

        private String m_formatOption;

        private FormatOption(String formatOption)
        {
            m_formatOption = formatOption;
        }

        @Override
        public String toString()
        {
            return m_formatOption;
        }
    }

    @TabFindBy(dataTbTestId = "change-format-dropdown")
    private SingleSelectDropdownWidget m_dropdownElement;

    public void changeFormat(FormatOption formatOption)
    {
        ((ListWidget) (Object) m_dropdownElement.open()).selectItemByDataItemValueAttribute(formatOption.toString());
    }

}
