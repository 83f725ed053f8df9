/*
 * Renames JSON object keys between verbose parameter names and their minified forms, using a name
 * table fetched from a server. getMinifiedMap loads a viz, runs the parameter-registry command and
 * fills two static maps, one for each direction. minify and unMinify then rename keys recursively,
 * so getMinifiedMap must succeed before either is called, or their lookup map is still null.
 */
package com.elverel.test.server.presModel.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.VizqlAPILib.commandAPI.Command;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.utils.TabHttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinificationHelper {

	private static MinificationHelper s_minificationHelper = null;
	/**
	 * Minified name to verbose name, used by unMinify; null until getMinifiedMap succeeds, and
	 * null again after a failed load.
	 */
	public static HashMap<String, String> s_minifiedMap = null;
	/**
	 * Verbose name to minified name, used by minify; filled as a side effect of
	 * getMinifiedMapping.
	 */
	public static HashMap<String, String> s_unminifiedMap = null;
	
	/**
	 * Getter for minifiedMap
	 */
	public  static HashMap<String, String> getMinifiedMap()
	{
		return s_minifiedMap;
	}
	
	private  static void setMinifiedMap(HashMap<String, String>  minifiedMap)
	{
		 s_minifiedMap = minifiedMap;
	}
		
	public static MinificationHelper getInstance() {

		if (s_minificationHelper == null) {
			s_minificationHelper = new MinificationHelper();	

		}

		return s_minificationHelper;
	}
		
	public HashMap getMinifiedMapping(TabHttpResponse httpResponse) throws Exception 
	{
		String jsonStrResponse = httpResponse.getContent();

		ObjectMapper mapper = new ObjectMapper();
		// convert JSON string to Map
		HashMap<String, Object> httpResponseMap = mapper.readValue(jsonStrResponse, HashMap.class);

		// Follows the fixed path
		// vqlCmdResponse.cmdResultList[0].commandReturn.paramRegistryInfo.paramNamespaceInfos and
		// reads only the first command result; a missing level or a different type throws.
		LinkedHashMap cmdResultHashMap = (LinkedHashMap) ((ArrayList) ((Map) httpResponseMap.get("vqlCmdResponse"))
				.get("cmdResultList")).get(0);

		LinkedHashMap cmdReturnHashMap = (LinkedHashMap) cmdResultHashMap.get("commandReturn");
		// get paramNamespaceInfos
		LinkedHashMap paramRegistryInfo = (LinkedHashMap) cmdReturnHashMap.get("paramRegistryInfo");
		ArrayList paramNameSpaceInfos = (ArrayList) paramRegistryInfo.get("paramNamespaceInfos");

		ArrayList fullParamInfos = new ArrayList();
		// The paramInfos of every namespace are put into one list, so names from all namespaces
		// share one lookup table.
		for (int i = 0; i < paramNameSpaceInfos.size(); i++) {
			ArrayList paramInfos = (ArrayList) (((LinkedHashMap) paramNameSpaceInfos.get(i)).get("paramInfos"));
			// Add Param infos to full param list
			fullParamInfos.addAll(paramInfos);
		}

		// Create the verbose to minified Param Map
		s_unminifiedMap = createUnMinifyMap(fullParamInfos);

		return createMinifiedMap(fullParamInfos);

		
	}

	private HashMap createMinifiedMap(ArrayList paramInfos) {

		HashMap minifiedMap = new LinkedHashMap();
		// Loop through full list and create a minified Map
		for (Iterator i = paramInfos.iterator(); i.hasNext();) {
			LinkedHashMap minifiedEntry = (LinkedHashMap) i.next();
			String verbose = (String)minifiedEntry.get("verboseName");
			String minified = (String)minifiedEntry.get("minName");			
			// When two entries share a minName, the later entry overwrites the earlier one here.
			minifiedMap.put(minified, verbose);

		}

		return minifiedMap;

	}
	
	private HashMap createUnMinifyMap(ArrayList paramInfos) {

		HashMap unminifiedMap = new LinkedHashMap();
		// Loop through full list and create unminified Map
		for (Iterator i = paramInfos.iterator(); i.hasNext();) {
			LinkedHashMap minifiedEntry = (LinkedHashMap) i.next();

			String verbose = (String)minifiedEntry.get("verboseName");
			String minified = (String)minifiedEntry.get("minName");
			
			// putIfAbsent keeps the first minName seen: entries (v, a) then (v, b) leave v mapped
			// to a, while the reverse map holds both a and b pointing to v.
			unminifiedMap.putIfAbsent(verbose, minified);

		}

		return unminifiedMap;

	}
	
	public HashMap<String, String> getMinifiedMap(String machineName, String site, String workbook, String vizName ,boolean isPublicServer) throws Exception 
	{		
		if( s_minifiedMap == null)
		{
			s_minifiedMap = new LinkedHashMap();
			try {
			// Drops one trailing slash, so "host/" becomes "host", before the name is used as the
			// host URI and viz address.
			machineName = machineName.replaceAll("/$", "");
			TabHttpResponse httpResponse = getParamRegistryInfo(machineName, site, workbook, vizName,isPublicServer);

			s_minifiedMap = getMinifiedMapping(httpResponse);
			} catch (Exception e) {
				s_minifiedMap = null;
				throw e;
			}
		}

		return s_minifiedMap;
	}
	
	private TabHttpResponse getParamRegistryInfo(String machineName, String site, String workbook, String vizName,boolean isPublicServer) throws Exception {

		// Set Configured Host URI
		ServerTestConfig.getInstance().setHostUri(machineName);

		// Load viz
		Viz v = new Viz(site, workbook, vizName, machineName);
		v.load(false, isPublicServer, false, false, null,false);

		Map<String, Object> mapParam = new HashMap<String, Object>();

		// Set up command
		Command c = new Command(DocCommands.CommandNamespace, DocCommands.getParametersRegistryInfo, mapParam);

		return v.executeCommandAndGetResponse(c);
	}

	private JSONObject minificationConvert(JSONObject obj, boolean bUnMinifyJson) {

		Iterator<?> iterator = obj.keys();
		String key = null;

		HashMap<String, Object> deleteKeyMap = new HashMap<String, Object>();
		HashMap<String, Object> addKeyMap = new HashMap<String, Object>();

		while (iterator.hasNext()) {

			key = (String) iterator.next();

			// Nested objects are converted in place before this key is renamed, so the whole tree
			// is processed depth-first.
			if (obj.optJSONObject(key) != null) {
				minificationConvert(obj.getJSONObject(key), bUnMinifyJson);
			}
			if (obj.optJSONArray(key) != null) {

				JSONArray jArray = obj.getJSONArray(key);

				for (int i = 0; i < jArray.length(); i++) {
					try {
						// Elements that are not objects make getJSONObject throw, and the empty
						// catch skips them, so strings, numbers and nested arrays stay as they
						// are.
						JSONObject jObj = jArray.getJSONObject(i);
						minificationConvert(jObj, bUnMinifyJson);

					} catch (Exception e) {
					}
				}
			}

			// Replace key
			String mappedValue = null;
			//Table should be set based on the direction
			if (bUnMinifyJson) {
				mappedValue = s_minifiedMap.get(key);
			}
			else
			{
				mappedValue = s_unminifiedMap.get(key);
			}
			
			// Keys with no entry, or whose entry is the same name, keep their name; only keys are
			// translated, never values.
			if (mappedValue != null && !mappedValue.equals(key)) {

				Object valObj = obj.get(key);

				deleteKeyMap.put(key, valObj);
				addKeyMap.put(mappedValue, valObj);
			}

		}
		
		// Renames are applied after the key loop, because changing the object while iterating its
		// keys could fail; new names are added before the old ones are removed.
		Iterator it = addKeyMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            obj.put((String)pair.getKey(), pair.getValue());
            it.remove();
        }
	
        Iterator it2 = deleteKeyMap.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry pair = (Map.Entry)it2.next();
            obj.remove((String)pair.getKey());
            it2.remove();
        }
		
		return obj;
	}

	public JSONObject minify(String verboseJsonString) {
		
		JSONObject jsonObject = new JSONObject(verboseJsonString);
		
		return minificationConvert(jsonObject, false);
	}
	
	/**
	 * The argument itself is changed and returned; the String overload parses a new object
	 * instead.
	 */
	public JSONObject minify(JSONObject verboseJsonObject) {
		
		
		return minificationConvert(verboseJsonObject, false);
	}
	
	public JSONObject unMinify(String minifiedJsonString) {
		
		JSONObject minifiedJsonObject = new JSONObject(minifiedJsonString);
		
		return minificationConvert(minifiedJsonObject, true);
	}
	
	public JSONObject unMinify(JSONObject minifiedJsonObject) {
		
		return minificationConvert(minifiedJsonObject, true);
	}
}
