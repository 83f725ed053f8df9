/*
 * Runs request/response over two sockets: commands go out on one as length-prefixed UTF-16BE
 * packets tagged with an increasing id, while a background thread reads replies from the other and
 * files them by id in a BlockingStore. transmitCommand writes under a lock, then blocks until the
 * reply with its id arrives, so replies may come back in any order. Sockets and the reader start
 * on the first write that finds the command socket not connected.
 */
package com.elverel.test.desktop.desktopUILib.driver.commands.servers;

import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.DesktopCommandSerializer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class DuplexCommandServer implements ICommandServer {
    private static Logger s_logger = Logger.getLogger(DuplexCommandServer.class);
    // Id assigned to each sent command
    private final AtomicInteger m_commandId = new AtomicInteger(0);

    private static final int BYTES_IN_32BIT_INT = 4;
    private static final String COMMAND_SOCKET = "TabComSrvCommand";
    private static final String RESPONSE_SOCKET = "TabComSrvResponse";

    // Command Id, Response
    private final BlockingStore<Integer, String> m_responses = new BlockingStore<>();

    /**
     * Guards writes so packets from concurrent transmitCommand calls cannot interleave on the
     * command socket; waiting for the reply happens outside the lock so other commands can be sent
     * meanwhile.
     */
    protected final Object m_commandSocketLock = new Object();
    // Command pipe that sends Desktop the command
    protected final ISocketWrapper m_commandSocket;
    // Response pipe that Desktop sends its command responses through
    private final ISocketWrapper m_responseSocket;

    private ThreadRunner m_threadRunner;

    /**
     * Runs on the ThreadRunner thread; each reply read is inserted under its command id, which
     * wakes the transmitCommand blocked on that id.
     */
    private final Consumer<ISocketWrapper> m_threadLoop = socket -> {
      try {
          s_logger.info("Starting listening to cmd responses.");
          // Only read from socket if we know it is connected
          while (socket.isSocketValid() && !Thread.currentThread().isInterrupted()) {
              Map.Entry<Integer, String> response = socket.readNextResponse();
              s_logger.info(String.format("Command Response - ID: %s, Response: %s", response.getKey(), response.getValue()));
              m_responses.insert(response.getKey(), response.getValue());
          }
      } catch (InterruptedException ignored) {
      } finally {
          s_logger.info("Stopped listening to cmd responses.");
      }
    };

    public DuplexCommandServer(Function<String, ISocketWrapper> socketWrapperFunction) {
        m_commandSocket = socketWrapperFunction.apply(COMMAND_SOCKET);
        m_responseSocket = socketWrapperFunction.apply(RESPONSE_SOCKET);
        // The reader is only built here; connectToCommandServers starts it.
        m_threadRunner = new ThreadRunner(() -> m_threadLoop.accept(m_responseSocket));
    }

    @Override
    public String transmitCommand(Command<?> cmd) throws InterruptedException {
        int commandId;
        synchronized (m_commandSocketLock) {
            commandId = writeCommandToSocket(cmd);
        }

        return getResponse(commandId);
    }

    protected int writeCommandToSocket(Command<?> cmd) {
        // Incremented before use, so the first command gets id 1.
        int commandId = m_commandId.incrementAndGet();

        if (!m_commandSocket.isSocketValid()) {
            connectToCommandServers();
        }

        String serializedCommand = DesktopCommandSerializer.serialize(cmd);

        ByteBuffer packetBytes = buildCommandPacket(commandId, serializedCommand);

        // Only the log text is redacted; the packet still carries the full command.
        String commandString = shouldRedact(serializedCommand) ? "<REDACTED: Might include password in clear text>" : serializedCommand;
        s_logger.info("Executing command: ID: " + commandId + " CMD: " + commandString);

        writeToSocket(packetBytes);

        return commandId;
    }

    private boolean shouldRedact(String logMessage) {
        return StringUtils.containsIgnoreCase(logMessage, "password")
                || StringUtils.containsIgnoreCase(logMessage, "pwd");
    }

    private void writeToSocket(ByteBuffer message) {
        m_commandSocket.writeToSocket(message);
    }

    @Override
    public void reset() {
        m_threadRunner.stop();
        m_responseSocket.reset();
        m_commandSocket.reset();
    }

    private void connectToCommandServers() {
        if (m_commandSocket.isSocketValid()) {
            return;
        }

        // The response socket is reconnected only if it is not valid, so resetting just the
        // command socket leaves the existing reply connection and reader in place.
        if (!m_responseSocket.isSocketValid()) {
            m_responseSocket.connectToSocket();
        }

        m_commandSocket.connectToSocket();

        // reset stops the reader, so the next connect after a reset starts it again.
        if (!m_threadRunner.isRunning()) {
            m_threadRunner.start();
        }
    }

    private String getResponse(int commandId) throws InterruptedException {
        return m_responses.take(commandId);
    }

    // Builds the packet: packet size, command id, command size, then the UTF-16BE command bytes
    private ByteBuffer buildCommandPacket(int commandId, String command) {
        byte[] commandBytes = command.getBytes(StandardCharsets.UTF_16BE);

        byte[] commandSizeBytes = convertIntToFourBytes(commandBytes.length);

        byte[] commandIdBytes = convertIntToFourBytes(commandId);

        // Size of the command id, the command size field and the command itself
        int commandByteLength = commandBytes.length + commandSizeBytes.length + commandIdBytes.length;
        // Example: a command "ab" encodes to 4 bytes, so this field is 4 + 4 + 4 = 12 and the
        // whole buffer is 16 bytes.
        byte[] packetSizeBytes = convertIntToFourBytes(commandByteLength);

        byte[] buffer = new byte[packetSizeBytes.length + commandByteLength];

        ByteBuffer target = ByteBuffer.wrap(buffer);
        // The socket wrapper writes the whole backing array, so the position left after these puts
        // does not matter.
        target.put(packetSizeBytes).put(commandIdBytes).put(commandSizeBytes).put(commandBytes);

        return target;
    }

    // Encodes the value as four big-endian bytes
    private byte[] convertIntToFourBytes(int length) {
        return ByteBuffer.allocate(BYTES_IN_32BIT_INT).order(ByteOrder.BIG_ENDIAN).putInt(length).array();
    }
}
