/*
 * Collects the data-alert reference lines, bands and labels in one zone. It prefers draw groups
 * found in the zone's pane presentation models and falls back to the runtime data store when none
 * are found. The refresh method fills the draw group list first, and each later parser branches on
 * whether that list is empty. Draw items are matched by the alert color string and pen pattern,
 * runtime-store entries by a numeric color and pattern. Lines are split into dashed and solid
 * lists, bands become rectangles or value-and-direction pairs, and the getters return read-only
 * views of the lists built by the last refresh.
 */
package com.elverel.test.server.webclientPlatformlib.presmodelabstractions;

import com.elverel.presModel.generatedObjs.DrawFillRectPresModel;
import com.elverel.presModel.generatedObjs.DrawGroupPresModel;
import com.elverel.presModel.generatedObjs.DrawItemPresModel;
import com.elverel.presModel.generatedObjs.DrawPenPresModel;
import com.elverel.presModel.generatedObjs.DrawPointsPresModel;
import com.elverel.presModel.generatedObjs.DrawPolylinePresModel;
import com.elverel.presModel.generatedObjs.DrawSolidBrushPresModel;
import com.elverel.presModel.generatedObjs.DrawTextPresModel;
import com.elverel.presModel.generatedObjs.LinePattern;
import com.elverel.presModel.generatedObjs.PanePresModel;
import com.elverel.presModel.generatedObjs.VisualListPresModel;
import com.elverel.presModel.generatedObjs.VisualPart;
import com.elverel.runtimeDataStore.utilities.RuntimeDataStoreUtilities;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.PanePresModelExt;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class DataAlertsReferenceObjects {
	private final String m_dataAlertReferenceLineColor = "rgb(239,96,119)";
	private final String m_dataAlertReferenceBandColor = "rgba(239,96,119,38)";
	/**
	 * Numeric forms of the colors, compared with runtime-store entries; the string forms above are
	 * compared with draw items.
	 */
	private final long m_dataAlertReferenceLineColorAsInt = 4293877879L;
	private final long m_dataAlertReferenceBandColorAsInt = 653222007L;
	private List<DrawGroupPresModel> m_drawGroups;
	private List<DataAlertsReferenceLine> m_dashedLines;
	private List<DataAlertsReferenceLine> m_solidLines;
	private List<DataAlertsReferenceBand> m_referenceBands;
	private List<String> m_labels;
	private String m_zoneId;
	
	/**
	 * Each view wraps the list that exists when the getter is called, so a view taken before a
	 * later refresh keeps showing the old data.
	 */
	public final List<DataAlertsReferenceLine> getDashedLines(){
		return Collections.unmodifiableList(m_dashedLines);
	}
	
	public final List<DataAlertsReferenceLine> getSolidLines(){
		return Collections.unmodifiableList(m_solidLines);
	}

	public final List<DataAlertsReferenceBand> getReferenceBands() {
		return Collections.unmodifiableList(m_referenceBands);
	}

	public final List<String> getLabels() {
		return Collections.unmodifiableList(m_labels);
	}

	/**
	 * Parsing runs at once, so the getters are usable right after construction.
	 */
	public DataAlertsReferenceObjects(String zoneId) {
		m_zoneId = zoneId;
		refresh();
	}

	/**
	 * The draw groups must be parsed first, because every other parser chooses its source by
	 * whether that list is empty; calling this again re-reads the zone.
	 */
	public void refresh() {
		m_drawGroups = parseReferenceLineDrawGroups();
		m_labels = parseReferenceLineLabels();
		m_referenceBands = parseReferenceBands();
		m_dashedLines = parseDashedLines();
		m_solidLines = parseSolidLines();
	}

	private List<DrawGroupPresModel> parseReferenceLineDrawGroups() {
	    PanePresModel[] presModel = PanePresModelExt.getAllModelsFromZone(m_zoneId);
	    // With no pane models the list is empty, which sends every other parser to the runtime
	    // data store.
	    if (presModel == null) {
	        return new ArrayList<DrawGroupPresModel>();
	    }
	    
		// Panes from every model in the zone are flattened, and only those drawing reference lines
		// or reference bands are kept.
		List<VisualListPresModel> drawPanes =  Arrays.stream(presModel)
		                        .flatMap(panePresModel -> Arrays.stream(panePresModel.drawPanes))
		                        .filter(dp -> dp.visualPart == VisualPart.refLines || dp.visualPart == VisualPart.refBands)
		                        .collect(Collectors.toList());
		
		// Only group items whose type name is drawGroup are kept; their child items are what the
		// matchers below inspect.
		return drawPanes
						.stream()
						.flatMap(dp -> Arrays.stream(dp.drawItems)
								   .filter(di -> di instanceof DrawGroupPresModel)
								   .map(d -> (DrawGroupPresModel)d)
								   .filter(di -> di.type.name().equals("drawGroup")))
						.collect(Collectors.toList());
	}

	private List<String> parseReferenceLineLabels() {
		if (m_drawGroups.isEmpty()) {
			return RuntimeDataStoreUtilities.getReferenceLineLabels(m_zoneId);
		} else {
			// Labels are the text of every text item in every group, in group order, with no color
			// filter.
			return m_drawGroups
							.stream()
							.flatMap(dg -> Arrays.stream(dg.drawItems)
												.filter(di -> di instanceof DrawTextPresModel)
												.map(di -> (DrawTextPresModel)di))
							.collect(Collectors.toList())
							.stream()
							.map(di -> di.text)
							.collect(Collectors.toList());
		}
	}

	private List<DataAlertsReferenceLine> parseDashedLines() {
		if (m_drawGroups.isEmpty()) {
			return RuntimeDataStoreUtilities.getReferenceLines(m_zoneId)
					.stream()
					.filter(refline -> hasDashedLines(refline))
					.map(this::createDataAlertsReferenceLine)
					.collect(Collectors.toList());
		} else {
			// A polyline is also required, because the line's center is built from it; without one
			// the rectangle would stay null.
			return m_drawGroups
							.stream()
							.filter(group -> hasDashedLines(group) && hasPolyLines(group))
							.map(this::createDataAlertsReferenceLine)
							.collect(Collectors.toList());
		}
	}

	private List<DataAlertsReferenceLine> parseSolidLines() {
		if (m_drawGroups.isEmpty()) {
			return RuntimeDataStoreUtilities.getReferenceLines(m_zoneId)
					.stream()
					.filter(refline -> hasSolidLines(refline))
					.map(this::createDataAlertsReferenceLine)
					.collect(Collectors.toList());
		} else {
			return m_drawGroups
							.stream()
							.filter(group -> hasSolidLines(group) && hasPolyLines(group))
							.map(this::createDataAlertsReferenceLine)
							.collect(Collectors.toList());
		}
	}
	
	private DataAlertsReferenceLine createDataAlertsReferenceLine(DrawGroupPresModel drawGroup) {
		LinePattern pattern = LinePattern.none;
		Rectangle boundingRect = null;
		// If several matching pens or polylines appear in a group, the last of each wins.
		for (DrawItemPresModel item : drawGroup.drawItems) {
			if(isDashedReferenceLine(item) || isSolidReferenceLine(item)) {
				DrawPenPresModel pen = (DrawPenPresModel)item;
				pattern = pen.linePattern;
			}
			
			if (item instanceof DrawPolylinePresModel) {
				int[] points = ((DrawPolylinePresModel)item).coords;
				// The coordinates are read as x1, y1, x2, y2, so the group must hold at least four
				// values; width and height are the differences.
				boundingRect = new Rectangle(points[0], points[1], points[2] - points[0], points[3] - points[1]);
			}
		}

		return new DataAlertsReferenceLine(pattern, boundingRect);
	}

	private DataAlertsReferenceLine createDataAlertsReferenceLine(RuntimeDataStoreUtilities.ReferenceLine refline) {
		return new DataAlertsReferenceLine(refline.m_linePattern, refline.m_scaledValue);
	}
	
	private boolean isDashedReferenceLine(DrawItemPresModel drawItem) {
		if (!(drawItem instanceof DrawPenPresModel)) {
			return false;
		}

		DrawPenPresModel pen = (DrawPenPresModel)drawItem;
		// The pen color must equal the alert color string exactly and its pattern must be dashed.
		return pen.color.equals(m_dataAlertReferenceLineColor) && pen.linePattern == LinePattern.dashed;
	}

	private boolean isDashedReferenceLine(RuntimeDataStoreUtilities.ReferenceLine refline) {
		return refline.m_lineColor == m_dataAlertReferenceLineColorAsInt && refline.m_linePattern == LinePattern.dashed;
	}

	private boolean isSolidReferenceLine(DrawItemPresModel drawItem) {
		if (!(drawItem instanceof DrawPenPresModel)) {
			return false;
		}

		DrawPenPresModel pen = (DrawPenPresModel)drawItem;
		// Solid pens in draw items carry a null pattern, whereas solid runtime-store lines carry
		// LinePattern.solid, so the two overloads test differently.
		return pen.color.equals(m_dataAlertReferenceLineColor) && pen.linePattern == null;
	}

	private boolean isSolidReferenceLine(RuntimeDataStoreUtilities.ReferenceLine refline) {
		return refline.m_lineColor == m_dataAlertReferenceLineColorAsInt && refline.m_linePattern == LinePattern.solid;
	}

	private boolean hasDashedLines(DrawGroupPresModel drawGroup) {
		return Arrays.stream(drawGroup.drawItems).anyMatch(this::isDashedReferenceLine);
	}

	private boolean hasDashedLines(RuntimeDataStoreUtilities.ReferenceLine refline) {
		return isDashedReferenceLine(refline);
	}

	private boolean hasSolidLines(DrawGroupPresModel drawGroup) {
		return Arrays.stream(drawGroup.drawItems).anyMatch(this::isSolidReferenceLine);
	}

	private boolean hasSolidLines(RuntimeDataStoreUtilities.ReferenceLine refline) {
		return isSolidReferenceLine(refline);
	}
	
	private boolean hasPolyLines(DrawGroupPresModel drawGroup) {
		return Arrays.stream(drawGroup.drawItems).anyMatch(di -> di instanceof DrawPolylinePresModel);
	}
	
	private List<DataAlertsReferenceBand> parseReferenceBands() {
		if (m_drawGroups.isEmpty()) {
			return RuntimeDataStoreUtilities.getReferenceBands(m_zoneId)
					.stream()
					.filter(refband -> hasReferenceBandColor(refband))
					.map(this::createDataAlertsReferenceBand)
					.collect(Collectors.toList());
		} else {
			// Both the band brush color and a fill rectangle are required, which guarantees that
			// the band factory below finds a rectangle.
			return m_drawGroups
							.stream()
							.filter(dg -> hasReferenceBandColor(dg) && hasReferenceBandFillRect(dg))
							.map(this::createDataAlertsReferenceBand)
							.collect(Collectors.toList());
		}
	}

	private DataAlertsReferenceBand createDataAlertsReferenceBand(DrawGroupPresModel drawGroup) {
		// The first fill rectangle in the group supplies the band's bounds; the filter in
		// parseReferenceBands keeps this from being null.
		DrawPointsPresModel item = (DrawPointsPresModel) Arrays.stream(drawGroup.drawItems)
				.filter(di -> di instanceof DrawFillRectPresModel)
				.findFirst()
				.orElse(null);

		Rectangle boundingRect = new Rectangle(item.coords[0], item.coords[1], item.coords[2] - item.coords[0], item.coords[3] - item.coords[1]);
		return new DataAlertsReferenceBand(boundingRect);
	}

	private DataAlertsReferenceBand createDataAlertsReferenceBand(RuntimeDataStoreUtilities.ReferenceBand refband) {
		return new DataAlertsReferenceBand(refband.m_isFillBelow, refband.m_scaledValue);
	}
	
	private boolean hasReferenceBandColor(DrawGroupPresModel drawGroup) {
		return Arrays.stream(drawGroup.drawItems)
						.filter(di -> di instanceof DrawSolidBrushPresModel)
						.map(di -> (DrawSolidBrushPresModel) di)
						.anyMatch(di -> di.type.name().equals("drawSolidBrush") && di.color.equals(m_dataAlertReferenceBandColor));
	}

	private boolean hasReferenceBandColor(RuntimeDataStoreUtilities.ReferenceBand refband) {
		// A runtime-store band matches only when its numeric fill color equals the band color
		// value exactly.
		return refband.m_fillColor == m_dataAlertReferenceBandColorAsInt;
	}
	
	private boolean hasReferenceBandFillRect(DrawGroupPresModel drawGroup) {
		return Arrays.stream(drawGroup.drawItems).anyMatch(di -> di instanceof DrawFillRectPresModel);
	}
}
