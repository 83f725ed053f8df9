/*
 * Builds a WorkbookPresModel from an object that wraps it under "workbookPresModel". Each entry of
 * the required "sheetsInfo" array is deserialized through the calling context. The
 * workbookModified flag is read only when present. When a "dashboardPresModel" key exists, the
 * dashboard is delegated to DashboardDeserializer through a separate Gson created on each call.
 */
package com.elverel.test.tools.auditor.presmodelutility.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.elverel.presModel.generatedObjs.DashboardPresModel;
import com.elverel.presModel.generatedObjs.SheetInfoPresModel;
import com.elverel.presModel.generatedObjs.WorkbookPresModel;

import java.lang.reflect.Type;

/**Deserializes a WorkbookPresModel from json
 * @see com.google.gson.JsonDeserializer<WorkbookPresModel>
 */
public class WorkbookDeserializer implements JsonDeserializer<WorkbookPresModel>
{
    public WorkbookDeserializer()
    { 
    }
    
    @Override
    public WorkbookPresModel deserialize(JsonElement json, Type arg1, JsonDeserializationContext context) throws JsonParseException
    {
        //grab the workbookPresModel container
        JsonElement primary = json.getAsJsonObject().get("workbookPresModel");
        //grab the sheetsInfo
        JsonElement content = primary.getAsJsonObject().get("sheetsInfo");
        // "sheetsInfo" must exist and be an array; if it is missing, a NullPointerException is
        // thrown. An empty array yields an empty sheetsInfos.
        JsonArray jsonSheets = content.getAsJsonArray();
        SheetInfoPresModel[] sheets = new SheetInfoPresModel[jsonSheets.size()];
        for (int i = 0; i < jsonSheets.size(); i++)
        {
            JsonElement jsonSheet = jsonSheets.get(i);
            // Going through the context lets any adapter registered for SheetInfoPresModel on the
            // calling Gson handle each sheet.
            SheetInfoPresModel presModel = context.deserialize(jsonSheet, SheetInfoPresModel.class);
            sheets[i] = presModel;
        }
        
        WorkbookPresModel pres = new WorkbookPresModel();
        pres.sheetsInfos = sheets;
        
        //grab the workbook modified
        JsonElement modified = primary.getAsJsonObject().get("workbookModified");
        // If "workbookModified" is absent, the field keeps its default value.
        if (modified != null)
        {
            pres.workbookModified = modified.getAsBoolean();
        }
        
        //grab the dashboard
        JsonElement dashboard = primary.getAsJsonObject().get("dashboardPresModel");
        if(dashboard != null)
        {       
            //call registerTypeAdapter to allow the additional deserialization capabilities of the DashboardDeserializer
            GsonBuilder dashboardGsonBuilder = new GsonBuilder().registerTypeAdapter(DashboardPresModel.class, new DashboardDeserializer());
            Gson dashboardGson = dashboardGsonBuilder.create();
            // The whole "workbookPresModel" object is passed, not just the dashboard element.
            // DashboardDeserializer itself looks up the "dashboardPresModel" key inside what it
            // receives.
            pres.dashboard = dashboardGson.fromJson(primary, DashboardPresModel.class);
        }
        
        return pres;
    }    
}
