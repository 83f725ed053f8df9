package com.elverel.test.server.presModel.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.DataSourcePresModel;
import com.elverel.presModel.generatedObjs.RenderMode;
import com.elverel.presModel.generatedObjs.VQLCommandResponsePresModel;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.elverel.presModel.generatedObjs.ZoneType;
import com.elverel.presModel.objects.BootstrapResponse;
import com.elverel.presModel.objects.CacheInfo;
import com.elverel.presModel.objects.Geometry;
import com.elverel.presModel.objects.RegionRect;
import com.elverel.test.tools.auditor.ServerPresModelContainer;
import com.elverel.test.tools.auditor.ServerState;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Helper class for managing visual presentation models.
 */
public class VisualPresModelHelper {
	protected static Logger s_logger = Logger.getLogger(VisualPresModelHelper.class);

	private String m_dashboardName;
	/**
	 * Static, so every helper in the process shares one cursor per workbook+viz+field key. Reads
	 * and updates of the map and of the cursors inside it are made while synchronized on the map
	 * itself.
	 */
	private static HashMap<String, FilterOrParamState> s_globalState = new HashMap<>();

	private class FilterOrParamState {
		int m_fieldMaxIndex;
		int m_currentItemIndex;
		JsonArray m_valueAliases;
	}

	private ConcurrentHashMap<String, ZonePresModel> m_currentZones = new ConcurrentHashMap<>();
	private List<AbstractInteraction> m_validInteractions = new ArrayList<>();
	private List<VisualPresModel> m_visuals = new ArrayList<>();
	private HashMap<String, List<String>> m_parsedDataSources = new HashMap<>();

	private ApplicationPresModel m_applicationPresModel;

	/**
	 * Get ServerPresModelContainer of desired type from current ApplicationPresModel
	 * @return ServerPresModelContainer
	 */
	public ServerPresModelContainer getServerPresModelContainer() {
		return new ServerPresModelContainer(m_applicationPresModel, 
				JsonSerializationHelper.jsonSerializeType(m_applicationPresModel, ApplicationPresModel.class));
	}

	/**
	 * Get ServerState from current ServerPresModelContainer.
	 * @return ServerState
	 */
	public ServerState getServerState(){
		return new ServerState(getServerPresModelContainer());
	}

	/**
	 * Get a value to be used to drive a parameter or a categorical filter; the state is shared
	 * across all helpers accessing the same filter or parameter
	 * @param wbName Workbook name 
	 * @param vizName Viz name
	 * @param fieldName Filter or parameter name
	 * @param command Command that introduced this value
	 * @return Value to be used to drive a filter or a parameter
	 */
	public String getNextInteractionValue(String wbName, String vizName, String fieldName, String command) {
		String nextItemStr = null;

		// Compute the "shared state" identifier
		String mutexKey = wbName + vizName + fieldName;

		// Scans the zones of the application model passed in, not m_currentZones, so zones added
		// later through updatePresModel are not considered here.
		HashMap<String, com.elverel.presModel.generatedObjs.ZonePresModel> zones = m_applicationPresModel.workbook.dashboard.zones;		
		for (String key : zones.keySet()) {
			ZonePresModel zone = zones.get(key);

			// Only a filter zone paired with a categorical-filter-by-index command, or a
			// parameter-control zone paired with set-parameter-value, produces a value. Any other
			// pairing skips the zone, and if no zone matches the method returns null.
			if(command.contains("categorical-filter-by-index")
					&& zone.zoneCommon.type.equals(ZoneType.filter)){
				// It looks like we are looking to modify a categorical-filter, let's get the quick filter holder; note that this may be inefficient (can cache this)
				JsonObject quickFilter = getPresModelHolder(zone).getAsJsonObject("quickFilterDisplay").getAsJsonObject("quickFilter");
				// A zone whose field name differs is skipped without touching the shared state, so
				// only the matching zone advances the cursor.
				if (!quickFilter.get("fn").getAsString().equals(fieldName)) {
					continue;
				}

				synchronized (s_globalState) {
				// Initialize the shared state if it doesn't exist yet
				if (!s_globalState.containsKey(mutexKey)) {
					FilterOrParamState fs = new FilterOrParamState();
					JsonArray ja = quickFilter.getAsJsonObject("categoricalFilter").getAsJsonArray("domainTables");
					// Size minus one gives the last valid index; three domain tables give max
					// index 2.
					fs.m_fieldMaxIndex = ja.size()-1;
					// starts at -1 so the first value returned is index 0
					fs.m_currentItemIndex = -1;
					// The state is built only when the key is missing, so the item count is fixed
					// from the first model seen and later models with more or fewer items do not
					// change it.
					s_globalState.putIfAbsent(mutexKey, fs);	// use putIfAbsent, code by somebody else may add it between computing if it was present and now
				}

				// calculate the next value
				FilterOrParamState filterState = s_globalState.get(mutexKey);
				nextItemStr = this.getNextValueSync(filterState);
				}
			}else if(command.contains("set-parameter-value")
					&& zone.zoneCommon.type.equals(ZoneType.paramctrl)){
				// It looks like we are looking to modify a parameter, let's get the parameter control; note that this may be inefficient (can cache this)
				JsonObject paramControl = getPresModelHolder(zone).getAsJsonObject("parameterControl");
				if (!paramControl.get("parameterName").getAsString().equals(fieldName)) {
					continue;
				}

				synchronized (s_globalState) {
				// Initialize the shared state if it doesn't exist yet
				if (!s_globalState.containsKey(mutexKey)) {
					FilterOrParamState fs = new FilterOrParamState();
					JsonArray ja = paramControl.getAsJsonArray("valuesAliases");
					fs.m_fieldMaxIndex = ja.size()-1;
					// starts at -1 so the first value returned is index 0
					fs.m_currentItemIndex = -1;
					fs.m_valueAliases = ja;
					s_globalState.putIfAbsent(mutexKey, fs);	// use putIfAbsent, code by somebody else may add it between computing if it was present and now
				}

				// calculate the next value
				FilterOrParamState paramState = s_globalState.get(mutexKey);
				nextItemStr = this.getNextValueSync(paramState);
				}
			}else{
				// Don't prepare the state if there is no chance for us to (not a filter, not a parameter)
				continue;
			}

			// We have obtained our next item string
			break;
		}

		return nextItemStr;
	}

	/**
	 * Gets the pres model holder from a zone.
	 * @param zone Zone to get a holder from
	 * @return What's inside the presModelHolder
	 */
	private JsonObject getPresModelHolder(ZonePresModel zone){
		// Round-trips the zone through JSON so the untyped presModelHolder can be read as a
		// JsonObject tree.
		Gson gson = new Gson();
		String json = gson.toJson(zone);
		JsonObject jsonObject = JsonSerializationHelper.getObjectFromString(json, JsonObject.class);
		return jsonObject.getAsJsonObject("presModelHolder");
	}

	/**
	 * Gets the next value by using the FilterOrParamState, always takes the next item index and modifies it
	 * @param filterState FilterOrParamState for computing the value to be used next, such as a filter or a parameter
	 * @return String to be used next for a parameter or filter by index
	 */
	private String getNextValueSync(FilterOrParamState filterState) {
		String nextItemStr = null;
		// Pre-increment advances the shared cursor before reading it, so a fresh state at -1
		// yields index 0 first. Past m_fieldMaxIndex it wraps to 0; with max 2 the sequence is 0,
		// 1, 2, 0, 1, ...
		Integer nextItem = ++filterState.m_currentItemIndex;
		// An empty domain or alias array gives m_fieldMaxIndex -1, so every call wraps to 0 here;
		// index 0 then goes out as "0", or the alias lookup below reads element 0 of an empty
		// array.
		if(nextItem > filterState.m_fieldMaxIndex){
			filterState.m_currentItemIndex = nextItem = 0;
		}

		if (filterState.m_valueAliases == null) {
			nextItemStr = nextItem.toString();
		} else {
			// Parameters return the first entry of the alias pair at the chosen index rather than
			// the index itself; filters have no aliases and return the index as a string.
			nextItemStr = filterState.m_valueAliases.get(nextItem).getAsJsonArray().get(0).getAsString();
		}

		return nextItemStr;
	}

	/**
	 * Class constructor
	 * @param dashboardName - the dashboard currently in focus
	 * @param applicationPresModel - application presentation model
	 */
	public VisualPresModelHelper(String dashboardName, ApplicationPresModel applicationPresModel) throws IllegalArgumentException {
		if(applicationPresModel == null || dashboardName == null){
			throw new IllegalArgumentException("applicationPresModel and dashboardName parameter cannot be null");
		}

		m_applicationPresModel = applicationPresModel;
		m_dashboardName = dashboardName;

		// Zones must be loaded before initVisuals, which reads m_currentZones.
		initZones();
		m_validInteractions.clear();
		initVisuals();
	}

	/**
	 * Initializes the VisualPresModelHelper to its initial state.
	 */
	public void resetToInitialState() {
		initZones();
		m_validInteractions.clear();
		initVisuals();
	}

	/**
	 * Initializes the hashmap of zones, keyed by the zone Id.
	 */
	private void initZones(){
		m_currentZones.clear();

		if (m_applicationPresModel != null && m_applicationPresModel.workbook != null && m_applicationPresModel.workbook.dashboard != null){
			// Copies the entries into this helper's map, so later merges in updatePresModel do not
			// write into the model's own zone map.
			m_currentZones.putAll(m_applicationPresModel.workbook.dashboard.zones);
		}
	}

	/**
	 * Updates the current zones based on the passed in application presentation model.
	 * New zones in the app model are added, while existing zones are updated.
	 * @param applicationPresModel - the updated application presentation model
	 */
	public void updatePresModel(ApplicationPresModel applicationPresModel) throws Exception{
		this.updatePresModel(applicationPresModel, true);
	}

	/**
	 * Updates the current zones based on the passed in application presentation model.
	 * New zones in the app model are added, while existing zones are updated.
	 * @param applicationPresModel - the updated application presentation model
	 * @param throwExceptionOnFailure - if True, when an error is found, an exception is thrown, if False, the error will only be logged.
	 */
	public void updatePresModel(ApplicationPresModel applicationPresModel, boolean throwExceptionOnFailure) throws Exception {
		// Cached interactions are dropped even when the update below returns early on a null
		// model.
		m_validInteractions.clear();

		if (applicationPresModel == null || applicationPresModel.workbook == null || applicationPresModel.workbook.dashboard == null || applicationPresModel.workbook.dashboard.zones  == null){
			return;
		}

		HashMap<String, ZonePresModel> newZones = applicationPresModel.workbook.dashboard.zones;
		try {

			// Merges rather than replaces: zones absent from the new model stay in m_currentZones,
			// and entries with the same id are overwritten.
			for(String newZoneKey : newZones.keySet()) {
				m_currentZones.put(newZoneKey, newZones.get(newZoneKey));				
			}

			// Visuals are rebuilt from the merged zones, so this must follow the merge loop.
			initVisuals();
			
		} catch(Exception e){
			
			s_logger.error(String.format("Error during updatePresModel - dashboard: %s  Exception: %s ", this.m_dashboardName, e.toString()));
			if(throwExceptionOnFailure){
				// When throwExceptionOnFailure is false, the error is only logged, and the zone
				// merge may already have happened even though the visual rebuild failed.
				throw new Exception("Failed to update the presentation model with exception: ", e);
			}
		}

	}

	/**
	 * Find valid interactions based on the current presModel and dashboardName.
	 * @return List of valid interaction
	 */
	public List<AbstractInteraction> getValidInteractions() {
		return this.getValidInteractions(false);
	}
	
	/**
	 * Find valid interactions based on the current presModel and dashboardName.
	 * @param includeScout - passed through to InteractionsHelper
	 * @return List of valid interaction
	 */
	public List<AbstractInteraction> getValidInteractions(boolean includeScout) {

		List<AbstractInteraction> interactions = InteractionsHelper.getValidInteractions(getServerPresModelContainer(), m_dashboardName, m_visuals, m_currentZones, includeScout);

		if (interactions.size() == 0) {
			s_logger.info("No valid interactions for this viz");
		} else {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(String.format("%d valid interactions include: ", interactions.size()));
			for (AbstractInteraction interaction : interactions) {
				stringBuilder.append(interaction.getInteractionName());
				stringBuilder.append(" ");
			}

			s_logger.info(stringBuilder.toString());
		}

		return interactions;
	}

	/**
	 * Calculates and returns the next interaction to use from the passed in list of interactions.
	 * @param interactions - list of possible interactions
	 * @return the next interaction to use
	 */
	public AbstractInteraction getNextWeightedInteraction(List<AbstractInteraction> interactions) {
		return InteractionsMixer.getInstance().getNextWeightedInteraction(interactions);

	}

	/**
	 * Gets the Data Source id from a command response
	 * @param response VQL command response
	 * @return Data Source id
	 */
	public String tryGetDataSourceIdFromResponse(Object response){
		String dsId = "";

		try {
			// Expects the response as the untyped map Gson produces; any other type, a missing key
			// or an empty list ends up in the catch and returns "".
			LinkedTreeMap mapData = (LinkedTreeMap)response;
			if (!mapData.containsKey("dataSourceNames")) {
				throw new Exception("Response does not contain 'dataSourceNames' key, unable to obtain id");
			} 

			// Only the first data source name is used.
			dsId = ((ArrayList<String>) (mapData.get("dataSourceNames"))).get(0);

			s_logger.debug(String.format("Parsed data source id: %s", dsId));

		} catch (Exception ex) {
			s_logger.info(String.format("Unable to extract Data Source Id from response, error: %s", ex.getMessage()));
		}

		// Returns "" on failure, while the WorldUpdate variants return null.
		return dsId;
	}

	/**
	 * Tries to get the data source id from passed in response
	 * @param responsePresModel
	 * @return datasource Id or null if not found
	 */
	public String tryGetDataSourceIdFromWorldUpdate(VQLCommandResponsePresModel responsePresModel) {

		String dataSourceId = null;
		// layoutStatus and worldUpdate are dereferenced without checks, so a null there throws
		// rather than returning null.
		if (responsePresModel.layoutStatus.worldUpdate.workbook != null && responsePresModel.layoutStatus.worldUpdate.workbook.dataSchema != null) {
			dataSourceId = responsePresModel.layoutStatus.worldUpdate.workbook.dataSchema.activeDataSourceName;
		}

		return dataSourceId;
	}

	/**
	 * Tries to get the data source id from passed in boostrap response
	 * @param response
	 * @return datasource Id or null if not found
	 */
	public String tryGetDataSourceIdFromWorldUpdate(BootstrapResponse response) {

		String dataSourceId = null;
		// worldUpdate and applicationPresModel are not null-checked here.
		if (response.worldUpdate.applicationPresModel.workbook != null && response.worldUpdate.applicationPresModel.workbook.dataSchema != null) {
			dataSourceId = response.worldUpdate.applicationPresModel.workbook.dataSchema.activeDataSourceName;
		}

		return dataSourceId;
	}

	/**
	 * Tries to get the data sources from passed in response
	 * @param responsePresModel
	 * @return data source or null if not found
	 */
	public HashMap<String, DataSourcePresModel> tryGetDataSourcesFromWorldUpdate(VQLCommandResponsePresModel responsePresModel) {

		HashMap<String, DataSourcePresModel> dataSources = null;
		if (responsePresModel.layoutStatus.worldUpdate != null
				&& responsePresModel.layoutStatus.worldUpdate.workbook != null
				&& responsePresModel.layoutStatus.worldUpdate.workbook.dataSchema != null) {
			dataSources = responsePresModel.layoutStatus.worldUpdate.workbook.dataSchema.dataSources;
		}
		return dataSources;
	}

	/**
	 * Tries to get the data sources from passed in boostrap response
	 * @param response
	 * @return data source or null if not found
	 */
	public HashMap<String, DataSourcePresModel> tryGetDataSourcesFromWorldUpdate(BootstrapResponse response) {

		HashMap<String, DataSourcePresModel> dataSources = null;
		if (response != null 
				&& response.worldUpdate != null 
				&& response.worldUpdate.applicationPresModel.workbook != null 
				&& response.worldUpdate.applicationPresModel.workbook.dataSchema != null 
				&& response.worldUpdate.applicationPresModel.workbook.dataSchema.dataSources != null) {
			dataSources = response.worldUpdate.applicationPresModel.workbook.dataSchema.dataSources;
		}

		return dataSources;
	}

	/**
	 * Tries to get pills from a passed in ApplicationPresModel response.
	 * @param responsePresModel
	 * @return ArrayList<String> of pills or empty array list of not found
	 */
	public ArrayList<String> tryGetPillsForCommandFromWorldUpdate(ApplicationPresModel responsePresModel, String command) {
		ArrayList<String> pills = new ArrayList<String>();

		// Verify there's a worldUpdate or return pills
		if (responsePresModel.workbook == null || responsePresModel.workbook.dashboard == null || responsePresModel.workbook.dashboard.zones == null) {
			return pills;
		}

		// Gotta find a viz zone, if we can't find one, we return
		ZonePresModel vizZone = null;
		for (String zoneId : responsePresModel.workbook.dashboard.zones.keySet()) {
			ZonePresModel zone = responsePresModel.workbook.dashboard.zones.get(zoneId);
			// Only the first viz zone found in map iteration order is examined; a dashboard with
			// several viz zones has its other sheets ignored.
			if (zone.zoneCommon != null && zone.zoneCommon.type == ZoneType.viz) {
				vizZone = zone;
				break;
			}
		}

		if (vizZone == null) {
			return pills;
		}

		// Time to extract the shelves, parse the commands
		// Commands could be in shelf -> shelfItems -> commands -> commandItems
		// We can have a lot of pills and commands, we will compare the commandsType as "item" and look for our command
		LinkedTreeMap <String, LinkedTreeMap> presModelPath = (LinkedTreeMap) vizZone.presModelHolder;
		// Assumes the holder of a viz zone contains a "visual" map; if it is missing, the shelves
		// lookup below throws.
		presModelPath = presModelPath.get("visual");

		// Time to extract the shelf that capture the pills
		ArrayList<Object> presModelList = new ArrayList<Object>();
		if (presModelPath.get("shelves") != null) {
			presModelList = (ArrayList<Object>)presModelPath.get("shelves").get("shelfList");
		}

		for (Object presModelItem : presModelList) {
			// Find the list of pills
			LinkedTreeMap <String, Object> shelf = (LinkedTreeMap<String, Object>) presModelItem;

			s_logger.debug(String.format("Looking for pills with command '%s' in shelf '%s'", command, shelf.get("shelfType")));
			this.tryGetPillCommandsForShelf(command, pills, shelf);
		}

		return pills;
	}

	/**
	 * Tries to parse command from shelf presModel
	 *
	 * @param command
	 * @param pills
	 * @param shelf
	 */
	private void tryGetPillCommandsForShelf(String command, ArrayList<String> pills, LinkedTreeMap<String, Object> shelf) {

		ArrayList<Object> shelfItems = (ArrayList<Object>) shelf.get("shelfItems");
		for (Object shelfItem : shelfItems) {
			LinkedTreeMap<String, Object> shelfItemDetails = (LinkedTreeMap<String, Object>) shelfItem;

			// This is the pill's field name and later serves as the pill id.
			String pillFn = (String)shelfItemDetails.get("fn");
			// If a pill fn has "Multiple Values" we just ignore it as it's not useful for our purposes
			LinkedTreeMap<String, Object> pillCommands = (LinkedTreeMap<String, Object>) shelfItemDetails.get("commands");
			if (pillCommands == null) {
				continue;
			}

			ArrayList<Object> commandItems = (ArrayList<Object>) pillCommands.get("commandItems");
			for (Object pillCmdItem : commandItems) {
				LinkedTreeMap<String, Object> pillCmdDetails = (LinkedTreeMap<String, Object>) pillCmdItem;

				// Only entries of type "item" are compared; the command match is a substring match
				// on the command text.
				if (((String)pillCmdDetails.get("commandsType")).equalsIgnoreCase("item")) {
					String pillCmd = (String)pillCmdDetails.get("command");
					// Pills whose name contains "multiple values" in any case are skipped.
					if (pillCmd.contains(command) && !pillFn.toLowerCase().contains("multiple values")) {
						pills.add(pillFn);
						s_logger.debug(String.format("Command '%s' is available for pill: %s", command, pillFn));

						// Attempt to parse a data source from this pill
						this.tryParseAndSaveDataSourceFromPill(pillFn);
					}
				}
			}

		}
	}

	/**
	 * Tries to parse a 'pill id' with natural format like:
	 * 		[datasource_id].[pill_id]
	 * Parsed data sources are saved in a local member variable,
	 * that variable can be accessed via the getter
	 * @param pillId
	 */
	private void tryParseAndSaveDataSourceFromPill(String pillId) {

		// Splits on the literal "].[", so "[ds].[field]" yields "[ds" and "field]". Names with
		// extra separators give a segment count other than 2 and are skipped.
		String[] pillSegments = pillId.split(Pattern.quote("].["));

		if (pillSegments.length != 2) {
			s_logger.debug(String.format("Pill %s does not have the expected format and will not be stored", pillId));
			return;
		}

		// If we are here, let's try to parse the data source id
		String dataIdCandidate = pillSegments[0].replace("[", ""); // getting rid of the initial [
		HashMap<String, List<String>> parsedDataSources = m_parsedDataSources;
		parsedDataSources.putIfAbsent(dataIdCandidate, new  ArrayList<String>());

		// now that our hash has the datasource, little optimization to make sure the pill is not there yet
		if (!parsedDataSources.get(dataIdCandidate).contains(pillId)) {
			// if we are here, the data source is present, but the pillId is missing! let's add it to the pills
			s_logger.debug(String.format("Adding parsed data source: %s with pill: %s", dataIdCandidate, pillId));

			List<String> pillsForDataSource = parsedDataSources.get(dataIdCandidate);
			pillsForDataSource.add(pillId);
			parsedDataSources.put(dataIdCandidate, pillsForDataSource);
		}

		// no need to modify the hashtable, the contents are there and it was persisted implicitly
		m_parsedDataSources = parsedDataSources;
	}


	/**
	 * Gets the pills parsed from the server 
	 * @return Pills as a dictionary keyed by data source Id
	 */
	public HashMap<String, List<String>> getParsedPillDataSource() {
		// Returns the live map, so callers see later additions and can modify it.
		return m_parsedDataSources;
	}

	/**
	 * Get the generic interactions from the current state of the presModel
	 * @return GenericInteraction
	 */
	public GenericInteraction getGenericInteraction() {
		return new GenericInteraction(m_dashboardName, m_applicationPresModel, m_visuals, m_currentZones);
	}

	/**
	 * Constructs a list of Visual Tile URLs based on the PresModel.
	 * Nothing is returned in client render mode.
	 * @return List of URLs
	 * @throws IOException if a region type cannot be URL encoded
	 */
	public ArrayList<String> getVisualTileUrls() throws IOException {
		ArrayList<String> tileUrls = new ArrayList<String>();

		// In client render mode the server provides no tiles, so the list stays empty.
		if (m_applicationPresModel == null || m_applicationPresModel.renderMode == RenderMode.renderModeClient) {
			return tileUrls;
		}

		Gson gson = new Gson();
		for(VisualPresModel visual : m_visuals) {
			// Assumes every visual has cacheUrlInfo and that it parses; a null result throws here.
			CacheInfo cacheInfo = JsonSerializationHelper.getObjectFromString(visual.cacheUrlInfo, CacheInfo.class);

			if(!cacheInfo.useUrl) {
				// no url to build for this visual
				continue;
			}

			Geometry geometry = JsonSerializationHelper.getObjectFromString(visual.geometry, Geometry.class);
			
			// Tile coordinates are fixed at 0,0, so one URL is built per region and not per tile.
			String url = cacheInfo.url.replace("[x]", "0").replace("[y]", "0");

			for (RegionRect ri : geometry.ri) {

				StringBuffer sb = new StringBuffer();
				// key and the gson instance above are computed but never read.
				String key = ri.regionType.split("-")[0];

				sb.insert(0, ri.regionType);

				// The region type is URL-encoded as UTF-8 before it replaces the [r] placeholder.
				String tileUrl = url.replace("[r]", URLEncoder.encode(sb.toString(), "UTF-8"));			
				tileUrls.add(tileUrl);
			}
		}

		return tileUrls;
	}

	/**
	 * Extracts the VisualPresModels from current zones.
	 */
	private void initVisuals() {
		m_visuals.clear();

		Gson gson = new Gson();
		for (ZonePresModel zone : m_currentZones.values()) {
			try {
				if (zone != null && zone.zoneCommon != null && zone.zoneCommon.type == ZoneType.viz && zone.presModelHolder != null) {
					// The holder is treated as the untyped map Gson produces, re-serialized and
					// parsed into a typed VisualPresModel.
					Object visualObj = ((LinkedTreeMap) (zone.presModelHolder)).get("visual");
	    			String jsonStr = gson.toJson(visualObj);
	    			VisualPresModel visualPresModel = JsonSerializationHelper.getObjectFromString(jsonStr, VisualPresModel.class);
	    			// The worksheet is taken from the zone because the visual JSON is not used for
	    			// it.
	    			visualPresModel.worksheet = zone.worksheet;
	    			m_visuals.add(visualPresModel);
				}
			} catch(Exception ex){
				s_logger.error(String.format("Error during initVisuals - dashboard: %s  Exception: %s : \n ZonePresModel: %s", this.m_dashboardName, ex.toString(), gson.toJson(zone)));
				// Logs the full zone JSON and rethrows, so one bad viz zone aborts the rebuild and
				// leaves m_visuals partly filled.
				throw ex;
			}
		}
	}


	/**
	 * Gets the render mode of the ApplicationPresModel. 
	 * @return RenderMode as a String
	 */
	public String getRenderMode() {
		String renderMode = null;

		if (m_applicationPresModel != null && m_applicationPresModel.renderMode != null) {
			renderMode = m_applicationPresModel.renderMode.toString();
		}

		return renderMode;
	}
}
