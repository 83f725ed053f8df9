package com.elverel.test.scout.configuration;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The feature flags of a scout run, given as "Flag1=true,Flag2=false".
 */
public class FeatureFlags
{
	private final Map<String, Boolean> m_flags = new HashMap<String, Boolean>();

	/**
	 * A flag named without a value is on.
	 */
	public FeatureFlags(String featureFlags)
	{
		// A null or empty string gives no flags. split drops empty pieces, so ",," and a trailing
		// comma add nothing.
		for (String flag : StringUtils.split(StringUtils.defaultString(featureFlags), ','))
		{
			// The limit of 2 keeps any further '=' inside the value.
			String[] nameAndValue = flag.split("=", 2);
			// A later flag with the same name overwrites an earlier one. "A, B=yes, C=no" gives
			// A=true, B=true, C=false; any unrecognised text counts as false.
			m_flags.put(nameAndValue[0].trim(), nameAndValue.length == 1 || BooleanUtils.toBoolean(nameAndValue[1].trim()));
		}
	}
}
