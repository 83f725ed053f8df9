/*
 * Sets a quantitative quick filter to a range from minimum to maximum. getTabCommand converts the
 * included-values enum to its serialized name and passes it, with the worksheet, dashboard, field,
 * bounds and numeric flag, to a new command. executeInteraction runs that same command. The
 * required features restrict the interaction to workbooks with a quantitative quick filter.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.FiltersQuantitativeIncludedValues;
import com.elverel.test.scout.serialization.EnumSerializationHelper;
import com.elverel.test.tools.auditor.features.QuantitativeQuickFilterFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.QuantitativeQuickFilterCommand;

import java.util.Optional;

/**
 * @see com.elverel.test.tools.interactor.interactions.Interaction
 */
@IFlowExecutableInteraction
public abstract class ChangeQuantitativeFilterInteraction extends ChangeFilterInteraction
{
    /**
     * Bounds are kept as strings and passed to the command unparsed, so they can hold numeric or
     * date text.
     */
    protected String m_minValue;
    protected String m_maxValue;
    /**
     * Defaults to true, so the range is treated as numerical unless setRangeNumerical(false) is
     * called.
     */
    protected boolean m_isRangeNumerical = true;
    protected FiltersQuantitativeIncludedValues m_includedType;
    /**
     * Stored by setQuickFilterQuantitativeMode; getTabCommand does not pass it to the command.
     */
    protected String m_quickFilterQuantativeMode;

    public boolean isRangeNumerical()
    {
        return m_isRangeNumerical;
    }

    public void setRangeNumerical(boolean isRangeNumerical)
    {
        this.m_isRangeNumerical = isRangeNumerical;
    }

    public void setMinValue(String minValue)
    {
        this.m_minValue = minValue;
    }

    public void setMaxValue(String maxValue)
    {
        this.m_maxValue = maxValue;
    }

    public void setIncludedType(FiltersQuantitativeIncludedValues includedType)
    {
        this.m_includedType = includedType;
    }

    public void setQuickFilterQuantitativeMode(String mode)
    {
        this.m_quickFilterQuantativeMode = mode;
    }

    public ChangeQuantitativeFilterInteraction()
    {
        m_requiredFeatures.add(QuantitativeQuickFilterFeature.class);
        m_requiredFeatures.add(WorkbookFeature.class);
    }

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // Converts the enum to its serialized name string; Optional.empty() is passed as the
        // helper's optional second argument.
        String included = EnumSerializationHelper.getSerializedNameOfFieldEnum(m_includedType, Optional.empty());

        return new QuantitativeQuickFilterCommand(m_worksheetName, this.getDashboardName(), m_fieldName, m_minValue,
                m_maxValue, included, m_isRangeNumerical);
    }
}
