/*
 * Maps enum constants to and from the names in their Gson @SerializedName annotations by
 * reflecting on the enum's fields. Encoding reads the annotation on the constant's field and, by
 * default, converts it from upper camel case to lower hyphen case. Decoding scans the enum's
 * public fields for an exact match on the raw annotation value. The class holds no state beyond
 * its logger.
 */
package com.elverel.test.scout.serialization;

import com.google.common.base.CaseFormat;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.Optional;

import org.apache.log4j.Logger;

public final class EnumSerializationHelper {
  private static Logger s_logger = Logger.getLogger(EnumSerializationHelper.class);

  // returns the string version of the field the value in the enum represents
  // denoted with the @SerializedName.value annotation, hyphenated unless hyphenate is false
  public static String getSerializedNameOfFieldEnum(Enum<?> fieldEnum, Optional<Boolean> hyphenate) {
    try {
      // An empty Optional means hyphenate.
      boolean hyphenateValue = hyphenate.orElse(true);

      // The field is looked up by the constant's toString, so that string must equal the
      // constant's name, and the field must carry @SerializedName.
      String serializedNameOfField = fieldEnum.getDeclaringClass().getDeclaredField(fieldEnum.toString())
        .getAnnotation(SerializedName.class).value();
      // For example, "MoveItem" becomes "move-item".
      String hyphenSerializedNameOfField = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_HYPHEN, serializedNameOfField);

      // without hyphenation the serialized name is returned as it is
      if (!hyphenateValue) {
        return serializedNameOfField;
      }

      if (!hyphenateValue) {
        String errorMessage = "Before trying to serialize name of field command should know the platform";
        IllegalStateException ex = new IllegalStateException(errorMessage);
        s_logger.error(errorMessage, ex);
        throw ex;
      }

      return  hyphenSerializedNameOfField;
    } catch (NoSuchFieldException | SecurityException e) {
      s_logger.warn("Cannot find the serialized name of enum " + fieldEnum.toString());
      return null;
    }
  }

  public static <E extends Enum<E>> E getEnumValueBasedOnSerializedName(Class<E> fieldEnum, String serializedValue) {
    Field[] fields = fieldEnum.getFields();
    for (Field field : fields) {
      // This compares against the unconverted annotation value, so a hyphenated name matches only
      // if hyphenating left it unchanged. Every public field scanned needs the annotation.
      if (serializedValue.equals(field.getAnnotation(SerializedName.class).value())) {
        return Enum.valueOf(fieldEnum, field.getName());
      }
    }

    // Unlike the encoding method, a miss here throws instead of returning null.
    String errorMessage = "Failed to deserialize the pres model.\n"
      + " No serialized value \"" + serializedValue + "\" found for enum type " + fieldEnum;
    s_logger.error(errorMessage);
    throw new IllegalStateException(errorMessage);
  }
}
