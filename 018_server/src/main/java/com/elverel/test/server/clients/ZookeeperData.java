/*
 * Opens a Curator connection to one ZooKeeper server and reads a single node, fixed at
 * construction. The constructor builds and starts the client, so getData can be called right away;
 * the caller must call close to release the connection, as ZookeeperClient does in a finally
 * block. getData returns the child names when there are any, and otherwise the node's bytes parsed
 * as JSON.
 */
package com.elverel.test.server.clients;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryNTimes;
import org.apache.zookeeper.KeeperException;

public class ZookeeperData {
	private String 	m_path;
	private String 	m_server;
	private String 	m_username;
	private String 	m_password;
	private String 	m_port;
	private CuratorFramework m_zookeeperClient;
	private final ObjectMapper m_objectMapper = new ObjectMapper();

	private static final String S_DELIMITER = ":";
	private static final int S_ZKRETRYLIMIT = 5;
	private static final int S_ZKRETRYDELAY = 500;

	private static final int S_ZKSESSIONTIMEOUT = 4000;
	private static final int S_ZKCONNECTIONTIMEOUT = 2000;

	public ZookeeperData(String path, String hostname, String port) throws Exception {
		this.m_path = path;
		this.m_server = hostname;
		this.m_port = port;

		// A failed operation is retried up to five times, with 500 ms between attempts.
		RetryPolicy retryPolicy = new RetryNTimes(S_ZKRETRYLIMIT, S_ZKRETRYDELAY);

		CuratorFramework zkClient = CuratorFrameworkFactory
				.builder()
				.connectString(hostname + S_DELIMITER + port)
				.sessionTimeoutMs(S_ZKSESSIONTIMEOUT)
				.connectionTimeoutMs(S_ZKCONNECTIONTIMEOUT)
				.retryPolicy(retryPolicy).build();

		// The client has to be started before any operation can run on it.
		zkClient.start();

		this.m_zookeeperClient = zkClient;
	}

	public void close() {
		m_zookeeperClient.close();
	}

	// Returns the child names if the node has children, otherwise the node's data parsed as JSON
	public ZookeeperNodeData getData() throws Exception {
		ZookeeperNodeData result = null;

		try {
			List<String> children = m_zookeeperClient.getChildren().forPath(m_path);

			// When the node has children, only their names are returned and the node's own data is
			// not read.
			if (children.size() > 0) {
				result = new ZookeeperNodeData(true);
				result.setWithChildren(children);
				return result;
			}

			byte[] byteData = m_zookeeperClient.getData().forPath(m_path);

			// Malformed bytes raise a JsonParseException, which is not a JsonMappingException. It
			// therefore leaves this method as a checked exception rather than being wrapped below.
			JsonNode rootNode = m_objectMapper.readTree(byteData);

			result = new ZookeeperNodeData(false);
			result.setWithoutChildren(rootNode);

			return result;

		}
		catch (KeeperException.NoNodeException e) {
			// Turning this into a RuntimeException lets ZookeeperClient log a missing node and
			// return null.
			throw new RuntimeException(String.format("Cannot find node at path %s", m_path), e);
		}
		catch (JsonMappingException e) {
			throw new RuntimeException(String.format("The data at path %s cannot be mapped into a map", m_path), e);
		}
	}
}
