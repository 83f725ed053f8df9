package com.elverel.test.server.utils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Each call builds its own ObjectMapper. Every Jackson failure is rethrown as
 * HostedUtilsException, whose message names the type and, when reading, the input.
 */
public class JsonHelper
{
   /**
    * Converts an object to a json string.
    *
    * @param object Object to be serialized.
    * @return String Json string
    */
   public static String objectToJsonString(Object object )
   {
      String json = null;
      ObjectMapper mapper = new ObjectMapper();

      try {
         // A null object serializes to the text "null".
         json = mapper.writeValueAsString(object);
      }
      catch (JsonParseException e) {
         // JsonParseException and JsonMappingException are subclasses of IOException, so they must
         // be caught before it. All three end the same way.
         handleExceptionInObjectToJsonString(e, object.getClass().getName());
      }
      catch (JsonMappingException e) {
          handleExceptionInObjectToJsonString(e, object.getClass().getName());
      }
      catch (IOException e) {
          handleExceptionInObjectToJsonString(e, object.getClass().getName());
      }

      // Reached with a value only on success, because every handler throws.
      return json;
   }

   /**
    * Deserialize a Json String into an object of a given type T. The objects expected to be
    * deserialized can only have fields recognized in the constructed Objects. If Json string
    * contains other fields, the method would throw an exception.
    *
    * @param type Class type of the object expected to be deserialize into
    * @param content Json string needs to be deserialized.
    * @return Object An object of that given type T.
    */
   public static <T> T objectFromJsonString(Class<T> type, String content)
   {
       // Strict by default: any JSON field without a matching property fails.
       return objectFromJsonString(type, content, false);
   }

   /**
    * Deserialize a Json String into an object of a given type T.
    *
    * @param type Class type of the object expected to be deserialize into
    * @param content Json string needs to be deserialized.
    * @param ignoreUnknownProperties Force the Json string to be deserialized into a given type by
    *       ignoring unknown properties in the JSON input.
    * @return Object An object of that given type T.
    */
   public static <T> T objectFromJsonString(Class<T> type, String content,
       boolean ignoreUnknownProperties)
   {
      ObjectMapper mapper = new ObjectMapper();
      // Negated on purpose: true for ignoreUnknownProperties turns the failure off. A fresh mapper
      // keeps this setting from leaking into other calls.
      mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
             !ignoreUnknownProperties);

      return readValue(mapper, type, content);
   }

   /**
    * Deserializes an object.
    *
    * @param mapper restful mapper
    * @param type
    *           the object to be deserialized
    * @param content
    *           the JSON-string which represents the object
    *
    * @return the object
    */
   private static <T> T readValue(ObjectMapper mapper, Class<T> type, String content)
   {
      T object = null;
      try{
         // The JSON text "null" yields a null object rather than an exception.
         object = mapper.readValue(content, type);
      }
      catch (JsonParseException e) {
         handleExceptionInObjectFromJsonString(e, type.getName(), content);
      }
      catch (JsonMappingException e) {
         handleExceptionInObjectFromJsonString(e, type.getName(), content);
      }
      catch (IOException e) {
         handleExceptionInObjectFromJsonString(e, type.getName(), content);
      }
      return object;
   }

   /**
    * Deserialize a Json String into a collection of object of a given type T.
    *
    * @param type Class type of the objects expected to be deserialize into
    * @param content Json string needs to be deserialized.
    * @return Collection An collection of that given type T.
    */
   public static <T> Collection<T>
   objectsFromJsonString(Class<T> type, String content)
   {
       return objectsFromJsonString(type, content, false);
   }

   /**
    * Deserialize a Json String into a collection of object of a given type T.
    *
    * @param type Class type of the objects expected to be deserialize into
    * @param content Json string needs to be deserialized.
    * @param ignoreUnknownProperties Force the Json string to be deserialized into a given type by
    *       ignoring unknown properties in the JSON input.
    * @return Collection An collection of that given type T.
    */
   public static <T> Collection<T>
   objectsFromJsonString(Class<T> type, String content, boolean ignoreUnknownProperties)
   {
      ObjectMapper mapper = new ObjectMapper();
      mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
             !ignoreUnknownProperties);

      return readCollectionValue(mapper, type, content);
   }

   /**
    * Deserializes a list of objects.
    *
    * @param mapper restful mapper
    * @param type
    *           the collection of the objects to be deserialized
    * @param content
    *           the JSON-string which represents the object
    *
    * @return the object
    */
   @SuppressWarnings("unchecked")
   private static <T> Collection<T> readCollectionValue(ObjectMapper mapper, Class<T> type,
       String content)
   {
      Collection<T> objects = null;
      try{
         TypeFactory typeFactory = TypeFactory.defaultInstance();
         // Read as List<T>. "[{...},{...}]" gives two elements, while a top-level object instead
         // of an array is a mapping error.
         objects = mapper.readValue(content,
            typeFactory.constructCollectionType(List.class, type));
      }
      catch (JsonParseException e) {
         handleExceptionInObjectFromJsonString(e, type.getName(), content);
      }
      catch (JsonMappingException e) {
         handleExceptionInObjectFromJsonString(e, type.getName(), content);
      }
      catch (IOException e) {
         handleExceptionInObjectFromJsonString(e, type.getName(), content);
      }
      return objects;
   }

   private static void handleExceptionInObjectToJsonString(Exception e, String objectName)
   {
      String errorMessage =  String.format(
         "The object: %s failed to get serialized to a Json string due to the following error: %s",
         objectName, e.getMessage());
      // Only the message of the original exception survives. It is not attached as the cause.
      throw new HostedUtilsException(errorMessage);
   }

   private static void handleExceptionInObjectFromJsonString(Exception e,
         String objectName, String content)
   {
      // The whole input string goes into the message, however long it is.
      String errorMessage =  String.format(
         "The object: %s failed get deserialized from the Json string: %s "
         + "due to the following error: %s", objectName, content, e.getMessage());
      throw new HostedUtilsException(errorMessage);
   }

   private static void handleExceptionInObjectToJsonFile(Exception e,
         String objectName, String filePath)
   {
      String errorMessage =  String.format(
         "The object: %s failed to get serialized to the Json file: %s "
         + "due to the following error: %s", objectName, filePath, e.getMessage());
      throw new HostedUtilsException(errorMessage);
   }

   private static void handleExceptionInObjectFromJsonFile(Exception e,
         String objectName, String filePath)
   {
      String errorMessage =  String.format(
         "The object: %s failed get deserialized from the Json file: %s "
         + "due to the following error: %s", objectName, filePath, e.getMessage());
      throw new HostedUtilsException(errorMessage);
   }
}
