/*
 * Holds one policy of a virtual connection as Gson parses it, with each package-private field
 * bound to the snake_case JSON key in its annotation.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.google.gson.annotations.SerializedName;

public class VConnPolicyData {
  @SerializedName("use_entitlement")
  boolean m_useEntitlement;

  @SerializedName("entitlement")
  String m_entitlement;

  @SerializedName("target")
  String m_target;

  @SerializedName("join_type")
  String m_joinType;

  @SerializedName("entitlement_column")
  String m_entitlementColumn;

  @SerializedName("target_column")
  String m_targetColumn;

  @SerializedName("policy_text")
  String m_policyText;
}
