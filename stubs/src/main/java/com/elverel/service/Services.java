// Stand-in for the product's service registry: names the local transport on which the
// administration controller that listens on a given REST port offers passwordless login.
package com.elverel.service;

public class Services {
    public static String getPasswordLessLoginTransportName(String restPort) {
        return "passwordlesslogin-" + restPort;
    }
}
