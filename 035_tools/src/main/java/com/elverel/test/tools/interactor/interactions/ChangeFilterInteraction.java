package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.QuickFilterCategoricalMode;

/**
 * Shared target fields for quick filter interactions: the worksheet, the field and the display
 * mode.
 */
public abstract class ChangeFilterInteraction extends Interaction
{
    protected String m_worksheetName;
    protected String m_fieldName;
    /**
     * Subclasses call equals on this, so it must be set before they build a command.
     */
    protected QuickFilterCategoricalMode m_mode;

    /**
     * @param worksheetName
     *            the worksheetName to set
     */
    public void setWorksheetName(String worksheetName)
    {
        m_worksheetName = worksheetName;
    }

    /**
     * @param fieldName
     *            the fieldName to set
     */
    public void setFieldName(String fieldName)
    {
        m_fieldName = fieldName;
    }

    /**
     * @param mode
     *            the mode to set
     */
    public void setMode(QuickFilterCategoricalMode mode)
    {
        m_mode = mode;
    }
}
