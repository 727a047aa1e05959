// Stand-in for Bukkit's JavaPlugin, set up by the stand-in Server.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	Server server;
	File file;
	File folder;
	PluginDescriptionFile description;
	FileConfiguration config;

	public void init(Server server, File file, File folder, PluginDescriptionFile description){
		this.server = server;
		this.file = file;
		this.folder = folder;
		this.description = description;
	}
	public void onEnable(){
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		return false;
	}
	public Server getServer(){ return server; }
	protected File getFile(){ return file; }
	public PluginDescriptionFile getDescription(){ return description; }
	public Logger getLogger(){ return Logger.getLogger(getClass().getName()); }
	public FileConfiguration getConfig(){
		if(config == null)reloadConfig();
		return config;
	}
	/**
	 * Loads only the file on disk, whereas Bukkit also adds the jar's config.yml as defaults, so
	 * unset keys give null or 0 here.
	 */
	public void reloadConfig(){
		config = new FileConfiguration(new File(folder, "config.yml"));
	}
	public void saveConfig(){
		getConfig().save();
	}
	public void saveDefaultConfig(){
		File target = new File(folder, "config.yml");
		if(target.exists())return;
		folder.mkdirs();
		try(InputStream in = getClass().getResourceAsStream("/config.yml")){
			Files.copy(in, target.toPath());
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
