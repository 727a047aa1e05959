// Stand-in for Bukkit's ChatColor.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Only four colors exist in this stub; Bukkit's ChatColor has many more.
 */
public enum ChatColor {
	AQUA('b'), GRAY('7'), GREEN('a'), YELLOW('e');

	char code;

	ChatColor(char code){
		this.code = code;
	}
	public String toString(){
		return "\u00a7" + code;
	}
	public static String translateAlternateColorCodes(char alt, String text){
		return text.replaceAll(Pattern.quote("" + alt) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
	}
}
