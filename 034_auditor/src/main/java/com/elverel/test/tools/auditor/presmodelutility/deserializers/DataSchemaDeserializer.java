/*
 * Builds a DataSchemaPresModel from an object that wraps the schema under a "dataSchema" key. The
 * worksheet schema map is walked key by key, and each value is parsed separately into a
 * WorksheetDataSchemaPresModel. The two blending-field lists are copied into string arrays, and
 * the data sources are read into a typed map. A NullPointerException raised inside the try block
 * is logged and turns the result into null, while failures before it propagate to the caller.
 */
package com.elverel.test.tools.auditor.presmodelutility.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elverel.presModel.generatedObjs.DataSchemaPresModel;
import com.elverel.presModel.generatedObjs.DataSourcePresModel;
import com.elverel.presModel.generatedObjs.WorksheetDataSchemaPresModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**Deserializes a DataSchemaPresModel from json
 * @see com.google.gson.JsonDeserializer<DataSchemaPresModel>
 */
public class DataSchemaDeserializer implements JsonDeserializer<DataSchemaPresModel>
{
    public DataSchemaDeserializer()
    {
    }

    @Override
    public final DataSchemaPresModel deserialize(JsonElement json, Type arg1, JsonDeserializationContext ctx) throws JsonParseException
    {
        DataSchemaPresModel result = new DataSchemaPresModel();

        // grab the dataschemapresmodel container
        JsonObject global = json.getAsJsonObject();

        // The lookups for "dataSchema" and "parametersDatasource" run before the try block. If
        // either is missing, the NullPointerException reaches the caller instead of being logged.
        JsonElement schema = global.get("dataSchema");

        // grab the parameters data source
        JsonElement pDataSource = schema.getAsJsonObject().get("parametersDatasource");
        // getAsString requires a primitive value here; an object or array throws.
        result.parametersDataSource = pDataSource.getAsString();

        // grab the worksheet data schema map
        JsonElement worksheetDataSchemaMap = schema.getAsJsonObject().get("worksheetDataSchemaMap");

        String jsonString;
        HashMap<String, WorksheetDataSchemaPresModel> wkstDSMap = new HashMap<String, WorksheetDataSchemaPresModel>();

        try
        {
            jsonString = worksheetDataSchemaMap.toString();

            // The Gson tree is turned into a string and parsed again with org.json only to iterate
            // its keys. Each value is then turned back into a string and parsed by Gson.
            JSONObject object = new JSONObject(jsonString);
            Iterator<String> keys = object.keys();

            while (keys.hasNext())
            {
                String key = keys.next();
                String val = object.get(key).toString();

                Gson g = new Gson();
                // For a worksheet entry such as "Sheet 1": {...}, the object text is parsed on its
                // own, and the result is stored under the key "Sheet 1".
                WorksheetDataSchemaPresModel wkstDSPresModel = g.fromJson(val, WorksheetDataSchemaPresModel.class);
                wkstDSMap.put(key, wkstDSPresModel);

                if (wkstDSPresModel != null)
                {
                    wkstDSMap.put(key, wkstDSPresModel);
                }
            }

            // The map is assigned only after every key has been processed, so a failure partway
            // through leaves worksheetsDataSchemas unset.
            result.worksheetsDataSchemas = wkstDSMap;

            // grab the current blending fields
            JsonElement currentBlending = schema.getAsJsonObject().get("currentBlendingFields");
            // A missing "currentBlendingFields" makes currentBlending null, and this line throws a
            // NullPointerException that the catch below handles.
            JsonArray blendArray = currentBlending.getAsJsonArray();

            String[] blendResult = new String[blendArray.size()];
            for (int i = 0; i < blendArray.size(); ++i)
            {
                // Each element must be a primitive; an object element throws an exception that the
                // catch does not handle. An empty array yields a zero-length result.
                blendResult[i] = blendArray.get(i).getAsString();
            }

            result.currentBlendingFields = blendResult;

            // grab the blending field candidates
            JsonElement blendingCandidates = schema.getAsJsonObject().get("blendingFieldCandidates");
            blendArray = blendingCandidates.getAsJsonArray();

            // A new array is allocated, so the array already stored in currentBlendingFields is
            // not overwritten by the candidate values.
            blendResult = new String[blendArray.size()];
            for (int i = 0; i < blendArray.size(); ++i)
            {
                blendResult[i] = blendArray.get(i).getAsString();
            }

            result.blendingFieldCandidates = blendResult;
            
            //grab the data sources
            JsonObject sources = schema.getAsJsonObject().get("dataSources").getAsJsonObject();
            
            Gson g;
            g = new Gson();
            // A TypeToken is needed so that Gson knows the map's values are DataSourcePresModel
            // and not generic maps.
            Type dataSourcePresModelMap = new TypeToken<HashMap<String, DataSourcePresModel>>(){}.getType();
            HashMap<String, DataSourcePresModel> map = (HashMap<String, DataSourcePresModel>)(g.fromJson(sources, dataSourcePresModelMap));
        
            result.dataSources = map;
            
        }
        catch (NullPointerException e)
        {
            String error = "Error deserializing data schema";
            s_logger.error(error, e);
            // Callers receive null rather than an exception when a required schema key is missing
            // inside the try block.
            return null;
        }

        return result;
    }
    
    private static Logger s_logger = Logger.getLogger(DataSchemaDeserializer.class);
 
}
