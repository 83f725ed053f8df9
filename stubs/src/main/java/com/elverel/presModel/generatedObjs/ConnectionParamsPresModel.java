// Stands in for the product's generated presentation model of a connection's parameters, as the
// connection dialogs (004) and the sign-in dialogs (027) read it: the values a user types in.
package com.elverel.presModel.generatedObjs;

public class ConnectionParamsPresModel {
    public String server;
    public String port;
    public String database;
    public String username;
    public String password;
    public boolean requireSSL;
    public AuthenticationEnumsAuthOption currentAuthOption;
}
