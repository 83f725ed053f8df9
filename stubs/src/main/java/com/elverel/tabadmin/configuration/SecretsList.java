// Stand-in for the product's list of secret configuration keys: a key is secret when its last
// part names a password, a secret or a private key (e.g. "pgsql.readonly.password").
package com.elverel.tabadmin.configuration;

import java.util.regex.Pattern;

public class SecretsList {
    private static final Pattern SECRET_KEY = Pattern.compile("(?i).*(password|secret|private_key|passphrase)[^.]*$");

    public static boolean isSecret(String key) {
        return key != null && SECRET_KEY.matcher(key).matches();
    }
}
