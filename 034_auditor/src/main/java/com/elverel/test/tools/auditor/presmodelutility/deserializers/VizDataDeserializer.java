/*
 * Builds a VizDataPresModel whose only populated part is the pane columns data. That data is read
 * from "vizData" → "paneColumnsData" with a plain Gson instance. A missing "vizData" key causes a
 * NullPointerException.
 */
package com.elverel.test.tools.auditor.presmodelutility.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.elverel.presModel.generatedObjs.PaneColumnsDataPresModel;
import com.elverel.presModel.generatedObjs.VizDataPresModel;

import java.lang.reflect.Type;

/**Deserializes a VizDataPresModel from json
 * @see com.google.gson.JsonDeserializer<VizDataPresModel>
 */
public class VizDataDeserializer implements JsonDeserializer<VizDataPresModel>
{

    @Override
    public VizDataPresModel deserialize(JsonElement json, Type arg1, JsonDeserializationContext context) throws JsonParseException
    {
        VizDataPresModel vizDataPresModel = new VizDataPresModel();
        
        //grab the vizdata pres model container
        JsonElement vizDataJson = json.getAsJsonObject().get("vizData");
        //grab the PresModel
        JsonElement paneColumnsDataJson = vizDataJson.getAsJsonObject().get("paneColumnsData");
        
        //pass this presModel off to Gson to deserialize
        Gson paneColumnsDataGson = new Gson();
        PaneColumnsDataPresModel paneColumnsDataPresModel = new PaneColumnsDataPresModel();
        // The parsed result replaces the instance created above. A missing "paneColumnsData" makes
        // Gson return null, so paneColumnData ends up null.
        paneColumnsDataPresModel = paneColumnsDataGson.fromJson(paneColumnsDataJson, PaneColumnsDataPresModel.class);
        
        vizDataPresModel.paneColumnData = paneColumnsDataPresModel;
        
        return vizDataPresModel;
    }
    
}
