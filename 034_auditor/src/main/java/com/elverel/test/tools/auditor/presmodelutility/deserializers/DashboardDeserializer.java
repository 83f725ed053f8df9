/*
 * Builds a DashboardPresModel from an object that wraps the dashboard under a "dashboardPresModel"
 * key, as WorkbookDeserializer supplies it. Sheet path and zones are filled by a plain Gson
 * instance. Visual IDs go through the calling context, so adapters registered there apply to each
 * element. The active zone ID is required. The visual IDs and the story flag are optional.
 */
package com.elverel.test.tools.auditor.presmodelutility.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elverel.presModel.generatedObjs.DashboardPresModel;
import com.elverel.presModel.generatedObjs.SheetPathPresModel;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;

import java.lang.reflect.Type;
import java.util.HashMap;

/**Deserializes a DashboardPresModel from json.
 * @see com.google.gson.JsonDeserializer<DashboardPresModel>
 */
public class DashboardDeserializer implements JsonDeserializer<DashboardPresModel>
{
    public DashboardDeserializer()
    {
    }    
    
    @Override
    public DashboardPresModel deserialize(JsonElement json, Type arg1, JsonDeserializationContext context) throws JsonParseException 
    {
        DashboardPresModel dashboardPresModel = new DashboardPresModel();        
        
        // The wrapper must contain a "dashboardPresModel" object; if the key is absent, the next
        // getAsJsonObject call throws a NullPointerException.
        JsonElement dashboardJson = json.getAsJsonObject().get("dashboardPresModel");

        //grab the zones
        JsonElement zonesJson = dashboardJson.getAsJsonObject().get("zones");
        //grab the visualIds
        JsonElement visualIdsJson = dashboardJson.getAsJsonObject().get("visualIds");
        // Visual IDs are optional; a null array here skips the loop below and leaves visualIDPMs
        // unset.
        JsonArray visualIdsJsonArray = visualIdsJson != null ? visualIdsJson.getAsJsonArray() : null;
        //grab the sheet path
        JsonElement sheetPathJson = dashboardJson.getAsJsonObject().get("sheetPath");
        //grab the active zone id
        JsonElement activeZoneIdJson = dashboardJson.getAsJsonObject().get("activeZoneId");
        //grab the is story
        JsonElement isStoryJson = dashboardJson.getAsJsonObject().get("isStory");
        
        // A plain Gson with no adapters is used, so it cannot call back into this deserializer.
        // Gson returns null for a null element, so a missing sheetPath or zones key leaves that
        // field null.
        Gson gson = new Gson();
        
        dashboardPresModel.sheetPath = gson.fromJson(sheetPathJson, SheetPathPresModel.class);
        
        // The TypeToken keeps the generic key and value types that erasure would drop, so Gson
        // builds ZonePresModel values rather than untyped maps.
        Type zonePresModelMap = new TypeToken<HashMap<String, ZonePresModel>>(){}.getType();
        HashMap<String, ZonePresModel> map = (HashMap<String, ZonePresModel>)gson.fromJson(zonesJson, zonePresModelMap);
         
        dashboardPresModel.zones = map;
         
        if (visualIdsJsonArray != null)
        {
            VisualIDPresModel[] visualIdPresModels = new VisualIDPresModel[visualIdsJsonArray.size()];
            for(int i = 0; i < visualIdsJsonArray.size(); i++)
            {
                JsonElement visualIdJson = visualIdsJsonArray.get(i);
                // Deserializing through the context applies any adapters registered on the Gson
                // that invoked this deserializer.
                VisualIDPresModel visualIdPresModel = context.deserialize(visualIdJson, VisualIDPresModel.class);
                visualIdPresModels[i] = visualIdPresModel;
            }
            
            dashboardPresModel.visualIDPMs = visualIdPresModels;
        }
        
        // "activeZoneId" must be present; if it is absent, activeZoneIdJson is null and this line
        // throws a NullPointerException.
        dashboardPresModel.activeZoneID = activeZoneIdJson.getAsLong();
        
        // If "isStory" is absent, isStory keeps whatever default DashboardPresModel gives it.
        if (isStoryJson != null)
        {
            dashboardPresModel.isStory = isStoryJson.getAsBoolean();
        }
        
        return dashboardPresModel;   
    }
}
