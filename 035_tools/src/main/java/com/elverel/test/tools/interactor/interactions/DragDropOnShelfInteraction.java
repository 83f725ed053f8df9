package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.ShelfType;
import com.elverel.test.tools.auditor.features.DimensionsFeature;
import com.elverel.test.tools.auditor.features.MeasuresFeature;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * Interaction representing dragging a field from the data window onto a shelf.
 */
@IFlowExecutableInteraction
public abstract class DragDropOnShelfInteraction extends Interaction {
    /** The name of the target worksheet. */
    protected String m_worksheetName;

    /**
     * The fields to drag to the shelves. Multiple fields may be lumped into one
     * value. In this case, the fields you want placed on different panes should
     * be separated by an LF character (newline). For example,
     * "[sales].[sum:sales:qk]\n{[sales].[none:region:nk]},{[sales].[none:sales:qk]}"
     * creates two marks cards. The first card is a shape that contains the sum of
     * sales. The second is a scatter plot.
     */
    protected String m_fieldEncodings;

    /** The shelf to drop the values to. */
    protected ShelfType m_shelfType;

    @Override
    protected void executeInteraction() {
        // All three parameters are required. An empty string counts as missing, like null, and the
        // check runs before the command is built, so subclasses never receive missing values.
        if (StringUtils.isEmpty(m_worksheetName) || StringUtils.isEmpty(m_fieldEncodings) || m_shelfType == null) {
            InteractionLogger.logDebugError("Invalid parameters. Raising IllegalStateException", getClass());
            throw new IllegalStateException("Invalid parameters");
        }
        // Execution and getTabCommand share one builder; getTabCommand itself does no validation
        // and can be called with unset fields.
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand() {
        return getPlatformSpecificDragDropOnShelfCommand(m_worksheetName, m_fieldEncodings,
                m_shelfType);
    }

    /** Constructs the default interaction. */
    public DragDropOnShelfInteraction() {
        // The viz must offer both dimensions and measures, because field encodings may mix them,
        // e.g. none:region:nk next to sum:sales:qk.
        m_requiredFeatures.add(DimensionsFeature.class);
        m_requiredFeatures.add(MeasuresFeature.class);
        m_requiredFeatures.add(VizFeature.class);
    }

    /**
     * Sets the name of the target worksheet.
     * 
     * @param worksheetName
     *          Name of target worksheet
     */
    public void setWorksheetName(String worksheetName) {
        m_worksheetName = worksheetName;
    }

    /**
     * The fields to drag to the shelves. Multiple fields may be lumped into one value.
     * In this case, the fields you want placed on different panes should be separated by
     * an LF character (newline). For example,
     * "sum:sales:qk\n[none:region:nk],[none:sales:qk]"
     * creates two marks cards. The first card is a shape that contains the sum of sales.
     * The second is a scatter plot.
     * 
     * @param fieldEncodings
     *          The field expressions in text form.
     */
    public void setFieldEncodings(String fieldEncodings) {
        // Stored verbatim; the newline splitting into separate marks cards is left to the platform
        // command.
        m_fieldEncodings = fieldEncodings;
    }

    /**
     * Sets the shelf to drop the values to.
     * 
     * @param shelfType
     *          The shelf type.
     */
    public void setShelfType(ShelfType shelfType) {
        m_shelfType = shelfType;
    }

    protected abstract Command getPlatformSpecificDragDropOnShelfCommand(String worksheetName,
            String fieldEncodings, ShelfType shelfType);

}
