/*
 * Builds the request that changes one filter on the dashboard. isAvailable scans the filter-type
 * zones for a visual on the same worksheet whose JSON filter list, parsed with Gson, holds a
 * filter with at least one tuple. It caches that filter, its visual and the outcome. getPayload
 * calls isAvailable first and starts from the inherited worksheet and dashboard fields. It then
 * adds the bracketed field name and picks the command and filter arguments by the filter's mode,
 * building the URL through generateUrl.
 */
package com.elverel.test.server.presModel.utils;

import com.google.gson.Gson;
import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.presModel.generatedObjs.FilterUpdateType;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.elverel.presModel.generatedObjs.ZoneType;
import com.elverel.presModel.objects.FilterModel;
import com.elverel.presModel.objects.TupleStruct;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class FilterInteraction extends AbstractInteraction {
	
	/**
	 * Set only by isAvailable when it finds a match; getPayload reads them only after that check
	 * has passed.
	 */
	private FilterModel m_filter;
	private VisualPresModel m_visual;

	FilterInteraction(String dashboardName, ApplicationPresModel applicationPresModel, List<VisualPresModel> visuals,	ConcurrentHashMap<String, ZonePresModel> zones) {
		super(dashboardName, applicationPresModel, visuals, zones);
		m_sortPriority = 0;
	}

	@Override
	public InteractionPayload getPayload() {
		//get out if we're not ready yet
		if (!isAvailable()) {
			// Callers get null, not an exception, when no filter zone has a usable filter.
			return null;
		}

		//structures and identifying information
		HashMap<String, Object> data = generateData(m_visual);
		String url;

			// Wraps each name part in brackets and joins them with periods, e.g. ["Orders",
			// "Region"] gives "[Orders].[Region]." and then "[Orders].[Region]"; an empty name
			// list leaves nothing to delete, and deleteCharAt(-1) throws.
			StringBuffer fieldName = new StringBuffer();
			for (String name : m_filter.name) {
				fieldName.append("[");
				fieldName.append(name); fieldName.append("].");
			}
			fieldName.deleteCharAt(fieldName.length() - 1); //delete extra period at end
			data.put(getSerializedName(DocParams.globalFieldName), fieldName.toString());

		//depending on mode, different data and url needed
		if ((m_filter.mode != null) && (!m_filter.mode.equals("checkdropdown"))) {
			// Typeinlist sends a delta that adds nothing and removes the first tuple's first data
			// value as a one-item JSON string array, e.g. West gives ["West"].
			if (m_filter.mode.equals("typeinlist")) {
				data.put(getSerializedName(DocParams.filterUpdateType), getSerializedName(FilterUpdateType.filterDelta));
				url = generateUrl(String.format(
						"commands/%s/%s",
						getSerializedName(FilterCommands.CommandNamespace),
						getSerializedName(FilterCommands.categoricalFilter)));
				data.put(getSerializedName(DocParams.filterAdd), "[]");
				data.put(getSerializedName(DocParams.filterRemove), String.format("[\"%s\"]", m_filter.table.tuples.get(0).dataValues[0].Value));
			} else if (m_filter.mode.equals("slider")) {
				data.put(getSerializedName(DocParams.filterUpdateType), getSerializedName(FilterUpdateType.filterReplace));
				url = generateUrl(String.format(
						"commands/%s/%s",
						getSerializedName(FilterCommands.CommandNamespace),
						getSerializedName(FilterCommands.categoricalFilter)));
				// find the first unselected alias for the slider
				for (TupleStruct tuple : m_filter.table.tuples) {
					if (tuple.selected) {
						continue;
					}
					// Display text is preferred over the raw value, and a value that parses as a
					// double is sent unquoted, so 12.5 gives [12.5] while East gives ["East"]; if
					// every tuple is selected, no alias field is added.
					String d;
					String value = (tuple.display == null) ? tuple.dataValues[0].Value : tuple.display;
					try {
						Double.parseDouble(value);
						d = "[" + value + "]";
					} catch (NumberFormatException e) {
						d = "[\"" + value + "\"]";
					}
					data.put(getSerializedName(DocParams.filterAliases), d);
					break;
				}
			} else {
				//radiolist, checklist handled in this block
				url = generateUrl(String.format(
						"commands/%s/%s",
						getSerializedName(FilterCommands.CommandNamespace),
						getSerializedName(FilterCommands.categoricalFilterByIndex)));
				// Any mode not named above is treated as a radiolist here: a replace sending the
				// index of the first unselected tuple, e.g. selected then unselected gives [1],
				// with no index field when all are selected.
				if (!m_filter.mode.equals("checklist")) {
					//radiolist
					data.put(getSerializedName(DocParams.filterUpdateType), getSerializedName(FilterUpdateType.filterReplace));
					//only one index: the first unselected one
					for (int i=0; i<m_filter.table.tuples.size(); i++) {
						if (!m_filter.table.tuples.get(i).selected) {
							data.put(getSerializedName(DocParams.filterIndices), String.format("[%s]", i));
							break;
						}
					}
				} else {
					//checklist
					data.put(getSerializedName(DocParams.filterUpdateType), getSerializedName(FilterUpdateType.filterDelta));
					// Picks one index from 0 to size-1 and flips it: an unselected tuple is added,
					// a selected one removed, and the other list is sent as []; isAvailable
					// guarantees size is at least 1, so nextInt gets a positive bound.
					Random r = new Random();
					int ranNum = (r.nextInt((m_filter.table.tuples.size())));
					//Add or remove the selected index
					if (!m_filter.table.tuples.get(ranNum).selected) {
						data.put(getSerializedName(DocParams.filterAddIndices), String.format("[%s]", ranNum));
						data.put(getSerializedName(DocParams.filterRemoveIndices), "[]");
					} else {
						data.put(getSerializedName(DocParams.filterAddIndices), "[]");
						data.put(getSerializedName(DocParams.filterRemoveIndices), String.format("[%s]", ranNum));
					}
				}
			}
		} else {
			//handle checkdropdown case separately
			url = generateUrl(String.format(
					"commands/%s/%s",
					getSerializedName(FilterCommands.CommandNamespace),
					getSerializedName(FilterCommands.categoricalFilterByIndex)));
			// Toggles the first item: if it is selected, the payload is add [] and remove [0];
			// otherwise it is add [0] and remove [].
			data.put(getSerializedName(DocParams.filterUpdateType), getSerializedName(FilterUpdateType.filterDelta));
			// toggle the selection of the first item
			data.put(getSerializedName(DocParams.filterAddIndices), String.format("[%s]",
					(m_filter.table.tuples.get(0).selected) ? "" : "0"));
			data.put(getSerializedName(DocParams.filterRemoveIndices), String.format("[%s]",
					(m_filter.table.tuples.get(0).selected) ? "0" : ""));
		}

		return new InteractionPayload(url, data);
	}

	@Override
	public String getInteractionName() {
		return this.getClass().getSimpleName();
	}

	@Override
	boolean isAvailable() {
		// Null means not yet computed; the first result, true or false, is kept and later calls
		// return it without rescanning, so later changes to the zone map or visuals list are not
		// seen.
		if (m_isAvailable == null) {
			ConcurrentHashMap<String, ZonePresModel> zones = m_zones;
			// ConcurrentHashMap has no fixed iteration order, so when several filter zones
			// qualify, which one is picked is not fixed by this code.
			for (ZonePresModel zone : zones.values()) {
				// look for filter zones
				if (zone.zoneCommon != null && zone.zoneCommon.type == ZoneType.filter) {
					for (VisualPresModel visual : m_visuals) {
						if (zone.worksheet.equals(visual.worksheet) && visual.filters != null) {
							Gson gson = new Gson();
							//filters are nested json,parse here
							FilterModel[] filters = gson.fromJson(visual.filters, FilterModel[].class);
							for (FilterModel filter : filters) {
								// The first filter with a non-empty tuple list wins; this check is
								// what lets getPayload read tuple 0 in every mode.
								if (filter.table != null &&
										filter.table.tuples != null &&
										filter.table.tuples.size() > 0) {
									m_filter = filter;
									m_visual = visual;
									m_isAvailable = true;
									return m_isAvailable;
								}
							}
						}
					}
				}
			}
			m_isAvailable = false;
		}
		return m_isAvailable;
	}
}
