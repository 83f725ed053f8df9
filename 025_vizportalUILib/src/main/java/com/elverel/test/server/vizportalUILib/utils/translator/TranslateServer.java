package com.elverel.test.server.vizportalUILib.utils.translator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.log4j.Logger;

public final class TranslateServer {
	/**
	 * Shared by the keepalive, heartbeat and kill requests and never closed.
	 */
	static CloseableHttpClient s_httpClient = HttpClients.createDefault();
	protected static Logger s_logger = Logger.getLogger(TranslateServer.class);

	private static TranslateServer s_instance;
	/**
	 * Returns null, not an exception, when startup fails or is interrupted, so callers must check
	 * for null.
	 */
	public static synchronized TranslateServer getInstance() {
		if (s_instance == null) {
			try {
				s_instance = new TranslateServer();
			} catch (IOException | InterruptedException e) {
				s_logger.error(e.getMessage());
				return null;
			}
		}
		return s_instance;
	}

	private enum ServerStatus { alive, dead }

    public static URIBuilder getBaseRequestUri() {
        URIBuilder requestURI = new URIBuilder();
        // Fixed local endpoint; Translation builds its request URIs from this same base.
        requestURI.setScheme("http").setHost("localhost").setPort(9002);
        return requestURI;
    }

	/**
	 * Constructs and issues a request to the translation server's keepalive.
	 * If it is healthy then we return ServerStatus.alive. If this
	 * request times out or we otherwise get an error then we return
	 * ServerStatus.dead.
	 *
	 * This function is meant to be called as a heartbeat so the server can
	 * kill itself if it does not get a response in time.
	 */
	private ServerStatus pingAndCheckStatus() {
        URIBuilder requestURI = getBaseRequestUri();
		requestURI.setPath("/keepalive");
		HttpGet request;
		try {
			request = new HttpGet(requestURI.build());
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}

		try {
			// Any HTTP response, whatever its status, counts as alive; only an IOException means
			// dead.
			return s_httpClient.execute(request, new ResponseHandler<ServerStatus>() {
				public ServerStatus handleResponse(final HttpResponse response) throws IOException {
					return ServerStatus.alive;
				}
			});
		} catch (IOException ex) {
			return ServerStatus.dead;
		}
	}

	private void kill() {
        URIBuilder requestURI = getBaseRequestUri();
		requestURI.setPath("/kill");
		HttpPost request;
		try {
			request = new HttpPost(requestURI.build());
		}
		catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}

		// use this finally clause to trash the static instance
		try { s_httpClient.execute(request); } catch (IOException ex) { ex.printStackTrace(); }
		finally { s_instance = null; }
	}

	private void startServer() throws IOException, InterruptedException {
		// Use node to compile the translation server's typescript
		String tabRoot = System.getenv("TAB_ROOT");
		// TAB_ROOT must be set; if it is missing the path starts with "null".
		String translatorRoot = tabRoot + "/product-tests/tools/Translator/";
		Process build = 
			Runtime.getRuntime().exec(
					String.format("node %s %s -out %s -outDir %s",
								translatorRoot + "node_modules/typescript/bin/tsc",
								translatorRoot + "LocApiServer.ts", 
								translatorRoot + "main.js", 
								translatorRoot + "bin"));
		// Starts reading the compiler's output before waiting for it to exit.
		readProcessOutputToLog(build, false, null);
		build.waitFor();
		if (build.exitValue() != 0) throw new Error("translation server build failed.");
		
		// now we have the right source, let's get a runtime going
		// this semaphore allows us to block until the server is up
		Semaphore onLine = new Semaphore(0);
		// Output is drained on separate threads so the server is not blocked on a full pipe.
		Process locApiServer = 
			Runtime.getRuntime().exec(
					String.format("node %s",
							translatorRoot + "main.js"));
		// Only stdout releases the semaphore, on its first line or end of stream, so startup waits
		// for the server to print something or exit.
		readProcessOutputToLog(locApiServer, false, onLine);
		readProcessOutputToLog(locApiServer, true, null);
		
		// we're not off the hook till the server says it's up
		onLine.acquire();
	}

	/**
	 * The constructor starts the translation server if it isn't
	 * already running.
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	private TranslateServer() throws IOException, InterruptedException {
		// if the server is already up then use that
		// if not we need to get it running
		boolean wasRunning;
		// A server already answering the keepalive is reused and is not killed at shutdown.
		if (pingAndCheckStatus() == ServerStatus.dead) {
			wasRunning = false;
			startServer();
		}
		else {
			wasRunning = true;
			s_logger.info("Found running translation server, using that.");
		}
		final TranslateServer that = this;
		
		// if we started the server then we need to clean it up
		if (!wasRunning) 
			Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
				public void run() { that.kill(); }
			}));
		
		// spawn a heartbeat thread that pings the server every 30 seconds
		Thread heartbeat = new Thread(new Runnable() {
			public void run() {
				while (true) {
					int defaultTimeoutSeconds = 30;
					try { Thread.sleep(defaultTimeoutSeconds * 1000); }
					catch (InterruptedException ex) {}
					
					that.pingAndCheckStatus();
				}
			}
		});
		heartbeat.setDaemon(true);
		heartbeat.start();
	}
	
	private void readProcessOutputToLog(final Process proc, final boolean readStdError, final Semaphore onLine) {
		Thread reader = new Thread(new Runnable() {
			public void run() {
				BufferedReader processOutput = new BufferedReader(new InputStreamReader(readStdError?proc.getErrorStream():proc.getInputStream()));
				String line = null;
				while (true) {
					try {
						line = processOutput.readLine();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Released on every line, including end of stream, so a waiting acquire also
					// returns if the process dies.
					if (onLine != null) onLine.release();
					// A read error leaves line at its last value and the loop keeps reading; end
					// of stream ends the thread.
					if (line == null) return;
					if (readStdError) s_logger.error(line);
					else s_logger.info(line);
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
	}
	
	public Translation getTranslation() {
		return new Translation();
	}
}
