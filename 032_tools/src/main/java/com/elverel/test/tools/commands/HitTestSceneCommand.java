/*
 * Builds the hit-test-scene document command from a visual id, a point, an image region map and
 * two numeric values. The visual id object is flattened into a plain map of its dashboard and
 * worksheet before wrapping. The other values are wrapped as given under their own parameter
 * names.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.HitTestStyleDocParams;
import com.elverel.presModel.generatedObjs.PointPresModel;
import com.elverel.presModel.generatedObjs.PointPresModelDocParams;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.presModel.generatedObjs.uint32_tDocParams;

import java.util.HashMap;
import java.util.Map;

public class HitTestSceneCommand extends Command {

    public final CommandParameterValuePair<Object> m_visualIdPresModel;
    public final CommandParameterValuePair<PointPresModel> m_point1;
    public final CommandParameterValuePair<Map<String, Object>> m_vizRegionRectangle;
    public final CommandParameterValuePair<Long> m_hitTestFlags;
    public final CommandParameterValuePair<Long> m_hitTestStyle;

    public HitTestSceneCommand(VisualIDPresModel visualIdPresModel, PointPresModel point1, Map<String, Object> vizRegionRectangle,
            long hitTestFlags,
            long hitTestStyle) {
        super(DocCommands.CommandNamespace, DocCommands.hitTestScene);

        // Keys are the enum constant names, so renaming a DocParams constant changes the key that
        // is sent. visualIdPresModel must be non-null, because its fields are read directly, and a
        // HashMap keeps no key order.
        Map<String, Object> innerParams = new HashMap<>();
        innerParams.put(DocParams.dashboard.name(), visualIdPresModel.dashboard);
        innerParams.put(DocParams.worksheet.name(), visualIdPresModel.worksheet);
        m_visualIdPresModel = new CommandParameterValuePair<>(DocParams.visualIDPM, innerParams);

        m_point1 = new CommandParameterValuePair<>(PointPresModelDocParams.point1, point1);
        m_vizRegionRectangle = new CommandParameterValuePair<>(DocParams.imageRegionInfo, vizRegionRectangle);
        // Both values arrive as primitive long and are stored boxed as Long.
        m_hitTestFlags = new CommandParameterValuePair<>(uint32_tDocParams.hitTestFlags, hitTestFlags);
        m_hitTestStyle = new CommandParameterValuePair<>(HitTestStyleDocParams.hitTestStyle, hitTestStyle);
    }

}
