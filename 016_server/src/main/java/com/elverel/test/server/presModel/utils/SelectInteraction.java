/*
 * Builds a selection request for the first visual that has usable pane geometry or marks.
 * isAvailable scans the visuals and records that visual in m_validVisual, which getPayload then
 * reads; getPayload calls isAvailable itself first. A visual with geometry yields a region-select
 * payload, and if it also has marks, a tuple-select payload replaces that one.
 */
package com.elverel.test.server.presModel.utils;

import com.google.gson.Gson;
import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.DataColumnPresModel;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.PDMarksPresModel;
import com.elverel.presModel.generatedObjs.SelectOptions;
import com.elverel.presModel.generatedObjs.SelectionCommands;
import com.elverel.presModel.generatedObjs.SelectionPresModel;
import com.elverel.presModel.generatedObjs.SelectionType;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.presModel.generatedObjs.VizImageRegion;
import com.elverel.presModel.generatedObjs.VizqlserverParams;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.elverel.presModel.objects.Geometry;
import com.elverel.presModel.objects.VizRegionRect;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SelectInteraction extends AbstractInteraction {
	private VisualPresModel m_validVisual;

	SelectInteraction(String dashboardName, ApplicationPresModel applicationPresModel, List<VisualPresModel> visuals, ConcurrentHashMap<String, ZonePresModel> zones) {
		super(dashboardName, applicationPresModel, visuals, zones);
		m_sortPriority = 1;
	}

	@Override
	public InteractionPayload getPayload() {
		if (!isAvailable()) {
			return null;
		}
		
		InteractionPayload payload = null;
		VisualPresModel visual = m_validVisual;
		HashMap<String, Object> data = generateData(visual);
		if (vizHasDimensions(visual)) {
			
			Gson gson = new Gson();
			// The geometry is a JSON string and is parsed again here; vizHasDimensions has already
			// checked that the first width and height exist.
			Geometry geometry = gson.fromJson(visual.geometry, Geometry.class);
			
			VizRegionRect region = new VizRegionRect();
			// The rectangle is the first pane inset by one pixel on each side: a 400 by 300 pane
			// gives x=1, y=1, width 398, height 298.
			region.x = 1;
			region.y = 1;
			region.width = geometry.pi.xWidths.get(0) - 2;
			region.height = geometry.pi.yHeights.get(0) - 2;
			region.regionType = VizImageRegion.viz;
			region.fieldVector = null;
			
			data.put(getSerializedName(DocParams.imageRegionInfo), region);
			data.put(getSerializedName(VizqlserverParams.mouseAction), "simple");
			payload = new InteractionPayload(generateUrl("commands/tabsrv/select-region-no-return-server"), data);
		}
		
		// When the visual also has marks, this branch overwrites the region payload, so marks take
		// priority.
		if (vizHasMarks(visual)) {
			SelectionPresModel sModel = new SelectionPresModel();
			// Only the first entry of pDMarks is used; its tuple_id column supplies the IDs of
			// every mark to select.
			PDMarksPresModel mark = visual.scene.pDMarks.values().iterator().next();
			DataColumnPresModel column = mark.encodings.get("tuple_id");
			
			// Convert array of objects to array of long
			sModel.iDs = new long[column.dataValues.length];
			for (int i=0; i<column.dataValues.length; i++)
			{
				// Values may come as decimal text, so each is parsed as a double and truncated:
				// "12.0" becomes 12.
				sModel.iDs[i] = (int)Double.parseDouble(column.dataValues[i].toString());
			}
			
			sModel.type = SelectionType.tuples;
	
			data.put(getSerializedName(DocParams.selection), sModel);
			data.put(getSerializedName(DocParams.selectOptions), getSerializedName(SelectOptions.selectOptionsSimple));
	
			payload = new InteractionPayload(
					generateUrl(String.format("commands/%s/%s", getSerializedName(SelectionCommands.CommandNamespace), getSerializedName(SelectionCommands.select))), data);
		}

		return payload; 
	}

	@Override
	public String getInteractionName() {
		// Returns "SelectInteraction", the name that InteractionsMixer registers separately so
		// this interaction can get a weight.
		return getClass().getSimpleName();
	}

	private boolean vizHasDimensions(VisualPresModel visualPresModel) {
		boolean hasDimensions = false;
		if (visualPresModel.geometry != null) {
			Gson gson = new Gson();
			Geometry geometry = gson.fromJson(visualPresModel.geometry, Geometry.class);
			
			// ri must also be non-empty, although only the first pi width and height are used.
			if (geometry.ri.size() > 0 && geometry.pi.xWidths.size() > 0 && geometry.pi.yHeights.size() > 0) {
				// As a side effect, this visual is recorded as the selection target.
				m_validVisual = visualPresModel;
				hasDimensions = true;
			}
		}
		return hasDimensions;
	}

	private boolean vizHasMarks(VisualPresModel visualPresModel) {
		return visualPresModel.scene != null && visualPresModel.scene.pDMarks != null && !visualPresModel.scene.pDMarks.isEmpty();
	}

	@Override
	boolean isAvailable() {
		for (VisualPresModel viz : m_visuals) {
			if (vizHasDimensions(viz) || vizHasMarks(viz)) {
				// Remember the visual so getPayload works for visuals that only have marks
				m_validVisual = viz;
				return true;
			}
		}

		return false;
	}
}
