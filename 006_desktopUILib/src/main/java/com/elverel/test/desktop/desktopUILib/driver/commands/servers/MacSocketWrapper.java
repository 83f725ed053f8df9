/*
 * Carries the command server's packets over a Unix domain socket file named after the pipe in the
 * temporary directory, using junixsocket. connectToSocket retries for up to 30 seconds until the
 * peer has created the file, while createSocket binds and accepts one connection. readNextResponse
 * polls for a four-byte length, reads that many bytes, and splits them into a command id, a
 * skipped size field and a UTF-16BE reply, the layout DuplexCommandServer writes.
 */
package com.elverel.test.desktop.desktopUILib.driver.commands.servers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.newsclub.net.unix.AFUNIXServerSocket;
import org.newsclub.net.unix.AFUNIXSocket;
import org.newsclub.net.unix.AFUNIXSocketAddress;

public class MacSocketWrapper implements ISocketWrapper {
    private static Logger s_logger = Logger.getLogger(MacSocketWrapper.class);
    private AFUNIXSocket m_socket = null;
    private final String m_path;
    private static final int BYTES_IN_32BIT_INT = 4;

    public MacSocketWrapper(String pipeName) {
        // The socket file is in java.io.tmpdir, which ends in a separator on macOS only.
        this.m_path = new File(System.getProperty("java.io.tmpdir"), pipeName).getPath();
    }

    @Override
    public boolean isSocketValid() {
        return m_socket != null && m_socket.isConnected();
    }

    @Override
    public void writeToSocket(ByteBuffer message) {
        try {
            // The whole backing array is written regardless of the buffer's position; an
            // IOException is only logged, so the caller is not told the send failed.
            m_socket.getOutputStream().write(message.array(), 0, message.array().length);
        } catch (IOException e) {
            s_logger.info("Exception in writeToSocket", e);
        }
    }

    @Override
    public Map.Entry<Integer, String> readNextResponse() throws InterruptedException {
        byte[] packetLengthBytes = new byte[BYTES_IN_32BIT_INT];
        int bytesRead = 0;

        // Loops until some bytes of the length prefix arrive, sleeping 10 ms per pass; an
        // interrupt during the sleep is restored so this loop ends and the check below throws.
        while (bytesRead <= 0 && !Thread.currentThread().isInterrupted()) {
            if (m_socket == null) {
                continue;
            }

            try {
                bytesRead = m_socket.getInputStream().read(packetLengthBytes, 0, BYTES_IN_32BIT_INT);
            } catch (IOException ignored) {
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("readNextResponse interrupted");
        }

        // ByteBuffer reads big-endian by default, matching the sender; bytes 00 00 00 0C give a
        // length of 12.
        int packetLength = ByteBuffer.wrap(packetLengthBytes).getInt();

        byte[] readBuffer = new byte[packetLength];
        byte[] tempReadBuffer = new byte[packetLength];

        int readPosition = 0;
        int readAmount = 0;
        // A stream read may return fewer bytes than requested, so this keeps reading until the
        // whole packet has arrived.
        while (readPosition < packetLength && !Thread.currentThread().isInterrupted()) {
            int tryToRead = packetLength - readPosition;
            try {
                readAmount = m_socket.getInputStream().read(tempReadBuffer, 0, tryToRead);
            } catch (IOException ignored) {
            }

            System.arraycopy(tempReadBuffer, 0, readBuffer, readPosition, readAmount);
            readPosition += readAmount;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(readBuffer);

        // The four bytes after the id hold the reply size, which is skipped because the decoder
        // reads to the end of the buffer anyway.
        int commandId = byteBuffer.getInt();

        // Skip the command size field
        int bufferPos = byteBuffer.position();
        byteBuffer.position(bufferPos + BYTES_IN_32BIT_INT);

        CharBuffer charCommandBuffer = StandardCharsets.UTF_16BE.decode(byteBuffer);

        String response = charCommandBuffer.toString();

        return new AbstractMap.SimpleEntry<>(commandId, response);
    }

    @Override
    public void createSocket() {
        File socketFile = new File(m_path);
        try {
            AFUNIXServerSocket serverSocket = AFUNIXServerSocket.newInstance();
            serverSocket.bind(AFUNIXSocketAddress.of(socketFile));

            // accept blocks until one peer connects; on failure m_socket stays as it was.
            m_socket = serverSocket.accept();

        } catch (IOException ignored) {
        }
    }

    @Override
    public void connectToSocket() {
        try {
            m_socket = AFUNIXSocket.newInstance();
            File socketFile = new File(m_path);

            Duration waitTime = Duration.ofSeconds(30);
            long endTime = System.currentTimeMillis() + waitTime.toMillis();

            while (true) {
                try {
                    m_socket.connect(AFUNIXSocketAddress.of(socketFile));

                    if (m_socket.isConnected()) {
                        return;
                    }

                } catch (IOException ignored) {
                }

                // The deadline is checked only after a failed attempt, so with the 250 ms pause
                // the last try can land slightly past 30 seconds.
                if (System.currentTimeMillis() > endTime) {
                    throw new IllegalStateException("Timed out waiting for the pipe to be created.");
                }

                // Wait before retrying the connection
                try {
                    // An interrupt here is swallowed, so retries continue until a connection or
                    // the deadline.
                    Thread.sleep(250);
                } catch (InterruptedException ignored) {
                }
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void reset() {
        if (m_socket != null) {
            try {
                m_socket.close();
            } catch (IOException ignored) {
            }

            // Clearing the field makes isSocketValid false, which makes the command server
            // reconnect on its next write.
            m_socket = null;
        }
    }
}
