package com.elverel.test.shared.passwordutils;

/**
 * Database accounts kept in the default safe of the vault, named "server+CONNECTORTYPE+user";
 * each has a user name and a password.
 */
public final class PasswordStoreDatabases
{
    private PasswordStoreDatabases()
    {
    }

    public static String getDatabaseUsername(String vaultName)
    {
        // Reads the "username" secret of the vault entry; the password getter reads "password"
        // from the same entry.
        return PasswordStore.getDefaultSafeSecret(vaultName, "username");
    }

    public static String getDatabasePassword(String vaultName)
    {
        return PasswordStore.getDefaultSafeSecret(vaultName, "password");
    }
}
