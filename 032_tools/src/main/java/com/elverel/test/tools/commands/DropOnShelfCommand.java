/*
 * Base for commands that simulate dragging a field from the schema onto a worksheet shelf. The
 * constructor fills the per-drop parameters: the target worksheet, a one-element field-encodings
 * JSON array, a drop target position naming the shelf at index 0, and a drag source position. The
 * remaining fields are fixed defaults for a plain, non-copy, non-right-button drop. Subclasses
 * supply the namespace and command name, and Command serializes each public pair field by
 * reflection.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.DragDropType;
import com.elverel.presModel.generatedObjs.EncodingType;
import com.elverel.presModel.generatedObjs.ShelfType;
import com.elverel.test.scout.serialization.EnumSerializationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class DropOnShelfCommand extends Command {
    public final CommandParameterValuePair<String> m_worksheetName;
    public final CommandParameterValuePair<String> m_fieldEncodings;
    public final CommandParameterValuePair<List<CommandParameterValuePair<?>>> m_shelfDropTargetPosition;
    public final CommandParameterValuePair<List<CommandParameterValuePair<?>>> m_shelfDragSourcePosition;

    public final CommandParameterValuePair<Boolean> m_allowDuplicateFieldDropOnFilterShelf = new CommandParameterValuePair<Boolean>(DocParams.allowDuplicateFieldDropOnFilterShelf,
            false);
    /**
     * An empty description is omitted from Command's JSON form. Because it has no
     * optional-parameter marker, it is still written as an empty quoted value in the string form.
     */
    public final CommandParameterValuePair<String> m_dragDescription = new CommandParameterValuePair<String>(DocParams.dragDescription,
            "");
    /**
     * Source and target are the serialized schema and shelf drag-drop types, which together
     * describe a schema-to-shelf drop.
     */
    public final CommandParameterValuePair<String> m_dragSource = new CommandParameterValuePair<String>(DocParams.dragSource,
            EnumSerializationHelper.getSerializedNameOfFieldEnum(DragDropType.dragDropSchema, Optional.empty()));
    public final CommandParameterValuePair<String> m_dropTarget = new CommandParameterValuePair<String>(DocParams.dropTarget,
            EnumSerializationHelper.getSerializedNameOfFieldEnum(DragDropType.dragDropShelf, Optional.empty()));
    public final CommandParameterValuePair<Boolean> m_isCopy = new CommandParameterValuePair<Boolean>(DocParams.isCopy, false);
   
    public final CommandParameterValuePair<String> m_shelfDropContext = new CommandParameterValuePair<String>(DocParams.shelfDropContext,
            "none");

    public final CommandParameterValuePair<Boolean> m_isDeadDrop = new CommandParameterValuePair<Boolean>(DocParams.isDeadDrop, false);
    public final CommandParameterValuePair<Boolean> m_isRightDrag = new CommandParameterValuePair<Boolean>(DocParams.isRightDrag, false);
    /**
     * The pane specification ID is a String rather than an Integer, so the string form puts quotes
     * around it.
     */
    public final CommandParameterValuePair<String> m_paneSpec = new CommandParameterValuePair<String>(DocParams.paneSpecificationId, "2");

    public DropOnShelfCommand(Enum<?> commandNamespace, Enum<?> commandName, String worksheetName, String fieldName,
            ShelfType tagetShelfType) {
        super(commandNamespace, commandName);

        // Simulated drag source position paired with the drop.
        List<CommandParameterValuePair<?>> dragsourcePosList = new ArrayList<CommandParameterValuePair<?>>();
        dragsourcePosList.add(new CommandParameterValuePair<Boolean>(DocParams.isOverride, false));
        m_shelfDragSourcePosition = new CommandParameterValuePair<List<CommandParameterValuePair<?>>>(DocParams.dragSourcePosition, dragsourcePosList);

        m_worksheetName = new CommandParameterValuePair<String>(DocParams.worksheet, worksheetName);
        // This is JSON array text holding one object with the field name and the invalidEncoding
        // serialized name. Because it starts with [{ and ends with }], Command's string form
        // writes it without surrounding quotes.
        String fieldEncodings = "[{\"fn\": \"" + fieldName + "\","
                + "\"encoding-type\": \"" + EnumSerializationHelper.getSerializedNameOfFieldEnum(EncodingType.invalidEncoding, Optional.empty()) + "\"}]";

        m_fieldEncodings = new CommandParameterValuePair<String>(DocParams.fieldEncodings, fieldEncodings);

        // Every drop target entry is a CommandParameterValuePair, so Command nests them. The JSON
        // form gives an object of shelf type, position index 0 and override flag, and the string
        // form joins each pair's "name":value fragment inside braces.
        List<CommandParameterValuePair<?>> dropTargetPositionParams = new ArrayList<CommandParameterValuePair<?>>();
        dropTargetPositionParams.add(new CommandParameterValuePair<String>(DocParams.shelfType,
                EnumSerializationHelper.getSerializedNameOfFieldEnum(tagetShelfType, Optional.empty())));
        dropTargetPositionParams
                .add(new CommandParameterValuePair<Integer>(DocParams.shelfPositionIndex, 0));
        dropTargetPositionParams.add(new CommandParameterValuePair<Boolean>(DocParams.isOverride, false));
        m_shelfDropTargetPosition = new CommandParameterValuePair<List<CommandParameterValuePair<?>>>(DocParams.dropTargetPosition, dropTargetPositionParams);
    }
}
