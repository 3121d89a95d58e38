// Stand-in for the Facebook SDK's Graph Response: the answered object, or an error message.
package com.facebook;

public class Response {
	private final Object graphObject;
	private final String error;

	Response(Object graphObject, String error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public String getError() {
		return error;
	}

	public <T> T getGraphObjectAs(Class<T> cls) {
		return cls.cast(graphObject);
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + graphObject + ", error: " + error + "}";
	}
}
