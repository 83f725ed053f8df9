package com.elverel.test.server.webclientUILib.utils;

import com.elverel.test.server.configuration.ConnectorConnection;
import com.elverel.test.server.enums.ConnectorType;
import com.elverel.test.shared.passwordutils.PasswordStoreDatabases;

import java.util.ArrayList;
import java.util.List;

public class CyberArkCredentialsUtils {
    /**
     * Given a list of ConnectorConnections this method will go through the list and look at credentials of Snowflake and Athena connections.
     * If connection has Snowflake or Athena source and hasn't already set it through CyberArk retrieval process,
     * it goes to CyberArk to retrieve its credentials.
     */
    public static List<ConnectorConnection> getUpdatedConnectionList(List<ConnectorConnection> conns) {
        // The returned list holds the same objects as the input list, in the same order, and the
        // connections in the input are changed in place.
        List<ConnectorConnection> returnList = new ArrayList<>();
        for (int i=0; i<conns.size(); i++) {
            ConnectorConnection currCon = conns.get(i);
            // Only Snowflake and Athena connections are looked up, and each only once; the flag
            // stops a second lookup from using the name that was already replaced.
            if ((currCon.getConnectorType().equals(ConnectorType.SNOWFLAKE) || currCon.getConnectorType().equals(ConnectorType.ATHENA)) && !currCon.hasRetrievedFromCyberArk()) {
                // The lookup key is "server+type+name", e.g. "host+SNOWFLAKE+user". It uses the
                // name from the credentials before they are overwritten below.
                String cyberArkName =  new StringBuilder(currCon.getServerAddress()).append("+").
                        append(currCon.getConnectorType().toString()).append("+").append(currCon.getCredentials().getName()).toString();
                String username = PasswordStoreDatabases.getDatabaseUsername(cyberArkName);
                String password = PasswordStoreDatabases.getDatabasePassword(cyberArkName);

                // Overwrites both the name and the password with the values from the store.
                currCon.getCredentials().setName(username);
                currCon.getCredentials().setPassword(password);
                currCon.setRetrievedFromCyberArk(true);
            }
            returnList.add(currCon);
        }
        return returnList;
    }
}
