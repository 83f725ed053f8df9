/*
 * Variant of DuplexCommandServer that drops the command connection before each write, so every
 * command reconnects freshly while the response socket and reader stay up.
 */
package com.elverel.test.desktop.desktopUILib.driver.commands.servers;

import com.elverel.test.shared.commands.Command;

import java.util.function.Function;

public class ManySocketCommandServer extends DuplexCommandServer {
    public ManySocketCommandServer(Function<String, ISocketWrapper> socketWrapperFunction) {
        super(socketWrapperFunction);
    }

    @Override
    protected int writeCommandToSocket(Command<?> cmd) {
        // Every time we send a command, reset the command pipe.
        m_commandSocket.reset();
        return super.writeCommandToSocket(cmd);
    }
}
