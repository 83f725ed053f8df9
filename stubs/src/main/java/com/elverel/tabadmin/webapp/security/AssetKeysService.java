// Stand-in for the server administration API's asset key parsing: the value of the "AssetKeys"
// configuration key is a YAML mapping of key number to key, the same form as asset_keys.yml.
package com.elverel.tabadmin.webapp.security;

import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class AssetKeysService {
    public static Map<Integer, String> parseConfigString(String assetKeys) throws Exception {
        Object parsed = new Yaml().load(assetKeys);
        if (!(parsed instanceof Map)) {
            throw new IllegalArgumentException("Asset keys are not a mapping of number to key: " + assetKeys);
        }
        Map<Integer, String> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) parsed).entrySet()) {
            result.put(Integer.valueOf(entry.getKey().toString()), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
