package com.elverel.test.desktop.desktopUILib.driver.commands.servers;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Connection to one named Desktop pipe or socket. Responses arrive length-prefixed with a command
 * id and size.
 */
public interface ISocketWrapper {
    boolean isSocketValid();

    void writeToSocket(ByteBuffer message);

    // Returns by map. Key: Response ID Value: Response
    Map.Entry<Integer, String> readNextResponse() throws InterruptedException;

    void createSocket();

    void connectToSocket();

    void reset();
}
