// Stand-in for the Facebook SDK's model.GraphUser: the "me" request's user fields.
package com.facebook.model;

import java.util.Map;

public class GraphUser {
	private final Map<String, Object> map;

	public GraphUser(Map<String, Object> map) {
		this.map = map;
	}

	public Map<String, Object> asMap() {
		return map;
	}

	public String getName() {
		return (String) map.get("name");
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
