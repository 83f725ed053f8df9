package com.elverel.test.desktop.desktopUILib.driver.events;

import com.elverel.test.desktop.desktopUILib.driver.commands.servers.ISocketWrapper;
import com.elverel.test.desktop.desktopUILib.driver.commands.servers.ThreadRunner;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.log4j.Logger;

/**
 * A server encapsulating connecting to TabEvtSrv.
 *
 * When the server is up and running, it parses events from Desktop and pushes them into a queue
 * so that callers can get and use them.
 */
public class TabEventServer {
  private static Logger s_logger = Logger.getLogger(TabEventServer.class);
  private static final String TAB_EVT_SRV = "TabEvtSrv";
  /**
   * Static, so creating a second server replaces the socket used by every instance.
   */
  private static ISocketWrapper s_eventSocket;
  private final BlockingQueue<DesktopEvent> m_eventQueue;
  private ThreadRunner m_threadRunner;

  /** Loop for thread running the connection to TabEvtSrv. */
  private final Consumer<BlockingQueue<DesktopEvent>> m_threadLoop =
      (BlockingQueue<DesktopEvent> events) -> {
        try {
          s_eventSocket.createSocket();
          DesktopEvent startedEvent =
              new DesktopEvent(DesktopEventType.TABEVTSRV_STARTED.toString());
          events.put(startedEvent);
          try {
            while (!Thread.currentThread().isInterrupted()) {
              // Only the text is used; the response id is dropped.
              Map.Entry<Integer, String> rawEvent = s_eventSocket.readNextResponse();
              DesktopEvent event = DesktopEvent.parseEvent(rawEvent.getValue());
              s_logger.info("Received event: " + event);
              events.put(event);
            }
          } catch (InterruptedException e) {
            // Interruption ends the loop; no further action needed
          }
        } catch (Exception e) {
          s_logger.error("TabEventServer hit an exception: ", e);
          // Rethrowing makes the future fail, so ThreadRunner.checkForErrors reports it on stop.
          throw new IllegalStateException(e);
        } finally {
          // The handle is closed on every exit, including interruption and errors.
          s_eventSocket.reset();
          s_logger.info("TabEventServer stopped");
        }
      };

  /**
   * Creates the server.
   *
   * @param socketWrapperFunction Creates the socket wrapper for a given socket name.
   * @param blockingQueue Queue that received events are put into.
   */
  public TabEventServer(Function<String, ISocketWrapper> socketWrapperFunction,
      BlockingQueue<DesktopEvent> blockingQueue) {
    s_eventSocket = socketWrapperFunction.apply(TAB_EVT_SRV);
    m_eventQueue = Objects.requireNonNull(blockingQueue);
    // The lambda reads the queue field at run time, after the constructor has set it.
    m_threadRunner = new ThreadRunner(() -> m_threadLoop.accept(m_eventQueue));
  }

  /**
   * @return {@link #m_eventQueue}.
   */
  public BlockingQueue<DesktopEvent> getEventQueue() {
    return m_eventQueue;
  }

  /**
   * Starts the server in a background thread.
   */
  public void start() {
    m_threadRunner.start();
  }

  /**
   * Stops the server's background thread.
   */
  public void stop() {
    m_threadRunner.stop();
  }

  /**
   * @return Whether the server is running.
   */
  public boolean isRunning() {
    return m_threadRunner.isRunning();
  }
}
