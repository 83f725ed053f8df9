/*
 * Holds the result of one node read: either a copy of the child names or a deep copy of the node's
 * JSON data. The constructor flag tells which one was set. The other field stays null, so
 * childrenSize fails when no children were stored.
 */
package com.elverel.test.server.clients;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class ZookeeperNodeData {
	// the node either has children or it doesn't, that's it!
	private boolean m_hasChildren;
	private List<String> m_childrenNode;
	private JsonNode m_data;

	public ZookeeperNodeData(boolean hasChildren) {
		this.m_hasChildren = hasChildren;
	}

	// Standard Getters and setters
	public boolean hasChildren() {
		return m_hasChildren;
	}

	public int childrenSize() {
		return m_childrenNode.size();
	}

	public void setWithChildren(List<String> children) {
		// The list is copied, so later changes to the caller's list do not reach this object.
		this.m_childrenNode = new ArrayList<String>(children);
	}

	public List<String> getWithChildren() {
		return m_childrenNode;
	}

	public void setWithoutChildren(JsonNode data) {
		// A null argument throws here, because deepCopy is called on it.
		this.m_data = data.deepCopy();
	}

	public JsonNode getWithoutChildren() {
		return m_data;
	}
}
