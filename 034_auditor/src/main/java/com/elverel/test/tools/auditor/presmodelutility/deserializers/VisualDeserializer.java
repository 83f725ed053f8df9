package com.elverel.test.tools.auditor.presmodelutility.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.presModel.generatedObjs.VisualPresModel;

import java.lang.reflect.Type;

/**Deserializes a VisualPresModel from json
 * @see com.google.gson.JsonDeserializer<VisualPresModel>
 */
public class VisualDeserializer implements JsonDeserializer<VisualPresModel>
{
    @Override
    public VisualPresModel deserialize(JsonElement json, Type arg1, JsonDeserializationContext context) throws JsonParseException
    {
        //grab the visual
        JsonElement visualJson = json.getAsJsonObject().get("visual");
        //use gson to fill the visual pres model
        Gson visualGson = new Gson();
        // A plain Gson is used, so no custom adapters apply inside the visual.
        VisualPresModel visualPresModel = visualGson.fromJson(visualJson, VisualPresModel.class);
        
        //grab the visual id pres model
        JsonElement visualIdJson = visualJson.getAsJsonObject().get("visualIdPresModel");
        Gson visualIdGson = new Gson();
        VisualIDPresModel visualIdPresModel = visualIdGson.fromJson(visualIdJson, VisualIDPresModel.class);
        
        //attach the visual id pres model to the visual pres model
        visualPresModel.visualID = visualIdPresModel;
        
        return visualPresModel;
    }    
}
