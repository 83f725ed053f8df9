package com.elverel.test.desktop.desktopUILib.driver.commands.servers;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.Map;

/**
 * Class holding a Windows socket.
 */
public class WindowsSocketWrapper implements ISocketWrapper {
  private static final int BYTES_IN_32BIT_INT = 4;
  private static final String WINDOWS_PIPE_PATH = "\\\\.\\pipe\\";
  private WinNT.HANDLE m_handle;
  private final String m_path;

  public WindowsSocketWrapper(String socketName) {
    this.m_path = WINDOWS_PIPE_PATH + socketName;
  }

  @Override
  public void reset() {
    // Valid only after createSocket or connectToSocket has set the handle.
    Kernel32.INSTANCE.CloseHandle(m_handle);
    m_handle = null;
  }

  @Override
  public void createSocket() {
    int bufferSize = 1024;
    m_handle =
        Kernel32.INSTANCE.CreateNamedPipe(m_path, WinBase.PIPE_ACCESS_DUPLEX, 0, 255, bufferSize,
            bufferSize, 0, null);

    // Wait for a client connection so that we know when Desktop has finished initializing
    Kernel32.INSTANCE.ConnectNamedPipe(m_handle, null);
  }

  @Override
  public void connectToSocket() {
    // CreateFile fails if the server pipe does not exist yet, so waiting comes first.
    waitForServerToExist();

    m_handle =
        Kernel32.INSTANCE.CreateFile(m_path, WinNT.GENERIC_READ | WinNT.GENERIC_WRITE, 0, null,
            WinNT.OPEN_EXISTING, 0, null);
  }

  @Override
  public boolean isSocketValid() {
    // CreateFile signals failure with INVALID_HANDLE_VALUE rather than null, so both are checked.
    return m_handle != null && !WinBase.INVALID_HANDLE_VALUE.equals(m_handle);
  }

  @Override
  public void writeToSocket(ByteBuffer message) {
    Kernel32
        .INSTANCE
        .WriteFile(m_handle, message.array(), message.array().length, null, null);
  }

  /**
   * Waits until data is available in the pipe or the thread is interrupted, then reads the next
   * response.
   */
  @Override
  public Map.Entry<Integer, String> readNextResponse() throws InterruptedException {
    IntByReference bytesAvailable = new IntByReference(0);
    byte[] peekBuffer = new byte[BYTES_IN_32BIT_INT];
    // Busy-polls with no sleep until at least one byte is waiting; only interruption breaks an
    // empty wait.
    while (bytesAvailable.getValue() == 0 && !Thread.currentThread().isInterrupted()) {
      Kernel32.INSTANCE.PeekNamedPipe(m_handle, peekBuffer, peekBuffer.length, null,
          bytesAvailable, null);
    }
    if (Thread.currentThread().isInterrupted()) {
      // The interrupted flag stays set, so callers that also check it stop as well.
      throw new InterruptedException();
    }
    return readFromPipe();
  }

  /**
   * Checks to see if the server exists and returns as soon as it does. Will wait for the server to
   * be created for up to 10 seconds before throwing an error.
   */
  private void waitForServerToExist() {
    Duration waitTime = Duration.ofSeconds(10);

    // This method will retry opening the pipe for up to waitTime duration (10 seconds)
    // because opening it before the server has finished creating the pipe fails.
    // Instead of passing along the error, we wait and try again because
    // Desktop is probably still starting up.
    //
    // If it still fails at the end of waitTime throw an error.
    long endTime = System.currentTimeMillis() + waitTime.toMillis();
    while (!Thread.currentThread().isInterrupted()) {
      try {
        RandomAccessFile pipe = new RandomAccessFile(m_path, "rw");
        pipe.close();
        // If code continues execution, was able to access server
        return;
      } catch (IOException e) {
        // Timeout is only checked after a failed open; an interrupt ends the loop and returns
        // without throwing.
        if (System.currentTimeMillis() > endTime) {
          throw new IllegalStateException("Timed out waiting for the response pipe to be created.");
        }

        // There is no connection to the pipe but we haven't waited long enough on the server
        // creating it so sleep before trying to connect again
        try {
          Thread.sleep(250);
        } catch (InterruptedException exc) {
          // Restoring the flag ends the retry loop on its next check.
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  /**
   * Reads the response from the pipe.
   *
   * @return The response from TabEvtSrv.
   */
  private Map.Entry<Integer, String> readFromPipe() {
    // Retrieve the first four bytes from the pipe to determine how many more bytes to read
    byte[] packetLengthBytes = new byte[BYTES_IN_32BIT_INT];
    readFully(packetLengthBytes);
    // ByteBuffer defaults to big-endian, matching the length prefix on the wire.
    int packetLength = ByteBuffer.wrap(packetLengthBytes).getInt();

    byte[] readBuffer = new byte[packetLength];
    readFully(readBuffer);

    // Read the id, then move position 4 bytes to skip preamble
    ByteBuffer byteBuffer = ByteBuffer.wrap(readBuffer);
    // Packet layout: 4-byte id, 4-byte preamble, then UTF-16BE text filling the rest of the
    // packet.
    int id = byteBuffer.getInt();
    byteBuffer.position(byteBuffer.position() + BYTES_IN_32BIT_INT);

    String response = StandardCharsets.UTF_16BE.decode(byteBuffer).toString();
    return new AbstractMap.SimpleEntry<>(id, response);
  }

  /**
   * Fills the buffer from the pipe. A read of the byte-mode pipe may return fewer bytes than
   * asked, so it is repeated until the buffer is full or a read fails.
   */
  private void readFully(byte[] buffer) {
    IntByReference bytesRead = new IntByReference(0);
    for (int position = 0; position < buffer.length; position += bytesRead.getValue()) {
      byte[] chunk = new byte[buffer.length - position];
      if (!Kernel32.INSTANCE.ReadFile(m_handle, chunk, chunk.length, bytesRead, null)) {
        return;
      }
      System.arraycopy(chunk, 0, buffer, position, bytesRead.getValue());
    }
  }
}
