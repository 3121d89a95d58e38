// Stand-in for the Facebook SDK's HttpMethod (Graph request method).
package com.facebook;

public enum HttpMethod {
	GET
}
