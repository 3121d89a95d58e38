/*
 * Parses Alipay's pay answer string into its three braced fields, which stay "" until parse runs.
 */
package com.zallarix.plugin;

// Alipay's pay answer: resultStatus={9000};memo={...};result={...}
class AlipayResult {
	final String content;
	String resultStatus = "";
	String memo = "";
	String result = "";

	AlipayResult(String content) {
		this.content = content == null ? "" : content;
	}

	void parse() {
		resultStatus = getValue("resultStatus");
		memo = getValue("memo");
		result = getValue("result");
	}

	private String getValue(String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		// A field ends at "};"; the last field has no ";" after it, so its end falls back to the
		// last "}", and a value that cannot be bounded comes back as "".
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf('}');
		}
		return end < start ? "" : content.substring(start, end);
	}
}
