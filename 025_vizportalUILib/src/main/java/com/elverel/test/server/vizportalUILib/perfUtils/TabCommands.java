package com.elverel.test.server.vizportalUILib.perfUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public final class TabCommands {
	/**
	 * Fixed port and path of the agent endpoint, joined with the host in the constructor to form
	 * the server URL.
	 */
	private final String m_tableauServerXmlRpcPort = "9532";
	private final String m_xmlRpcUri = "RPC2";
	private String m_tableauServerXmlRpcUrl;
	private String m_tabadminPath;
	private XmlRpcClientConfigImpl m_clientConfig;
	private XmlRpcClient m_rpcClient;
	protected static Logger s_logger = Logger.getLogger(TabCommands.class);

	public TabCommands(final String host, String tabadminPath) 
	throws MalformedURLException, XmlRpcException  {	
		m_tableauServerXmlRpcUrl = String.format("http://%s:%s/%s", host, m_tableauServerXmlRpcPort, m_xmlRpcUri);
		// A directory becomes the executable path, e.g. C:\bin becomes C:\bin\tabadmin.exe, while
		// a path already ending in tabadmin.exe is kept; the suffix check is case-sensitive.
		if (!tabadminPath.endsWith("tabadmin.exe")) {
			tabadminPath = FilenameUtils.concat(tabadminPath, "tabadmin.exe");
		}
		m_tabadminPath = tabadminPath;

		// init must run first because setTabadminPath uses the m_rpcClient it creates.
		init();
		setTabadminPath();
	}

	private void init() throws MalformedURLException {
		m_clientConfig = new XmlRpcClientConfigImpl();		
		m_clientConfig.setServerURL(new URL(m_tableauServerXmlRpcUrl));
		
		m_rpcClient = new XmlRpcClient();		
		m_rpcClient.setConfig(m_clientConfig);
	}
	
	private void setTabadminPath() throws XmlRpcException {
		List<String> params = new ArrayList<>(1);			
		params.add(m_tabadminPath);		
		// The agent replies with a single string, which is logged as-is; any other reply type
		// fails the cast with ClassCastException.
		String msg = (String) 	m_rpcClient.execute("set_path2tabadmin", params);
		s_logger.info(msg);
	}

	private Object[] runTabadminCommand(String command, ArrayList<String> param) throws XmlRpcException {
		// The reply is cast to an array, and each element's toString is joined with ", " including
		// a trailing separator, e.g. [stopped, ok] logs "stopped, ok, ".
		Object rawMsgArray[] = (Object[]) m_rpcClient.execute(command, param);
		StringBuilder sb = new StringBuilder();
		// Log the server's output messages as one comma separated line
		for (Object obj: rawMsgArray) {
			sb.append(obj.toString()).append(", ");
		}
		
		s_logger.info(sb.toString());
		return rawMsgArray;		
	}

	/**
	 * Overload for argument-less commands; the returned messages are only logged, not handed back.
	 */
	private void runTabadminCommand(String command) throws XmlRpcException {
		runTabadminCommand(command, new ArrayList<String>());
	}
	
	public String getTableuServerBuild() throws XmlRpcException {
		Object version[] = (Object[]) m_rpcClient.execute("version", new ArrayList<Object>());
		// The build string is the fourth element of the version reply; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		String build = version[3].toString();
		
		// if build is in required format then return 
		Pattern pattern = Pattern.compile(".*\\.[1-9][0-9]\\.\\d{4}.\\d{4}"); //e.g. 1.18.2000.0000
		Matcher matcher = pattern.matcher(build);		
		if (matcher.find()) {
			s_logger.info("Build: " + build);
			return build;
		}
		
		// Use the BUILD_TIME if available
		String buildTime = System.getenv("BUILD_TIME");
		if (!StringUtils.isEmpty(buildTime)) {
			s_logger.info("Server returned build as " + build + ". Using BUILD_TIME environment variable as build");
			build = buildTime;
		}
		
		// if the server returned an error message instead of a build then set build string to local.0.0.0
		if (build.contains("check env.INSTALL_ROOT")) {
			s_logger.warn("Server retruned error message while trying to get the build information. Setting it to default build string");
			build = "local.0.0.0";
		}
		
		s_logger.info("Build: " + build);		
		return build;
	}	

	public void stopTableauServer() throws XmlRpcException  {
		runTabadminCommand("stop");
	}

	public void restartTableauServer() throws XmlRpcException {
		runTabadminCommand("stop");
		runTabadminCommand("start");
	}

	public void startTableauServer() throws XmlRpcException {
		runTabadminCommand("start");
	}

	public void cleanupTableauServer() throws XmlRpcException {
		runTabadminCommand("cleanup");
	}

	public void cleanupAndRestartTableauServer() throws XmlRpcException {
		// cleanup is sent between stop and start; if stop throws, neither cleanup nor start is
		// sent.
		runTabadminCommand("stop");
		runTabadminCommand("cleanup");
		runTabadminCommand("start");
	}

	public void configureTableauServer() throws XmlRpcException {
		runTabadminCommand("configure");	
	}

	public void runTabadminSet(String configKey, String configValue) throws XmlRpcException  {
		// Key then value become the two positional arguments of the remote set command.
		ArrayList<String> params = new ArrayList<String>();
		params.add(configKey);
		params.add(configValue);

		runTabadminCommand("set", params);
	}

	public void zipLog(String logpath) throws XmlRpcException {
		ArrayList<String> params = new ArrayList<String>(1);		  
		// logpath is the single argument passed to ziplogs.
		params.add(logpath);		  
		runTabadminCommand("ziplogs", params);
	}
}
