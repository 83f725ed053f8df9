package com.elverel.test.server.VizqlAPILib.commandAPI;

import com.google.common.base.Joiner;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for representing a command that can be sent to a VizQL Server.
 */
public class Command {

  private String m_commandNamespace;
  private String m_commandName;
  private Map<String, Object> m_commandParams;

  /**
   * Construct a Command.
   *
   * @param commandNamespace the enum value for the command's namespace
   * @param commandName the enum value for the command's name
   * @param commandParams the parameters passed to the command, as a map of keys and values
   *
   * @throws NoSuchFieldException if the given commandName or commandNamespace is not valid
   * @throws SecurityException if reflection is not allowed
   */
  public <E extends Enum<E>> Command(E commandNamespace, E commandName,
      Map<String, Object> commandParams) throws NoSuchFieldException, SecurityException {
    // The namespace and name strings come from each enum constant's @SerializedName value rather
    // than its Java name, so the wire form can differ from the constant.
    m_commandNamespace = getSerializedNameOfField(commandNamespace);
    m_commandName = getSerializedNameOfField(commandName);
    m_commandParams = commandParams;
  }

  /**
   * Construct a Command from the given params specifed as a list of 'key=value' strings.
   *
   * @param commandNamespace the enum value for the command's namespace
   * @param commandName the enum value for the command's name
   * @param commandParams the parameters passed to the command, as a list of key-value pair
   *        strings of the format 'key=value'
   * @throws NoSuchFieldException if the given commandName or commandNamespace is not valid
   * @throws SecurityException if reflection is not allowed
   */
  public <E extends Enum<E>> Command(E commandNamespace, E commandName, List<String> commandParams)
    throws NoSuchFieldException, SecurityException {
    // Each entry must contain '='; an entry without one fails in listToMap with an index error
    // before any field is set.
    this(commandNamespace, commandName, listToMap(commandParams));
  }

  /**
   * Construct a Command with the given command string.
   *
   * @param commandNameSpace the value of the command's namespace
   * @param commandName the value of the command's name attribute
   * @param commandParams the parameters passed to the command, as a map of keys and values
   */
  public Command(String commandNameSpace, String commandName, Map<String, Object> commandParams) {
    m_commandNamespace = commandNameSpace;
    m_commandName = commandName;
    m_commandParams = commandParams;
  }

  /**
   * Get the value of the command's namespace.
   * @return the command namespace string
   */
  public String getCommandNamespace() {
    return m_commandNamespace;
  }

  /**
   * Get the value of the command's name.
   * @return the command name string
   */
  public String getCommandName() {
    return m_commandName;
  }

  /**
   * Get the parameters passed to this command.
   * @return the command parameters
   */
  public Map<String, Object> getCommandParams() {
    return m_commandParams;
  }

  @Override
  public String toString() {
    // Output uses "key=value" pairs joined by spaces, e.g. "ns:name a=1 b=2"; Guava's Joiner
    // throws if the params map is null.
    String paramsString = Joiner.on(" ").withKeyValueSeparator("=").join(m_commandParams);
    return String.format("%s:%s %s", m_commandNamespace, m_commandName, paramsString);
  }

  /**
   * Convert from a list of command param keys and values that are separated by '='.
   */
  private static Map<String, Object> listToMap(List<String> params) {
    Map<String, Object> commandParams = new HashMap<String, Object>();
    for (String param: params) {
      // The limit of 2 splits only at the first '=', so "filter=a=b" yields key "filter" and value
      // "a=b".
      String[] keyValue = param.split("=", 2);
      // A repeated key overwrites the earlier value, so the last occurrence of a key wins.
      commandParams.put(keyValue[0], keyValue[1]);
    }
    return commandParams;
  }

  /**
   * Get the actual string value to use in serializing the given enum value,
   * as given by the {@link SerializedName} annotation on the enum constant.
  */
  private static <E extends Enum<E>> String getSerializedNameOfField(E commandField)
      throws NoSuchFieldException, SecurityException {
    // The constant is looked up by its toString(), so an enum that overrides toString() fails with
    // NoSuchFieldException; a constant without @SerializedName makes getAnnotation return null and
    // the call throws.
    return commandField.getDeclaringClass().getDeclaredField(commandField.toString()).
    		getAnnotation(SerializedName.class).value();
  }
}
