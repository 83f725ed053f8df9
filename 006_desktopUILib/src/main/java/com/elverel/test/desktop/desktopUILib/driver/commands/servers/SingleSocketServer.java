package com.elverel.test.desktop.desktopUILib.driver.commands.servers;

import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.DesktopCommandSerializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Implementation of the command server that uses one socket for both transferring
 * commands and accepting responses.
 */
public class SingleSocketServer implements ICommandServer {
  private static Logger s_logger = Logger.getLogger(ICommandServer.class);
  /**
   * Length of the big-endian int that opens each response, read one byte at a time before the
   * rest.
   */
  private static final int BYTES_IN_INT = 4;
  /**
   * Only the first four bytes of this buffer are ever filled, to hold the response size.
   */
  private static final int BYTE_BUFFER_SIZE = 1028;
  private static final String RANDOM_ACCESS_FILE_NAME = "\\\\.\\pipe\\TabComSrv";


  public boolean canTransmitCommand() {
    File tabComSrv = new File(RANDOM_ACCESS_FILE_NAME);
    if (tabComSrv.exists()) {
      try {
        // Opening and closing the pipe checks whether it currently accepts connections.
        RandomAccessFile pipe = new RandomAccessFile(RANDOM_ACCESS_FILE_NAME, "rw");
        pipe.close();
        return true;
      } catch (IOException ex) {
        return false;
      }
    }
    return false;
  }

  @Override
  public void reset() {
    // Because we don't allow our socket to listen for new commands, there is nothing to do here.
  }

  /**
   * Attempts to serialize and send the command and returns the response.
   * @param cmd The prepared command to be transmitted.
   * @return String representation of the response.
   */
  @Override
  public String transmitCommand(Command<?> cmd) {
    s_logger.info("Executing command: " + cmd);
    String serializedCommand = DesktopCommandSerializer.serialize(cmd);
    return transmit(stringToByteBuffer(serializedCommand));
  }

  /**
   * Transmits the command over the {@code RandomAccessFile}. The pipe is opened and closed per
   * command. It's possible for this to fail. No exceptions are allowed to escape. The caller is
   * responsible for determining whether success occurred in any form.
   * @param message The message to send to TabComSrv.
   * @return String representation of the response.
   */
  private String transmit(ByteBuffer message) {
    // The pipe is opened and closed per command, and try-with-resources closes it on every path,
    // including failures.
    try (RandomAccessFile pipe = new RandomAccessFile(RANDOM_ACCESS_FILE_NAME, "rw")) {
      pipe.write(message.array());
      return readCommandResponse(pipe);
    } catch (FileNotFoundException e) {
      s_logger.warn("File not found " + RANDOM_ACCESS_FILE_NAME + ": " + e);
    } catch (IOException e) {
      s_logger.warn("Error in reading/writing pipe: " + e);
    }
    // An empty string is the failure signal for both open and read/write errors; callers cannot
    // tell it apart from an empty response.
    return "";
  }

  private static ByteBuffer stringToByteBuffer(String value) {
    // The command travels as UTF-16BE, so each char of the serialized string takes two bytes; a
    // 10-char command gives 20 payload bytes.
    byte[] serializedCmdBytes = value.getBytes(StandardCharsets.UTF_16BE);
    int len = serializedCmdBytes.length;
    byte[] header = getCommandRequestHeader(len);
    // For a 20-byte payload the buffer is 28 bytes: 8 header bytes followed by the payload.
    int total = len + header.length;
    byte[] sendBuffer = new byte[total];
    ByteBuffer target = ByteBuffer.wrap(sendBuffer);
    target.put(header);
    target.put(serializedCmdBytes);

    // Position is left at the end, but transmit sends the whole backing array, so the position
    // does not matter.
    return target;
  }

  /**
   * Reads the response from the pipe.
   *
   * @return The response from TabComSrv.
   */
  private static String readCommandResponse(RandomAccessFile pipe) {
    try {
      // Lets create a buffer large enough to read the most efficiently
      ByteBuffer responseBuffer;
      responseBuffer = ByteBuffer.allocate(BYTE_BUFFER_SIZE);
      responseBuffer.order(ByteOrder.BIG_ENDIAN);

      // Read in the first bytes of order to get the response size
      for (int i = 0; i < BYTES_IN_INT; i++) {
        responseBuffer.put(pipe.readByte());
      }
      // The first int counts the bytes that follow it: the 4-byte string length plus the UTF-16BE
      // text.
      int bytesToRead = responseBuffer.getInt(0);
      // A size of 4 or less carries no usable text after the inner length field.
      if (bytesToRead <= BYTES_IN_INT) {
        return "";
      }

      // Get the response
      byte[] echoResponse = new byte[bytesToRead];
      // Blocks until every requested byte has arrived, even when the response comes in several
      // chunks.
      pipe.readFully(echoResponse, 0, bytesToRead);
      // Drops the inner 4-byte string length so only the UTF-16BE text is decoded.
      echoResponse = Arrays.copyOfRange(echoResponse, BYTES_IN_INT, echoResponse.length);
      String response = new String(echoResponse, StandardCharsets.UTF_16BE);

      s_logger.info(String.format("Command response: %s", response));
      return response;
    } catch (IOException ex) {
      s_logger.error("Error in reading/writing pipe: " + ex);
    }
    return "";
  }

  /**
   * Get command request header.
   *
   * The header is an 8 byte string with the first 4 bytes representing the data packet size and
   * the remaining 4 bytes representing the QString byte count in big-endian format.
   *
   * @return A byte array representing the header.
   */
  private static byte[] getCommandRequestHeader(int len) {
    // this is the QByteArray size, which is the data packet size
    byte dataPacketSizeByte1 = (byte)((len + BYTES_IN_INT) >> 24);
    byte dataPacketSizeByte2 = (byte)(((len + BYTES_IN_INT) >> 16) & 0xff);
    byte dataPacketSizeByte3 = (byte)(((len + BYTES_IN_INT) >> 8) & 0xff);
    byte dataPacketSizeByte4 = (byte)((len + BYTES_IN_INT) & 0xff);

    // lastly is the QString Length
    byte qStringSizeByte1 = (byte)(len >> 24);
    byte qStringSizeByte2 = (byte)((len >> 16) & 0xff);
    byte qStringSizeByte3 = (byte)((len >> 8) & 0xff);
    byte qStringSizeByte4 = (byte)(((len) & 0xff));

    // build an array of packet data
    byte[] header = {dataPacketSizeByte1, dataPacketSizeByte2, dataPacketSizeByte3,
        dataPacketSizeByte4, qStringSizeByte1, qStringSizeByte2,
        qStringSizeByte3, qStringSizeByte4,};
    return header;
  }
}
