package com.elverel.test.server.presModel.utils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;

public class JsonSerializationHelper {
    
    /**
     * Returns json serialization payload as typeOfValue, without <br/>
     * runtime type info.  In doing this, serialization of abstract type <br/>
     * would be successful.
     */
    public static <T> String jsonSerializeType(T value, Type typeOfValue) {
        String jsonSerialization = null;
        JsonWriter jsonWriter = null;
        try {
            Gson gson = new Gson();
            StringWriter stringWriter = new StringWriter();
            jsonWriter = gson.newJsonWriter(stringWriter);
            gson.toJson(value, typeOfValue, jsonWriter);
            jsonSerialization = stringWriter.toString();
        } catch (IOException e) {
            //not much we will do, anyway, the string will be null
        } finally {
            try {
                if (jsonWriter != null) {
                    jsonWriter.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }
        return jsonSerialization;
    }
    
    /**
     * Removes the first <code>"runtimeRenderInputDatastore":<value>,</code> entry
     * @param input the string to trim
     * @return the trimmed string, or null if there was nothing to remove
     */
    private static String removeFirstRuntimeRenderInputDatastore(String input) {
        String runtimeRenderInputDatastore = "\"runtimeRenderInputDatastore\"";
        String trimmedString = input;
        //find indexes
        int beginIndex = input.indexOf(runtimeRenderInputDatastore);
        if (beginIndex != -1) { //if begin index != -1, then implicitly end index != -1 as we have correct json
            // find value's open and close quotation
            int valueOpenQuoteIndex = input.indexOf("\"", beginIndex+runtimeRenderInputDatastore.length());
            int valueCloseQuoteIndex = input.indexOf("\"", valueOpenQuoteIndex+1);
            //replace the portion that needs to be removed with empty, and join
            trimmedString = input.substring(0, beginIndex).concat(input.substring(valueCloseQuoteIndex+2));
            return trimmedString;
        }
        return null;
    }

    
    /**
     * trim all <code>"runtimeRenderInputDatastore":<value>,</code>
     * @param input the string to trim
     */
    public static String trimRruntimeRenderInputDatastore(String input) {
        String trimmedString = null;
        while (true) {//until there is nothing to replace
            trimmedString = removeFirstRuntimeRenderInputDatastore(input);
            if (null == trimmedString) { //no more runtime data store
                return input;
            }
            input = trimmedString; //prepare for next iteration
        }
    }

    /**
     * The runtime datastore entries are stripped before Gson parses the text.
     */
    public static <T> T getObjectFromString(String input, Class<T> type) {
        StringReader reader = null;
        JsonReader jsonReader = null;
        T returnObject;
        try {
            Gson gson = new Gson();
            reader = new StringReader( trimRruntimeRenderInputDatastore(input));
            jsonReader = gson.newJsonReader(reader);
            returnObject = gson.fromJson(jsonReader, type);
        }finally {
            if (reader != null) {
                reader.close();
            }
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return returnObject;
    }
}
