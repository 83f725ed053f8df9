package com.elverel.test.libraries.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.log4j.Logger;

public class HttpUtils {

	protected static Logger s_logger = Logger.getLogger(HttpUtils.class);
	
    private final static int HTTP_TIMEOUT_SECONDS = 60;
    
	/**
	 * Send the GET HTTP request using Apache HttpClient.
	 * Enforces a 60 second timeout.
	 * 
	 * @param url The full URL
	 * @param ssl True to use SSL, false otherwise.
	 * @return HttpResponse object with the server response.
	 * @throws RuntimeException Networking errors.
	 */
	
	public synchronized static HttpResponse httpGet(String url, boolean ssl) throws RuntimeException {
		
		HttpClient client = buildClient(ssl);
        HttpGet request = new HttpGet(url);
        HttpResponse response = null;
		try {
			s_logger.debug(String.format("Attempting to get request from URL: %s", url));
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			s_logger.error("Http GET exception", e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			s_logger.error("Http GET exception", e);
			throw new RuntimeException(e);
		}
        
        return response;
		
	}
	
	
	private static HttpClient buildClient(boolean useSSL){
		HttpParams httpParams = new BasicHttpParams();
		// The timeouts are in milliseconds, so 60 seconds becomes 60000 for both connect and
		// socket read.
		HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT_SECONDS * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT_SECONDS * 1000);
		HttpClient client = new DefaultHttpClient(httpParams);
		
		if (useSSL)
		{
			SSLSocketFactory sf = buildSSLSocketFactory();
	        // Port 443 is only the default for https URLs that give no port.
	        Scheme https = new Scheme("https", 443, sf);
	        SchemeRegistry sr = client.getConnectionManager().getSchemeRegistry();
	        sr.register(https);
		}
		
		return client;
    }
	
	public static SSLSocketFactory buildSSLSocketFactory() throws RuntimeException {
        // This is the stock factory, so it does the library's normal certificate and hostname
        // checks.
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        return sf;
    }
	
	/**
	 * Parses the http response and returns the content text as a string.
	 * 
	 * @param response HttpResponse object to parse.
	 * @return The content text as a string.
	 * @throws RuntimeException on IOExceptions.
	 */
	
	public static String parseHttpResponseText(HttpResponse response) throws RuntimeException {
		
		BufferedReader rd;
		String line = "";
		StringBuilder responseText = new StringBuilder();
		
		try {
			rd = new BufferedReader(new InputStreamReader(
				    response.getEntity().getContent()));
			// readLine strips line terminators and the lines are appended with no separator, so
			// multi-line bodies are joined into one line. The reader uses the default charset, and
			// the stream is not closed here.
			while ((line = rd.readLine()) != null) {
				responseText.append(line);
			}
		} catch (IOException e) {
			s_logger.error("HTTP Parse Exception", e);
			throw new RuntimeException(e);
		}
		
		return responseText.toString();
		
	}

	public static int parseHttpResponseCode(HttpResponse response) throws RuntimeException {
		return response.getStatusLine().getStatusCode();
	}
	
}
