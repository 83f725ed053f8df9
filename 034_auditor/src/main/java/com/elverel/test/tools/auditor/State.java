/*
 * Collects, in one insertion-ordered list, Feature objects that describe a loaded workbook, and
 * answers queries over that list for the auditor. The populate methods read presentation models
 * for the workbook, the data schema, quick filters and parameter controls, and each appends new
 * features to the shared m_features list. populateDataSchemaFeature only fills datasource details
 * into WorksheetFeature objects already in the list, so populateWorkbookFeature must run first for
 * sheets to receive them. The JSON helpers convert a zone's pres model holder to an org.json
 * object with Gson and back into a typed pres model. Queries match features by class, subclasses
 * included, and can build the cross product of several feature types.
 */
package com.elverel.test.tools.auditor;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.elverel.presModel.generatedObjs.CategoricalFilterPresModel;
import com.elverel.presModel.generatedObjs.DataSchemaPresModel;
import com.elverel.presModel.generatedObjs.DataSourcePresModel;
import com.elverel.presModel.generatedObjs.DomainTablePresModel;
import com.elverel.presModel.generatedObjs.FieldColumnPresModel;
import com.elverel.presModel.generatedObjs.FieldPresModel;
import com.elverel.presModel.generatedObjs.FieldRole;
import com.elverel.presModel.generatedObjs.FiltersQuantitativeIncludedValues;
import com.elverel.presModel.generatedObjs.HierarchicalQuickFilterPresModel;
import com.elverel.presModel.generatedObjs.ParameterCtrlPresModel;
import com.elverel.presModel.generatedObjs.QuickFilterCategoricalMode;
import com.elverel.presModel.generatedObjs.QuickFilterPresModel;
import com.elverel.presModel.generatedObjs.QuickFilterQuantitativeMode;
import com.elverel.presModel.generatedObjs.RelativeDateQuickFilterPresModel;
import com.elverel.presModel.generatedObjs.SheetInfoPresModel;
import com.elverel.presModel.generatedObjs.WorkbookPresModel;
import com.elverel.presModel.generatedObjs.WorksheetDataSchemaPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.elverel.test.tools.auditor.features.CategoricalQuickFilterFeature;
import com.elverel.test.tools.auditor.features.DatasourceFeature;
import com.elverel.test.tools.auditor.features.DatasourceFieldColumnFeature;
import com.elverel.test.tools.auditor.features.DatasourceFieldFeature;
import com.elverel.test.tools.auditor.features.DimensionsFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.HierarchicalQuickFilterFeature;
import com.elverel.test.tools.auditor.features.MeasuresFeature;
import com.elverel.test.tools.auditor.features.ParameterControlFeature;
import com.elverel.test.tools.auditor.features.QuantitativeQuickFilterFeature;
import com.elverel.test.tools.auditor.features.RelativeDateQuickFilterFeature;
import com.elverel.test.tools.auditor.features.SearchableCategoricalQuickFilterFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.auditor.features.WorksheetFeature;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * This object represents the current state of the loaded workbook that will be audited
 */
public class State {
	
	static public boolean s_isFullAuditRequired = false;
	
	/**
     * List of the current features for this state
     */
    protected List<Feature> m_features;
    /**
     * Returned by getIsErrorOnPresModelDeserialization; it is protected, so subclasses can set it
     * during population.
     */
    protected boolean m_isErrorOnPresModelDeserialization = false;
    
    /**
     * JSON attribute and event names; PARAMETERCONTROL is the key that
     * populateParameterControlFeature looks up in a zone's holder JSON.
     */
    protected static final String VIZDATAVISUALPRESMODELATTRIBUTE = "visual";
    protected static final String QFDISPLAYPRESMODELATTRIBUTE = "quickFilterDisplay";
    protected static final String QFPRESMODELATTRIBUTE = "quickFilter";
    protected static final String CATEGORICALQFATTRIBUTE = "categoricalFilter";
    protected static final String CATEGORICALMODE = "categoricalMode";
    protected static final String PARAMETERCONTROL = "parameterControl";
    protected static final String UPDATEDATAPREPEVENT = "doc:update-data-preparation-event";
    protected static final String UPDATEJOINDESCRIPTIONEVENT = "doc:update-join-description-event";
    
    private static Logger s_logger = Logger.getLogger(State.class);
    /**
     * Static, so the missing-data-schema warning is logged at most once for all State instances in
     * the process, not once per State.
     */
    private static boolean s_dataSchemaDeserializationWarningOnViewModeLogged = false;


    /**
     * The list starts empty; the populate methods append to it and every query method scans it in
     * insertion order.
     */
    public State() {
        m_features = new ArrayList<Feature>();
    }
    
    /**
     * Adds one WorksheetFeature per sheet, dashboards included, and then one WorkbookFeature; a
     * null model adds nothing, and a null workbookName falls back to
     * CurrentWorkbook.getWorkbookName().
     */
    protected void populateWorkbookFeature(WorkbookPresModel workbookPresModel, String activeSheetName, String workbookName) {
        if (workbookPresModel != null) {
            WorkbookFeature workbookFeature = new WorkbookFeature();
            
            if (workbookName == null) {
                workbookFeature.setName(CurrentWorkbook.getWorkbookName());
            } else {
                workbookFeature.setName(workbookName);
            }
            
            //initialize worksheet names, Storyboard names and dashboard names.
            List<String> allWorkSheetNames = new ArrayList<String>();
            List<String> allDashboardNames = new ArrayList<String>();
            List<String> allStoryboardNames = new ArrayList<String>();
            // Stays empty if no sheet is visible; if several are visible, the last one in array
            // order wins.
            String visibleWorkSheetName = new String();

            for (int i = 0; i < workbookPresModel.sheetsInfos.length; i++) {
                SheetInfoPresModel sheetInfo = workbookPresModel.sheetsInfos[i];
                
                if (sheetInfo.isVisible) {
                    visibleWorkSheetName = sheetInfo.name;
                }
                // Storyboards are collected only inside the dashboard branch, so a sheet with
                // isDashboard and isStoryboard both true goes into both the dashboard and
                // storyboard lists, while isStoryboard without isDashboard lands in the worksheet
                // names.
                if (sheetInfo.isDashboard) {
                    allDashboardNames.add(sheetInfo.name);
                    if (sheetInfo.isStoryboard){
                    	allStoryboardNames.add(sheetInfo.name);
                    }
                } else {
                    allWorkSheetNames.add(sheetInfo.name);
                }
                
                //We always add worksheet feature
                WorksheetFeature wkst = new WorksheetFeature();
                wkst.setName(sheetInfo.name);
                wkst.setIsDashboard(sheetInfo.isDashboard);
                m_features.add(wkst);
            }
            
            workbookFeature.setSheetNames(allWorkSheetNames);
            workbookFeature.setVisibleSheetName(visibleWorkSheetName);
			// The active-sheet flags come from the dashboard model; when there is no dashboard
			// model, both flags are set to false explicitly.
			if (workbookPresModel.dashboard != null) {
				workbookFeature.setIsActiveSheetDashboard(workbookPresModel.dashboard.sheetPath.isDashboard);
				workbookFeature.setIsActiveSheetStory(workbookPresModel.dashboard.isStory);
			}else{
				workbookFeature.setIsActiveSheetDashboard(false);
				workbookFeature.setIsActiveSheetStory(false);
			}
            
            // A null or empty name leaves the active sheet name unset on the feature.
            if (!StringUtils.isEmpty(activeSheetName)) {
                workbookFeature.setActiveSheetName(activeSheetName);
            }
            if (workbookPresModel.dataSchema != null) {
	            // isBlank also rejects a whitespace-only name, so "  " is not stored as the active
	            // datasource.
	            if (!StringUtils.isBlank(workbookPresModel.dataSchema.activeDataSourceName)) {
	            	workbookFeature.setActiveDatasourceName(workbookPresModel.dataSchema.activeDataSourceName);
		        }
	        }
            
            workbookFeature.setDashboardNames(allDashboardNames);
            workbookFeature.setStoryboardNames(allStoryboardNames);
            m_features.add(workbookFeature);
        }
    }

    /**
     * Needs WorksheetFeature objects already in the list, since it only updates them. For each
     * datasource other than the parameters one, it adds field, column and datasource features,
     * then adds one DimensionsFeature and one MeasuresFeature. A null schema logs a warning, only
     * once per process.
     */
    protected void populateDataSchemaFeature(DataSchemaPresModel data) {
        if(data != null) {
        	// Populate datasource name for each sheet
        	Map<String, WorksheetDataSchemaPresModel> dataSheets = data.worksheetsDataSchemas;
	    	List<WorksheetFeature> wksts = getFeatures(WorksheetFeature.class);
	    	for (WorksheetFeature sheet : wksts) {
	    		String sheetName = sheet.getName();
	    		// A sheet with no schema entry keeps its datasource fields unset and only produces
	    		// a warning, worded differently for dashboards.
	    		if (dataSheets.keySet().contains(sheetName)) {
	    			sheet.setPrimaryDatasource(dataSheets.get(sheetName).primaryDataSource);
	    			sheet.setReferencedDatasources(dataSheets.get(sheetName).referencedDataSources);
	    		} else {
	    			// Actually for dashboard, we are not able to get exact datasource which the dashboard use.
	    			if (!sheet.isDashboard()) { 
	    				s_logger.warn("Data worksheet map doesn't contain a reference to worksheet " + sheetName);
	    			} else {
	    				s_logger.warn("Sheet " + sheetName + " is a dashboard; referenced datasources unknown.");
	    			}
	    		}
	    	}
	    	
	    	//Populate datasource from workbook.
	    	Map<String, DataSourcePresModel> datasources = data.dataSources;
	    	// Create dimensions workbook feature
	    	DimensionsFeature dim = new DimensionsFeature();
	    	Map<String, String> dimensionFields = new HashMap<String, String>();
	    	// Create measures workbook feature
	    	MeasuresFeature measure = new MeasuresFeature();
	    	Map<String, String> measuresFields = new HashMap<String, String>();
	    	
	    	//Adding datasources from the workbook
	    	for (Map.Entry<String, DataSourcePresModel> entry : datasources.entrySet()) {
	    		DataSourcePresModel ds = entry.getValue();
	    		// The parameters datasource is skipped, so no features are made for it; equals is
	    		// called on parametersDataSource, so that field must not be null here.
	    		if (data.parametersDataSource.equals(ds.name)) {
	    			continue;
	    		}
	    		DatasourceFeature datasource = new DatasourceFeature();
	    		datasource.setDsName(ds.name);
	    		datasource.setCaption(ds.caption);
	    		datasource.setFilterCount(ds.filterCount);
	    		datasource.setIsWebDataTabViewSupported(ds.isWebDataTabViewSupported);
	    		
	    		// Every field becomes a feature, generated and hidden ones included; the hidden
	    		// flag is copied so that queries can filter on it.
	    		for (FieldPresModel f : ds.fields) {
	    			DatasourceFieldFeature fieldFeature = new DatasourceFieldFeature();
	    			fieldFeature.isGenerated(f.isGenerated);
	    			fieldFeature.setName(f.localName);
	    			fieldFeature.setFn(f.globalName);
	    			fieldFeature.setUserDescription(f.userDescription);
	    			fieldFeature.setDescription(f.description);
	    			fieldFeature.isHidden(f.isHidden);
		            m_features.add(fieldFeature);
	    		}
	    		
	    		List<String> datasourceColumns = new ArrayList<String>();
	    		FieldColumnPresModel[] columns = ds.columnInstances;
	         	// Every column instance becomes a feature, hidden ones included, but only visible
	         	// columns reach the dimension or measure maps and the datasource's column list.
	         	for (FieldColumnPresModel column : columns) {
	         		DatasourceFieldColumnFeature feature = new DatasourceFieldColumnFeature();
	         		feature.setBaseColumnName(column.baseColumnName);
	         		feature.setColumnClass(column.columnClass.name());
	         		feature.setConnectionName(column.connectionName);
	         		feature.setAggregation(column.aggType.name());
	         		feature.isCalculated(column.isCalculated);
	         		feature.isInstance(column.isInstance);
	         		feature.canChangeDataType(column.canChangeDataType);
	         		feature.setFormattedFamilyName(column.formattedFamilyName);
	         		feature.setFieldRole(column.role.name());
	         		feature.setFieldType(column.fieldType.name());
	         		feature.setDataType(column.dataType.name());
	         		feature.setName(column.localName);
	         		feature.setFn(column.globalName);
	         		feature.setUserDescription(column.userDescription);
	         		feature.setDescription(column.description);
	         		feature.isHidden(column.isHidden);
		            m_features.add(feature);
		            
		            if (!column.isHidden) {
			            // A visible column whose role is neither dimension nor measure still goes
			            // into the datasource column list but into neither map.
			            if (column.role.equals(FieldRole.dimension)) {
			            	// Both maps are keyed by local name across all datasources, so when
			            	// two datasources each have a visible dimension "Region", the later
			            	// entry's global name replaces the earlier one.
			            	dimensionFields.put(column.localName, column.globalName);
			            } else if (column.role.equals(FieldRole.measure)) {
			            	measuresFields.put(column.localName, column.globalName);
			            }
		            	datasourceColumns.add(column.localName);
		            }
	         	}
	         	datasource.setColumns(datasourceColumns);
	         	m_features.add(datasource);
			}
	    	dim.setFields(dimensionFields);
	    	measure.setFields(measuresFields);
	    	// Both aggregate features are added even when their maps are empty, e.g. a workbook
	    	// that has only the parameters datasource.
	    	m_features.add(dim);
	    	m_features.add(measure);
        } else if (!s_dataSchemaDeserializationWarningOnViewModeLogged) {
            s_logger.warn("populateDataSchemaFeature failed. This is expected when not in Authoring mode");
        	s_dataSchemaDeserializationWarningOnViewModeLogged=true;
        }	
    }
    
    /**
     * Case-insensitive lookup, e.g. "Check-List" gives checkList; an unknown string gives an empty
     * Optional, and a null mode fails on toLowerCase.
     */
    protected Optional<QuickFilterCategoricalMode> getQuickFilterCategoricalMode(String mode){
    	switch(mode.toLowerCase()) {
	        case "radio-list":
	            return Optional.of(QuickFilterCategoricalMode.radioList);
	        case "check-list":
	            return Optional.of(QuickFilterCategoricalMode.checkList);
	        case "dropdown":
	            return Optional.of(QuickFilterCategoricalMode.dropdown);
	        case "slider":
	            return Optional.of(QuickFilterCategoricalMode.slider);
	        case "pattern":
	            return Optional.of(QuickFilterCategoricalMode.pattern);
	        case "type-in-list":
	            return Optional.of(QuickFilterCategoricalMode.typeInList);
	        case "check-dropdown":
	            return Optional.of(QuickFilterCategoricalMode.checkDropdown);
	        default:
	        	return Optional.empty();
		}
    }
    
    /**
     * Copies the arguments onto a new quantitative feature; min and max are stored as given
     * strings, and mode must be non-null because name() is called on it.
     */
    protected void populateQuantitativeQuickFilterFeature(String worksheetName, QuickFilterPresModel qfPresModel, String min, String max, FiltersQuantitativeIncludedValues type,
																QuickFilterQuantitativeMode mode, boolean isRangeNumerical) {
        QuantitativeQuickFilterFeature qfeature = new QuantitativeQuickFilterFeature();
        qfeature.setWorksheetName(worksheetName);
        qfeature.setName(qfPresModel.fieldName);
        qfeature.setMinValue(min);
        qfeature.setMaxValue(max);
        qfeature.setIncludedType(type);
        qfeature.setQuantitativeMode(mode.name());
        qfeature.setIsRangeNumerical(isRangeNumerical);
        m_features.add(qfeature);
    }

    
    /**
     * Flattens each top-level item's tree three times: once for all labels, once for selected
     * labels, once for unselected labels. For a selected item A with an unselected child B, the
     * filter values are [A, B], the selected values are [A] and the unselected values are [B].
     * Searchable filters become the searchable subclass; a null model adds nothing.
     */
    protected void populateCategoricalQuickFilterFeature(CategoricalFilterPresModel catPresModel, QuickFilterCategoricalMode filterMode, String sheetName) {
        if (catPresModel != null) {
            CategoricalQuickFilterFeature catFeature = catPresModel.isSearchable
                    ? new SearchableCategoricalQuickFilterFeature() : new CategoricalQuickFilterFeature();
            List<String> filterValues = new ArrayList<String>();
            List<String> selectedValues = new ArrayList<String>();
            List<String> unselectedValues = new ArrayList<String>();
        	 
        	for (DomainTablePresModel item : catPresModel.items) {
        		filterValues.addAll(getFilterValues(item));
        	}
        	for (DomainTablePresModel item : catPresModel.items) {
        		selectedValues.addAll(getFilterValues(item, true));
        	}
        	for (DomainTablePresModel item : catPresModel.items) {
        		unselectedValues.addAll(getFilterValues(item, false));
        	}
        	 
            catFeature.setFilterValues(filterValues);
            catFeature.setSelectedValues(selectedValues);
            catFeature.setUnselectedValues(unselectedValues);
            
            catFeature.setName(catPresModel.fieldName);
            catFeature.setFilterMode(filterMode);
            catFeature.setWorksheetName(sheetName);
            // Populate SearchableCategoricalQuickFilterFeature
        	if (catPresModel.isSearchable) {
        		SearchableCategoricalQuickFilterFeature searchableQF = (SearchableCategoricalQuickFilterFeature) catFeature;
        		searchableQF.setIsSearchable(true);
        		m_features.add(searchableQF);
        	} else {
                m_features.add(catFeature);
        	}
        }
    }

    /**
     * Copies the per-level selection states, field name and mode onto a new feature; a null model
     * adds nothing.
     */
    protected void populateHierarchicalQuickFilterFeature(HierarchicalQuickFilterPresModel hierarchicalQFPresModel, QuickFilterCategoricalMode mode, String sheetName) {
        if (hierarchicalQFPresModel != null) {
            HierarchicalQuickFilterFeature hierachicalQFFeature = new HierarchicalQuickFilterFeature();
            hierachicalQFFeature.setSelectionPerLevel(hierarchicalQFPresModel.levelStates);
            hierachicalQFFeature.setWorksheetName(sheetName);
            hierachicalQFFeature.setName(hierarchicalQFPresModel.fieldName);
            hierachicalQFFeature.setFilterMode(mode);
            m_features.add(hierachicalQFFeature);
        }
    }

    /**
     * The Optional itself must be non-null; an empty one adds nothing.
     */
    protected void populateRelativeDateQuickFilterFeature(Optional<RelativeDateQuickFilterPresModel> relativeDateQuickFilterPresModelOpt, String sheetName) {
        if (relativeDateQuickFilterPresModelOpt.isPresent()) {
            RelativeDateQuickFilterFeature relativeDateQuickFilterFeature = new RelativeDateQuickFilterFeature();
            RelativeDateQuickFilterPresModel relativeDateQuickFilterPresModel = relativeDateQuickFilterPresModelOpt.get();
            // A missing anchor is stored as the literal text "null" rather than a null reference.
            if (relativeDateQuickFilterPresModel.anchor == null) {
            	relativeDateQuickFilterFeature.setAnchor("null");
            } else {
            	relativeDateQuickFilterFeature.setAnchor(relativeDateQuickFilterPresModel.anchor);
            }
            relativeDateQuickFilterFeature.setDatePeriodType(relativeDateQuickFilterPresModel.periodType);
            relativeDateQuickFilterFeature.setDateRangeType(relativeDateQuickFilterPresModel.rangeType);
            relativeDateQuickFilterFeature.setName(relativeDateQuickFilterPresModel.fieldName);
            relativeDateQuickFilterFeature.setRangeN(relativeDateQuickFilterPresModel.rangeN);
            relativeDateQuickFilterFeature.setIncludeNulls(relativeDateQuickFilterPresModel.includeNulls);
            relativeDateQuickFilterFeature.setWorksheetName(sheetName);
            m_features.add(relativeDateQuickFilterFeature);
        }
    }

    /**
     * Serializes the zone's holder to JSON, takes its parameterControl object and deserializes
     * that into a ParameterCtrlPresModel. If any of these steps yields nothing, no feature is
     * added.
     */
    protected void populateParameterControlFeature(ZonePresModel zone) {
        Optional<JSONObject> jsonObjOpt = getPresModelHolderJSON(zone);
    	if (jsonObjOpt.isPresent() && jsonObjOpt.get().has(State.PARAMETERCONTROL)) {
	        JSONObject model = jsonObjOpt.get().getJSONObject(State.PARAMETERCONTROL);
	        Optional<ParameterCtrlPresModel> presModelOpt = this.<ParameterCtrlPresModel>getRequiredPresModel(model, ParameterCtrlPresModel.class);
	        if (presModelOpt.isPresent()) {
	            ParameterCtrlPresModel presModel = presModelOpt.get();
	            ParameterControlFeature paramctrlFeature = new ParameterControlFeature();
	            paramctrlFeature.setParameterName(presModel.parameterName);
	            paramctrlFeature.setParameterValues(presModel.formattedValueStrings);
	            paramctrlFeature.setParameterSelectedValue(presModel.formattedValueString);
	            m_features.add(paramctrlFeature);
	        }
	    }
    }
   
	/**
	 * Pre-order walk: each label comes before its children's labels, so parent A with children B
	 * and C gives [A, B, C]; a null childItems ends the branch.
	 */
	private List<String> getFilterValues(DomainTablePresModel item) {
		List<String> values = new ArrayList<String>();
		
		values.add(item.label);
		
		if (item.childItems != null) {
			for (DomainTablePresModel child : item.childItems) {
				values.addAll(getFilterValues(child));
			}
		}
		return values;
	}
	
	/**
	 * Recursion continues into children even when the parent does not match, so an unselected
	 * parent can still contribute selected children.
	 */
	private List<String> getFilterValues(DomainTablePresModel item, boolean selected) {
		List<String> values = new ArrayList<String>();
		if (item.isSelected == selected) {
			values.add(item.label);
		}
		
		if (item.childItems != null) {
			for (DomainTablePresModel child : item.childItems) {
				values.addAll(getFilterValues(child, selected));
			}
		}
		return values;
	}


    //get a JSONObject representing the presModelHolder of the given ZonePresModel
    protected Optional<JSONObject> getPresModelHolderJSON(ZonePresModel zone) {
    	if (zone != null) {
            Object presmodelHolder = zone.presModelHolder;
            return getPresModelHolderJSON(presmodelHolder);
		}
		return Optional.empty();
	}

	/**
	 * Round-trips an arbitrary holder through Gson's JSON text into an org.json JSONObject. A
	 * NullPointerException during this is logged and gives an empty result, while other exceptions
	 * propagate. An empty serialized string also gives an empty result.
	 */
	protected Optional<JSONObject> getPresModelHolderJSON(Object presmodelHolder) {
		if (presmodelHolder != null) {
            try {
            	Gson g = new Gson();
    			StringWriter stringWriter = new StringWriter();
    			g.toJson(presmodelHolder, stringWriter);
    			String s = stringWriter.toString();
    			if (!StringUtils.isEmpty(s)) {
    				return Optional.of(new JSONObject(s));
    			}
            } catch (NullPointerException ex) {
            	s_logger.warn("getPresHolderJSON failed with NPE. This is sometimes expected (on empty sheets)", ex);
            }
        }
		return Optional.empty();
	}
    
    /**
     * Reverses the holder conversion: the JSONObject's text is parsed by Gson into presModelClass.
     * Any NullPointerException inside the try, including one from Optional.of, is logged and turns
     * into an empty result; a null json is also empty.
     */
    protected <T> Optional<T> getRequiredPresModel(JSONObject json, Class<T> presModelClass) {
    	StringReader stringReader = null;
    	JsonReader jsonReader = null;
    	if (json != null) {
		    try {
		    	Gson g = new Gson();
				stringReader = new StringReader(json.toString());
		    	jsonReader = new JsonReader(stringReader);
		    	T presmodel = g.fromJson(jsonReader, presModelClass);
		        return Optional.of(presmodel);
		    } catch (NullPointerException ex) {
		    	s_logger.warn("getRequiredPresModel failed with NPE. This is sometimes expected (on empty sheets)", ex);
		    } finally{
		    	if (stringReader != null) {
		    		stringReader.close();
		    	}
		    	if (jsonReader != null) {
					try {
						jsonReader.close();
					} catch (IOException e) {
						//Nothing to do
					}
		    	}
		    }
    	}
    	return Optional.empty();
    }
	
	/**
	 * Matches when the requested type is the feature's own class or a supertype of it, so
	 * requesting CategoricalQuickFilterFeature also returns
	 * SearchableCategoricalQuickFilterFeature instances, and requesting Feature matches every
	 * feature.
	 */
	private boolean featuresMatch(Class<? extends Feature> referenceFeatureType, Class<? extends Feature> possiblyMatchingFeatureType) {
		return (referenceFeatureType.equals(possiblyMatchingFeatureType) || possiblyMatchingFeatureType.isAssignableFrom(referenceFeatureType));
	}

	//If any instance of a feature can be found in the state, return true, otherwise return false
    public boolean hasFeature(Class<? extends Feature> featureType) {
    	// Scans the whole list even after a match; the result is true if at least one feature
    	// matches.
    	boolean featureFound = false;
    	for (Feature feat : m_features) {
            if (featuresMatch(feat.getClass(), featureType)) {
            	featureFound = true;
            }
        }
        return featureFound;
    }

    //Return instance of requested feature or null
    public <T extends Feature> T getFeature(Class<? extends Feature> featureType) {
        // Returns the first match in insertion order, or null if none matches. The unchecked cast
        // means a wrong T at the call site fails only there, with a ClassCastException.
        for (Feature feat : m_features) {
            if (featuresMatch(feat.getClass(), featureType)) {
            	return (T) feat;
            }
        }
        return null;
    }
    
    /**
     * Renders simple class names as "{A,B}"; an empty list renders as "{}".
     */
    protected String getFeatureTupleTypesString(List<Class<? extends Feature>> requestedFeatureTupleTypes) {
    	StringBuffer sb = new StringBuffer();
    	sb.append("{");
    	if (requestedFeatureTupleTypes.size() > 0) {
	    	for (Class<? extends Feature> featureClass : requestedFeatureTupleTypes) {
	    		sb.append(featureClass.getSimpleName());
	    		sb.append(",");
	    	}
	    	// Guarded by the size check because an empty list appends no comma to remove.
	    	sb.deleteCharAt(sb.length()-1); //delete last comma
    	}
    	sb.append("}");
    	return sb.toString();
    }
    
    /*
     * Return all feature permutations for the requested feature classes. Given  2 sheetA, sheetB, 4 fieldA, fieldB, fieldC, fieldD. requestedFeatureTupleTypes = {SheetFeature,FieldFeature}
     * This method will return an ArrayList of ArrayList of 2-element Arrays containing only the features requested.
     * The list of tuple should contain {[sheetA, fieldA],[sheetA, fieldB],...,[sheetB, fieldD]}, in total 8 permutations.
     */
    public ArrayList<ArrayList<Feature>> getFeatureTuples(List<Class<? extends Feature>> requestedFeatureTupleTypes) {
    	//requested feature information
        int requestedFeatureTupleTyplesLength = requestedFeatureTupleTypes.size();
        // This is the product of the instance counts per type, so one type with zero instances
        // makes it 0 and yields no tuples, while an empty request leaves it at 1 and yields a
        // single empty tuple.
        int totalPermutations = 1; //total number of permutations requested
        
        //Output information log
        s_logger.info(String.format("Looking for all permutations of %s requested features", getFeatureTupleTypesString(requestedFeatureTupleTypes)));
        
     	//Populate a list containing all features instances per type, in the requested order
    	ArrayList<ArrayList<Feature>> requestedFeaturesByType = new ArrayList<ArrayList<Feature>>();
        for (Class<? extends Feature> featureTupleType: requestedFeatureTupleTypes) {
        	// Requesting the same type twice puts the same list in both positions, so two sheets A
        	// and B give four tuples, including [A, A].
        	ArrayList<Feature> features = getFeatures(featureTupleType);
        	requestedFeaturesByType.add(features);
            s_logger.info("Found " + features.size() + " instances of requested feature " + featureTupleType.getSimpleName());
            totalPermutations *= features.size();
        }
        s_logger.info("Found " + totalPermutations + " total permutations of requested features");
        
        //Index features. Set to 0 for all start. Initialize them
        int[] featureIndex = new int[requestedFeatureTupleTyplesLength];
        for(int initializer = 0; initializer < requestedFeatureTupleTyplesLength; initializer++) {
        	featureIndex[initializer] = 0;
        }
        ArrayList<ArrayList<Feature>> allFeatureTuplePermutations = new ArrayList<ArrayList<Feature>>();
        
        // Iterate over all possible combinations of features
        for (int permutation=0; permutation<totalPermutations; permutation++) {
        	ArrayList<Feature> featureTuple = new ArrayList<Feature>();
            for (int i=0; i < requestedFeatureTupleTyplesLength; i++) {
            	featureTuple.add(requestedFeaturesByType.get(i).get(featureIndex[i]));
            }
            allFeatureTuplePermutations.add(featureTuple);
            // Advance indexes like an odometer, last type moving fastest
            for (int i = requestedFeatureTupleTyplesLength - 1; i >= 0; i--) {
            	featureIndex[i] += 1; //Moving to next index to build next permutation
            	// Once a position reaches its list size, it resets to 0 and the carry moves to the
            	// position before it; after the last tuple every index wraps to 0 and the loop
            	// ends on its count.
            	if (featureIndex[i] < requestedFeaturesByType.get(i).size()) {
            		break;
            	}
            	featureIndex[i] = 0; //Reset index
            }
        }
        return allFeatureTuplePermutations;
    }

    //Return an array containing all instances of requested feature or an empty array
    public <T extends Feature> ArrayList<T> getFeatures(Class<? extends Feature> featureType) {
       ArrayList<T> allFeatures = new ArrayList<T>();
        for (Feature feat : m_features) {
            if (featuresMatch(feat.getClass(), featureType)) {
            	allFeatures.add((T) feat);
            }
        }
        return allFeatures;
    }
    
     //Number of features in this state
    public int getStateComplexity() {
        // Counts features of all types together, so it grows with every sheet, field, column and
        // filter added.
        return m_features.size();
    }

    public boolean getIsErrorOnPresModelDeserialization() {
        return m_isErrorOnPresModelDeserialization;
    }

    /**
     * False when no WorkbookFeature exists, or when the active dashboard is a story.
     */
    public boolean isActiveSheetNonStoryDashboard() {
        WorkbookFeature workbookFeature = (WorkbookFeature) getFeature(WorkbookFeature.class);
        return workbookFeature != null && 
                workbookFeature.getIsActiveSheetDashboard() &&
                !workbookFeature.getIsActiveSheetStory();
    }

    /**
     * False when no WorkbookFeature exists, otherwise the story flag set by
     * populateWorkbookFeature.
     */
    public boolean isActiveSheetStory() {
    	WorkbookFeature workbookFeature = (WorkbookFeature) getFeature(WorkbookFeature.class);
		return workbookFeature != null && workbookFeature.getIsActiveSheetStory();
    }

}
