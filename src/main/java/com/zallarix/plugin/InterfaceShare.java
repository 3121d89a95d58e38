/*
 * Contract the share plugins implement: configure developer info, then call share with key-value
 * share info.
 */
package com.zallarix.plugin;

import java.util.Hashtable;

public interface InterfaceShare {
	public void configDeveloperInfo(Hashtable<String, String> cpInfo);
	public void share(Hashtable<String, String> shareInfo);
	public void setDebugMode(boolean debug);
	public String getSDKVersion();
	public String getPluginVersion();
}
