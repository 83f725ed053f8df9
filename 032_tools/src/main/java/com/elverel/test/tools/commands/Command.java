package com.elverel.test.tools.commands;

import com.google.gson.Gson;
import com.elverel.test.scout.serialization.EnumSerializationHelper;
import com.elverel.test.tools.logmanager.CommandLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

/**
 * Base of all commands. Parameters are found by reflection on public fields whose declared type is
 * exactly CommandParameterValuePair; subclass fields must be public or they are not sent.
 */
public abstract class Command {

	private static Gson s_gson = new Gson();
	private final String m_commandNamespace;
	private final String m_commandName;

	public Command( Enum<?> commandNamespace, Enum<?> commandName) {
	    m_commandNamespace = EnumSerializationHelper.getSerializedNameOfFieldEnum(commandNamespace, Optional.empty());
	    m_commandName = EnumSerializationHelper.getSerializedNameOfFieldEnum(commandName, Optional.empty());
	}

	public String getCommandName() {
		return m_commandName;
	}

	public String getCommandNamespace() {
		return m_commandNamespace;
	}

	/***
	 * Return a string that represents the command. Uses the JSON representation
	 * as default.
	 *
	 * @return returns a string of the command.
	 */
	@Override
	public String toString() {
		// JSON is the default; the plain string form is produced only on request.
		return toString(false);
	}

	/***
	 * Return a string that represents the command.
	 *
	 * @param forceDesktopCommandString
	 *            - forces the string representation of the command if
	 *            set to true.
	 * @return returns a string of the command.
	 */
	public String toString(boolean forceDesktopCommandString) {
		try {
			if (forceDesktopCommandString) {
				return getCommandStringRepresentation();
			} else {
				return getCommandJsonRepresentation();
			}
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException
								| IllegalAccessException e) {
			CommandLogger.logCommandWarning(this, e);
		}
		// Reflection failures are logged and give null instead of being thrown.
		return null;
	}

	/*
	 * Returns a command string consisting of the namespace, name and any params the command may have.
	 * If any of the params are not set, or if the param is optional and not set, it will not be
	 * included the returned command string.
	 *
	 */
	private String getCommandStringRepresentation() throws NoSuchFieldException, SecurityException,
						IllegalArgumentException, IllegalAccessException {
		return serializeCommandHeader()
		               + serializeParamsAsString();
	}

	/*
	 *  Returns a command string consisting of the command namespace, name
	 *  and any params the command may or may not have.
	 */
	private String getCommandJsonRepresentation()
	        throws IllegalArgumentException, IllegalAccessException {
		StringBuilder sb = new StringBuilder();

		String commandParams = new JSONObject(generateMapOfCommandParams(getClass().getFields()))
		        .toString();
		// Keys are left unquoted, so the header is JavaScript-object style rather than strict
		// JSON.
		sb.append("{" + "commandNamespace: \"" + m_commandNamespace + "\", commandName: \""
		        + m_commandName + "\", commandParams: ");
		sb.append(commandParams);
		sb.append("}");

		return sb.toString();
	}

	/**
	 * Maps a parameter name to its value; nested parameter lists become nested maps.
	 *
	 * @param commandParam the parameter to map
	 * @param useJsonFormat true when JSON strings should be serialized as JSON
	 * @return the map, or null if the parameter should be skipped
	 */
	private HashMap<String, Object> generateMapOfCommandParamValuePair(
	                CommandParameterValuePair<?> commandParam,
	                boolean useJsonFormat) {
		HashMap<String, Object> commandParamMap = new HashMap<String, Object>();

		// A list whose first element is a pair is flattened into one nested map; inner pairs with
		// the same name overwrite each other.
		if (isInnerTypeCollectionOfCommandParameters(commandParam)) {
			Map<String, Object> commandParamMapNested = new HashMap<String, Object>();
			@SuppressWarnings("unchecked")
			List<CommandParameterValuePair<?>> list = (List<CommandParameterValuePair<?>>) commandParam
			                .getValue();
			for (Object commandParamObj : list) {
				HashMap<String, Object> innerCommandParamMap = generateMapOfCommandParamValuePair(
				                (CommandParameterValuePair<?>) commandParamObj,
				                useJsonFormat);
				if (innerCommandParamMap != null) {
					commandParamMapNested.putAll(innerCommandParamMap);
				}
			}
			commandParamMap.put(commandParam.getParameterName(), commandParamMapNested);
		} else {

			Object value = generateMapCommandParamNonList(commandParam, useJsonFormat);
			if (value == null) {
				return null;
			}

			commandParamMap.put(commandParam.getParameterName(), value);
		}

		return commandParamMap;
	}

	private boolean isJsonString(Object value) {
		boolean isJsonString = false;
		if (value != null) {
			String possiblyJsonString = value.toString();
			// A value counts as JSON only when its text starts with { and ends with }; an array
			// string does not count.
			isJsonString = (possiblyJsonString.startsWith("{") && possiblyJsonString.endsWith("}"));
		}
		return isJsonString;
	}

    private Object generateMapCommandParamNonList(CommandParameterValuePair<?> cp, boolean useJsonFormat) {
		Object value = null;
		// Only check for json string when useJsonFormat is true.
		if (isInnerTypeCollectionOfString(cp) || (useJsonFormat && isJsonString(cp.getValue()))) {
			value = s_gson.toJson(cp.getValue());
		} else {
			if (cp.getValue() == null) {
				// A null value becomes an empty string, which stays in the map, while an empty
				// string value set directly is dropped.
				value = "";
			} else {
				value = cp.getValue();
				// don't pass empty param strings if they aren't of list type
				if (value instanceof String && ((String) value).isEmpty()) {
					return null;
				}
			}
		}
		return value;
    }

	/**
	 * Generates a map of the command's parameters, optionally serializing
	 * JSON string values as JSON.
	 *
	 * @param fields
	 * @param useJsonFormat
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private HashMap<String, Object> generatePossiblyJsonMapOfCommandParams(Field[] fields, boolean useJsonFormat)
	                throws IllegalArgumentException, IllegalAccessException {

		HashMap<String, Object> commandParamMap = new HashMap<String, Object>();
		HashMap<String, Object> value = null;

		// The fields argument is ignored; the fields of the runtime class are always read.
		for (Field f : getClass().getFields()) {
			// Exact type match, so subclasses of the pair type or fields typed as Object are
			// skipped.
			if (f.getType() == CommandParameterValuePair.class) {
				CommandParameterValuePair<?> cp = (CommandParameterValuePair<?>) f.get(this);

				value = generateMapOfCommandParamValuePair(cp, useJsonFormat);
				if (value != null) {
					// A null field value would throw from the nested call, since cp is not
					// null-checked here.
					commandParamMap.putAll(value);
				}
			}
		}
		return commandParamMap;
	}

	private HashMap<String, Object> generateMapOfCommandParams(Field[] fields)
	                throws IllegalArgumentException, IllegalAccessException {
		return generatePossiblyJsonMapOfCommandParams(fields, false);
	}

	/**
	 * Public JSON-mode map: JSON-looking strings are re-encoded as strings instead of being left
	 * as raw text.
	 */
	public HashMap<String, Object> generateJsonMapOfCommandParams() throws IllegalAccessException {
		return generatePossiblyJsonMapOfCommandParams(getClass().getFields(), true);
	}

	/**
	 * Header for the string form, for example DocCommands namespace and name joined as "ns:name".
	 */
	private String serializeCommandHeader() throws NoSuchFieldException, SecurityException {
		StringBuilder sb = new StringBuilder();
		sb.append(m_commandNamespace);
		sb.append(":");
		sb.append(m_commandName);

		return sb.toString();
	}

	private String serializeParamsAsString() throws NoSuchFieldException,
	                SecurityException, IllegalArgumentException, IllegalAccessException {
		StringBuilder sb = new StringBuilder();

		for (Field f : getClass().getFields()) {
			if (f.getType() == CommandParameterValuePair.class) {

				CommandParameterValuePair<?> cp;

				try {
					cp = (CommandParameterValuePair<?>) f.get(this);
					if (null == cp) {
						continue;
					}
				} catch (NullPointerException npe) {
					continue;
				}

				// Called before the null check below, so a null value throws NullPointerException
				// here, not IllegalStateException.
				String value = cp.getValue().toString();
				// Empty lists are always dropped; empty strings are dropped only on fields marked
				// optional.
				if (value.equals("[]") ||
						(value.isEmpty() && f.isAnnotationPresent(
								IOptionalParameter.class))) {
					continue;
				}
				sb.append(" ");
				sb.append(cp.getParameterName());
				sb.append("=");
				if (isInnerTypeCollectionOfCommandParameters(cp)) {
					sb.append(serializeEachInnerParamAsJson((List<?>) cp.getValue()));
				} else {
					// Values that look like JSON arrays of objects, such as field encodings, are
					// written without quotes; others are quoted as "value".
					if (!value.startsWith("[{")) {
						sb.append("\"");
					}
					// guard against null pointer exceptions to the
					// command parameter value
					if (cp.getValue() == null) {
						throw new IllegalStateException();
					}
					sb.append(cp.getValue());
					if (!value.endsWith("}]")) {
						sb.append("\"");
					}
				}
			}
		}

		return sb.toString();
	}

	@SuppressWarnings("rawtypes")
    private String serializeEachInnerParamAsJson(List<?> array) {
		StringBuilder sb = new StringBuilder();

		sb.append("{");

		Boolean first = true;
		Iterator iter;
		if (array != null && array.size() > 0) {
			iter = array.iterator();
			while(iter.hasNext()) {
				if (!first) {
					sb.append(",");
				}  else {
					first = false;
			    }
				sb.append(iter.next());
			}
		}
		sb.append("}");

		return sb.toString();
	}

	private static boolean isInnerTypeCollectionOf(CommandParameterValuePair<?> commandParam, Type t) {
		if (commandParam.getValue() != null && commandParam.getValue() instanceof List) {
			@SuppressWarnings("rawtypes")
			List<?> list = (List) commandParam.getValue();
			Iterator<?> iterator = list.iterator();
			if (iterator.hasNext()) {
				Object o = iterator.next();
				// Only the first element is checked, and it must be exactly of type t; a null
				// first element throws.
				return o.getClass() == t;
			}
		}
		return false;
	}

	private static boolean isInnerTypeCollectionOfCommandParameters(
			CommandParameterValuePair<?> commandParam) {
		return isInnerTypeCollectionOf(commandParam, CommandParameterValuePair.class);
	}

	private static boolean isInnerTypeCollectionOfString(
			CommandParameterValuePair<?> commandParam) {
		return isInnerTypeCollectionOf(commandParam, String.class);
	}

	public static Gson getGsonInstance(){
		return s_gson;
	}

}
