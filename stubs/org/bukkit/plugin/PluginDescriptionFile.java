// Stand-in for Bukkit's PluginDescriptionFile.
package org.bukkit.plugin;

public class PluginDescriptionFile {
	String version;

	/**
	 * Holds only the version, unlike Bukkit's.
	 */
	public PluginDescriptionFile(String version){
		this.version = version;
	}
	public String getVersion(){ return version; }
}
