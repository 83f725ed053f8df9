/*
 * Static helpers that convert between objects and JSON strings with Jackson, creating a new
 * ObjectMapper on every call. Serialization produces indented output, and deserialization reads
 * either one object or a List of a given element type, rejecting unknown properties unless the
 * caller chooses to ignore them. Every Jackson failure becomes an unchecked RuntimeException whose
 * message names the class and, when reading, includes the whole input text; the original exception
 * is not attached as its cause.
 */
package com.elverel.test.online.site.client;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * The json helper with json and object conversion utilities.
 */
public class JsonHelper
{
    
    public static String objectToJsonString(Object obj)
    {
        String result = null;
        ObjectMapper mapper = new ObjectMapper();
        try
        {
            // INDENT_OUTPUT applies to this writer only and puts each field on its own indented
            // line.
            result = mapper.writer().
                    with(SerializationFeature.INDENT_OUTPUT).
                    writeValueAsString(obj);
        }
        catch (JsonParseException e)
        {
            // JsonParseException and JsonMappingException are subclasses of IOException, so their
            // catches must come before the IOException catch for this to compile; all three lead
            // to the same handler, which always throws.
            handleExceptionInObjectToJsonString(e, obj.getClass().getName());
        }
        catch (JsonMappingException e)
        {
            handleExceptionInObjectToJsonString(e, obj.getClass().getName());
        }
        catch (IOException e)
        {
            handleExceptionInObjectToJsonString(e, obj.getClass().getName());
        }
        
        return result;
    }
    
    public static <T> T objectFromJsonString(Class<T> classType, String content)
    {
        // Strict by default: any JSON property the target class lacks makes reading fail.
        return objectFromJsonString(classType, content, false);
    }
    
    public static <T> T objectFromJsonString(Class<T> classType, String content, boolean ignoreUnknownProperties){
        ObjectMapper mapper = new ObjectMapper();
        // The flag is inverted, so passing ignoreUnknownProperties as true sets
        // FAIL_ON_UNKNOWN_PROPERTIES to false.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, !ignoreUnknownProperties);

        return readValue(mapper, classType, content);
    }
    
    private static <T> T readValue(ObjectMapper mapper, Class<T> classType, String content)
    {
        T object = null;
        try
        {
            object = mapper.readValue(content, classType);
        }
        catch (JsonParseException e)
        {
            handleExceptionInObjectFromJsonString(e, classType.getName(), content);
        }
        catch (JsonMappingException e)
        {
            handleExceptionInObjectFromJsonString(e, classType.getName(), content);
        }
        catch (IOException e)
        {
            handleExceptionInObjectFromJsonString(e, classType.getName(), content);
        }

        
        // Because the handlers always throw, null is returned only when Jackson itself produces
        // it, e.g. for the JSON text "null".
        return object;
    }
    
    public static <T> Collection<T> objectsFromJsonString(Class<T> classType, String content){
        return objectsFromJsonString(classType, content, false);
    }
    
    public static <T> Collection<T> objectsFromJsonString(Class<T> classType, String content, boolean ignoreUnknownProperties){
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, !ignoreUnknownProperties);

        return readCollectionValue(mapper, classType, content);
    }
    
    private static <T> Collection<T> readCollectionValue(ObjectMapper mapper, Class<T> classType, String content)
    {
        Collection<T> objects = null;
        try
        {
            // Asks Jackson for a List of classType, so the input must be a JSON array; a lone JSON
            // object fails with a mapping error.
            objects = mapper.readValue(content, TypeFactory.defaultInstance().constructCollectionType(List.class, classType));
        }
        catch (JsonParseException e)
        {
            handleExceptionInObjectFromJsonString(e, classType.getName(), content);
        }
        catch (JsonMappingException e)
        {
            handleExceptionInObjectFromJsonString(e, classType.getName(), content);
        }
        catch (IOException e)
        {
            handleExceptionInObjectFromJsonString(e, classType.getName(), content);
        }

        return objects;
    }
    
    private static void handleExceptionInObjectToJsonString(Exception e, String objectName){
        // Only e.getMessage() is kept, so the stack trace of the Jackson failure is lost.
        String errorMessage = String.format("The object: %s failed to get serialized to a Json string due to the following error: %s", objectName, e.getMessage());
        throw new RuntimeException(errorMessage);
    }
    
    private static void handleExceptionInObjectFromJsonString(Exception e, String objectName, String content){
        // The full input string is embedded in the message, so large inputs produce very long
        // exception messages.
        String errorMessage = String.format("The object: %s failed get deserialized from the Json string: %s due to the following error: %s", objectName, content, e.getMessage());
        throw new RuntimeException(errorMessage);
    }
    
    private static void handleExceptionInObjectToJsonFile(Exception e, String objectName, String filePath)
    {
        // Same message pattern as the string variants, naming the file path instead of the
        // content.
        String errorMessage = String.format("The object: %s failed to get serialized to the Json file: %s due to the following error: %s", objectName, filePath, e.getMessage());
        throw new RuntimeException(errorMessage);
    }
    
    private static void handleExceptionInObjectFromJsonFile(Exception e, String objectName, String filePath){
        String errorMessage = String.format("The object: %s failed get deserialized from the Json file: %s due to the following error: %s", objectName, filePath, e.getMessage());
        throw new RuntimeException(errorMessage);
    }
    
}
