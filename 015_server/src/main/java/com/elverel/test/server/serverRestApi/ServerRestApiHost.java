/*
 * Binds a sign-in credentials payload (site, user, name, password, token) to XML, and keeps
 * per-thread REST handlers keyed by host and then by username. A constructor records the
 * connection details, registers an anonymous handler for the host and makes that host current for
 * the thread. signIn posts this entity and stores a handler carrying the returned token under the
 * username, making it the active handler. switchSite, signOut, setApiVersion and
 * updateHandlerToken then act on that active handler. All handler state lives in ThreadLocals, so
 * each thread must construct a host and sign in before using these calls.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestApiHandler;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.log4j.Logger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"m_site", "m_user"})
@XmlRootElement(name="credentials")
public class ServerRestApiHost extends TabRestEntity {

	// Key for each host's unauthenticated handler in its user map; getAnonymousHandler looks it up
	// under the thread's current server.
	public static final String ANONYMOUS_KEY = "::anonymous";

	private static Logger s_logger = Logger.getLogger(ServerRestApiHost.class);
    //State
    @XmlElement(name = "site", required = true)
     private ServerRestApiSite m_site;
    // Set only during a Signin call, to carry an optional run-as user id; authenticate clears it
    // in its finally block, so it is null outside sign-in.
    @XmlElement(name = "user", required = true)
     private ServerRestApiUser m_user;
    @XmlAttribute(name = "name")
    private String m_name;
    @XmlAttribute(name = "password")
    private String m_password;
    // Filled on the response entity the server returns; authenticate and switchSite read the token
    // from that returned object, not from this one.
    @XmlAttribute(name = "token")
    private String m_token;


    //Locals
    @XmlTransient private String m_scheme;
    // Also used as the key into HOSTHANDLER and as the value stored in s_currentServer.
    @XmlTransient private String m_host;
    // Relative path part such as "api/3.4" after setApiVersion("3.4"); getRelativePostUrl chooses
    // the endpoint from it.
    @XmlTransient private String m_baseUrl;
    @XmlTransient private int m_port;
    // Selects which inner user map getUserHandler, setCurrentUserHandler, authenticate and
    // switchSite use; set by the last host constructed on this thread or by setCurrentServer.
    @XmlTransient private static final ThreadLocal<String> s_currentServer = new ThreadLocal<>();
    @XmlTransient private static final ThreadLocal<String> s_currentUsername = new ThreadLocal<>();
    // Handler that sign-out, switch-site and version calls act on; null on a thread until signIn
    // or one of the handler setters has run there.
    @XmlTransient private static final ThreadLocal<TabRestApiHandler> s_handler = new ThreadLocal<>();
    // Handlers are kept per thread, keyed by host and then by username. The current server,
    // username and handler are also kept per thread.
    @XmlTransient private static final ThreadLocal<Map<String, Map<String, TabRestApiHandler>>> HOSTHANDLER =
            new ThreadLocal<Map<String, Map<String, TabRestApiHandler>>>() {
                @Override
                protected Map<String, Map<String, TabRestApiHandler>> initialValue() {
                    // Each thread starts with its own empty map, so HOSTHANDLER.get() never
                    // returns null.
                    return new HashMap<>();
                }
            };

    // Header carrying the session token; authenticate, switchSite and updateHandlerToken write it,
    // and signOut() and switchSite read it.
    @XmlTransient  private static final String AUTH_HEADER_NAME = "X-Tableau-Auth";
    @XmlTransient private String m_apiServerUrl;
    // Token that was in the active handler's headers just before the last switchSite call.
    @XmlTransient private String m_previousToken;


    // Throws when the current server has no user map or the username was never registered on this
    // thread, for example before signIn.
    public static TabRestApiHandler getUserHandler(String username) throws TabRestException {
        TabRestApiHandler userHandler = null;

        Map<String, TabRestApiHandler> map = HOSTHANDLER.get().get(s_currentServer.get());
        if (map != null && map.containsKey(username)) {
            userHandler = map.get(username);
            return userHandler;
        } else {
            throw new TabRestException("No handler found for the given username");
        }
    }
    
    // Returns the thread's active handler directly, without consulting the host map.
    public static TabRestApiHandler getCurrentUserHandler() throws TabRestException {
    	if (s_handler.get() == null) {
    		throw new TabRestException("Sign in to get the handler.");
    	}
    	return s_handler.get();
    }

    // The anonymous handler exists as soon as a host has been constructed on this thread, so it is
    // usable before any sign-in.
    public static TabRestApiHandler getAnonymousHandler() throws TabRestException {
        return getUserHandler(ANONYMOUS_KEY);
    }

    // Changes only the active user among those already signed in to the current server; the
    // current server itself stays as it is.
    public void setCurrentUserHandler(String username) throws TabRestException {
        Map<String, TabRestApiHandler> map = HOSTHANDLER.get().get(s_currentServer.get());
        if (map != null && map.containsKey(username)) {
            s_handler.set(map.get(username));
            s_currentUsername.set(username);
        } else {
            throw new TabRestException(String.format("No handler found for the given username: %s", username));
        }
    }

    // No-argument constructor for XML unmarshalling; it leaves the connection fields unset and
    // registers no handler.
    public ServerRestApiHost() {
        setClassType(this.getClass());
    }

    // The scheme is not validated, so a null scheme passes through to the URL and the handler.
    public ServerRestApiHost(String scheme, String host, int port, String baseUrl, ContentType contentType) throws TabRestException {
        if (host == null || port <= 0 || StringUtils.isBlank(baseUrl) || contentType == null) {
            throw new TabRestException("Check if Host is null or port is greater than zero or content type is null. " +
                    String.format("Scheme: %s; Host: %s; Port: %d; BaseUrl: %s", scheme, host, port, baseUrl));
        }

        serverRestApiHostClassSetUp(scheme, host, port, baseUrl);

        setClassType(this.getClass());

    }

    public ServerRestApiHost(String serverUrl, int port, String baseUrl, ContentType contentType) throws TabRestException {
    	
    	try {
			URL url = new URL(serverUrl);

			if (serverUrl == null || port <= 0 || StringUtils.isBlank(baseUrl) || contentType == null) {
			    throw new TabRestException("Check if Host is null or port is greater than zero or content type is null. " +
			            String.format("ServerUrl: %s; Host: %s; Port: %d; BaseUrl: %s", serverUrl, url.getHost(), port, baseUrl));
			}
			
			serverRestApiHostClassSetUp(url.getProtocol(), url.getHost(), port, baseUrl);
			
			setClassType(this.getClass());
			
		} catch (MalformedURLException e) {
			throw new TabRestException(e.toString());
		}

    }

    // Constructing another host for the same name replaces its anonymous handler but keeps the
    // users already signed in to it on this thread.
    private void serverRestApiHostClassSetUp(String scheme, String host, int port, String baseUrl) {
        setScheme(scheme);
        setHost(host);
        setBaseUrl(baseUrl);
        setPort(port);

        @SuppressWarnings("StringBufferReplaceableByString")
        String serverUrl = new StringBuilder().append(scheme)
                .append("://")
                .append(host)
                .append(":")
                .append(port)
                .append("/api").toString();

        m_apiServerUrl = serverUrl;
        s_logger.info(String.format("Accessing %s", serverUrl));

        //Add anonymous handler for this host; users signed in to it on this thread stay
        HOSTHANDLER.get().putIfAbsent(host, new HashMap<String, TabRestApiHandler>());
        HOSTHANDLER.get().get(host).put(ANONYMOUS_KEY,
                new TabRestApiHandler(ContentType.APPLICATION_XML, scheme, host, port, baseUrl));

        //Set this server as current server
        s_currentServer.set(host);
    }

    // On success the new handler is stored under the username and becomes active; the returned
    // entity is the server's response, whose token went into the headers.
    private ServerRestApiHost authenticate(String username, String password, String runAsUserId, String siteContentUrl,
            AuthenticationMethod authMethod) throws TabRestException {

        String oldBaseUrl = null;
        ServerRestApiHost authResponse = null;
        
        try {
            m_name = username;
            m_password = password;

            // Only Signin switches the base URL and builds a user element; other methods post with
            // the current base URL and user.
            if (authMethod.toString().equalsIgnoreCase(AuthenticationMethod.Signin.toString())) {
                //Sign-in is sent to API version 2.0; the previous base url is restored afterwards
                oldBaseUrl = getBaseUrl();
                setBaseUrl("api/2.0");
                ServerRestApiUser user = new ServerRestApiUser();
                // A blank runAsUserId leaves the user element without an id.
                if (StringUtils.isNotBlank(runAsUserId)) {
                    user.setId(runAsUserId);
                }
                setUser(user);
            }

            TabRestApiHandler trah = new TabRestApiHandler(ContentType.APPLICATION_XML, getScheme(), getHost(),
                    getPort(), getBaseUrl());
            Map<String, String> header = new HashMap<>();

            ServerRestApiSite site = new ServerRestApiSite();
            if (StringUtils.isNotBlank(siteContentUrl)) {
                site.setContentUrl(siteContentUrl);
            } else {
                // A blank content URL is sent as the empty string, which the log and error
                // messages show as "Default".
                site.setContentUrl("");
            }
            setSite(site);

            s_handler.set(trah); //sign in will fail without setting the current handler
			String siteName = StringUtils.isNotBlank(m_site.getContentUrl()) ? m_site.getContentUrl() : "Default";
			s_logger.info(String.format("Authenticating user [%s] into site [%s] using [%s]", m_name, siteName,
					authMethod.toString()));
			
			try {
				// Posts this entity, with name, password, site and user, and parses the reply back
				// into a ServerRestApiHost.
				authResponse = s_handler.get().post(this);
			} catch (TabRestException e) {
				throw new TabRestException(buildAuthenticationFailureErrorMessage(m_name, siteName, authMethod.toString()), e);
			}

            // A null reply is treated like a failed post; the message still includes the last HTTP
            // response from trah.
            if (authResponse == null) {
            	throw new TabRestException(buildAuthenticationFailureErrorMessage(m_name, siteName, authMethod.toString()));
            }

            header.put(AUTH_HEADER_NAME, authResponse.getToken());
            header.put("content-type", "application/x-www-form-urlencoded");
            // The second put replaces the first, so the map ends with content-type
            // "application/xml".
            header.put("content-type", "application/xml");

            trah.setHeaders(header);

            // Replaces any earlier handler for the same username on the current server.
            HOSTHANDLER.get().get(s_currentServer.get()).put(username, trah);

            s_handler.set(trah);
            s_currentUsername.set(username);
        } finally {
            // oldBaseUrl is non-null only for Signin; restoring it on the entity and on the active
            // handler makes later requests use the original version instead of "api/2.0", even
            // after a failure.
            if (oldBaseUrl != null) {
                setBaseUrl(oldBaseUrl);
                s_handler.get().setBaseUrlPart(oldBaseUrl);
            }
            setUser(null);
        }
        
        return authResponse;
    }

	// Reads the active handler's last response, which is trah during authenticate; it yields text
	// such as "Authenticating user [u1] into site [Default] using [Signin] failed: ... Server
	// response: [401 - <body>]".
	private static String buildAuthenticationFailureErrorMessage(String user, String siteName, String authMethod) {
		TabHttpResponse lastResponse = s_handler.get().getLastTabHttpResponse();
		@SuppressWarnings("StringBufferReplaceableByString")
		String serverResponse = new StringBuilder().append(lastResponse.getResponseCodeInt()).append(" - ")
				.append(lastResponse.getContent()).toString();

		@SuppressWarnings("StringBufferReplaceableByString")
		String errorMessage = new StringBuilder().append("Authenticating user [%s] into site [%s] using [%s] failed: ")
				.append("no auth token found to set the handler. ").append("Server response: [%s]").toString();

		return String.format(errorMessage, user, siteName, authMethod, serverResponse);
	}

    public ServerRestApiHost signIn(String username, String password, String runAsUserId, String siteContentUrl)
            throws TabRestException {
        return authenticate(username, password, runAsUserId, siteContentUrl, AuthenticationMethod.Signin);
    }
    
    // Adds authToken to the headers obtained from the active handler and posts an empty body to
    // the handler's sign-out URL; any exception, including a missing handler, becomes
    // TabRestException.
    public HttpResponse signOut(String authToken) {
        try {

            Map<String, String> headers = s_handler.get().getHeaders();
            headers.put(AUTH_HEADER_NAME, authToken);

            String absoluteUrl = getAbsoluteSignOutUrl();
            TabHttpResponse response = TabHttpRequest.post(absoluteUrl, headers, (String) null);

            // Stored so that later error messages and callers can inspect the sign-out response.
            s_handler.get().setLastTabHttpResponse(response);

            return response.getResponse();
        } catch (Exception e) {
            throw new TabRestException("Failed to signout the user.", e);
        }

    }

    // Uses the token from the last signIn, switchSite or updateHandlerToken on this thread.
    public HttpResponse signOut() {
        String authTokenFromLastRequest = s_handler.get().getHeaders().get(AUTH_HEADER_NAME);
        return signOut(authTokenFromLastRequest);
    }

    // Posts the site to auth/switchSite; a non-null reply replaces the headers with its token and
    // re-stores the handler under the current username, while a null reply leaves the headers and
    // site unchanged.
    public ServerRestApiHost switchSite(ServerRestApiSite site) {
        m_previousToken = s_handler.get().getHeaders().get(AUTH_HEADER_NAME);
        ServerRestApiHost newAuth =  s_handler.get().post(getRelativeUrlForSwitchSite(), site, this);

        if (newAuth != null) {

            Map<String, String> headers = new HashMap<>();
            headers.put(AUTH_HEADER_NAME, newAuth.getToken());
            headers.put("content-type", "application/x-www-form-urlencoded");
            headers.put("content-type", "application/xml");

            s_handler.get().setHeaders(headers);

            //update handler map
            HOSTHANDLER.get().get(s_currentServer.get()).put(s_currentUsername.get(), s_handler.get());

            setSite(site);
        }
        return newAuth;
    }
    
    public void updateHandlerToken(String token) {
    	s_handler.get().getHeaders().put(AUTH_HEADER_NAME, token);
    }

    // Uses the thread's current username; with no user yet, the blank check makes the call do
    // nothing.
    public static void setCurrentServer(String hostname) throws TabRestException {
        setCurrentServer(hostname, s_currentUsername.get());
    }

    // Does nothing if either argument is blank; the server becomes current before the username is
    // checked, so an unknown user leaves the new server current while the previous handler stays
    // active.
    public static void setCurrentServer(String hostname, String username) throws TabRestException {
        if (!StringUtils.isBlank(hostname) && !StringUtils.isBlank(username)) {
            Map<String, Map<String, TabRestApiHandler>> hostMap = HOSTHANDLER.get();
            if (hostMap == null || !hostMap.containsKey(hostname)) {
                throw new TabRestException(String.format("No handler found for the given hostname: %s", hostname));
            }
            s_currentServer.set(hostname);

            Map<String, TabRestApiHandler> userMap = hostMap.get(hostname);
            if (userMap != null && userMap.containsKey(username)) {
                s_handler.set(userMap.get(username));
                s_currentUsername.set(username);
            }
            else {
                throw new TabRestException(String.format("No handler found for the given username: %s", username));
            }
        }
    }

    // For "3.4" both this entity and the active handler get "api/3.4"; throws if no handler is
    // active.
    public void setApiVersion(String versionNumber) {

        setBaseUrl(String.format("%s/%s", "api", versionNumber));
        getCurrentUserHandler().setBaseUrlPart(String.format("%s/%s", "api", versionNumber));

    }

    //Getter and Setters

    public String getScheme() { return m_scheme; }
    public void setScheme(String scheme) { m_scheme = scheme; }
    public String getHost() { return m_host; }
    public void setHost(String host) { m_host = host; }
    public String getBaseUrl() { return m_baseUrl; }
    public void setBaseUrl(String baseUrl) { m_baseUrl = baseUrl; }
    public int getPort() { return m_port; }
    public void setPort(int port) { m_port = port; }
    public String getApiServerUrl() {return m_apiServerUrl; }


    public ServerRestApiSite getSite() { return m_site; }
    public void setSite(ServerRestApiSite value) { m_site = value; }


    public ServerRestApiUser getUser() { return m_user; }
    public void setUser(ServerRestApiUser value) { m_user = value; }


    public String getName() { return m_name; }
    public void setName(String value) { m_name = value; }


    public String getPassword() { return m_password; }
    public void setPassword(String value) { m_password = value; }


    public String getToken() { return m_token; }
    public void setToken(String value) { m_token = value; }
    
    public String getPrevToken() {return m_previousToken; }


    //Endpoints
    public String getRelativePostUrl() {
        // A base URL containing "1.0", such as "api/1.0", uses "auth/login"; others, such as
        // "api/2.0", use "auth/signin".
        if (m_baseUrl.contains("1.0")) {
            return "auth/login";
        }
        else {
            return "auth/signin";
        }
    }

    public String getRelativeUrlForSwitchSite() {
        return "auth/switchSite";
    }

    // Appends "/auth/signout" to the active handler's absolute base URL.
    public static String getAbsoluteSignOutUrl() throws MalformedURLException {
        return String.format("%s/auth/signout", s_handler.get().getAbsoluteBaseUrl());
    }


    // Always false for this entity.
    public boolean canTargetIndividualHosts() {
        return false;
    }
}
