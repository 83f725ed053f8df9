/*
 * Sends a command and returns its raw string reply; reset discards connection state.
 */
package com.elverel.test.desktop.desktopUILib.driver.commands.servers;

import com.elverel.test.shared.commands.Command;

public interface ICommandServer {
    // Sends commands via this protocol
    String transmitCommand(Command<?> cmd) throws InterruptedException;

    void reset();
}
