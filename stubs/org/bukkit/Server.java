// Stand-in for a Bukkit server: it loads one plug-in and takes console lines.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import javax.imageio.ImageIO;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	File folder;
	JavaPlugin plugin;
	List<Listener> listeners = new ArrayList<>();

	public Server(File folder, File pluginFile) throws Exception {
		this.folder = folder;
		URLClassLoader loader = new URLClassLoader(new URL[]{pluginFile.toURI().toURL()}, Server.class.getClassLoader());
		Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
		plugin = (JavaPlugin)loader.loadClass((String)yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, pluginFile, new File(folder, "plugins/" + yml.get("name")), new PluginDescriptionFile("" + yml.get("version")));
		plugin.onEnable();
	}
	/**
	 * Returns the server itself, whereas Bukkit gives a separate PluginManager object.
	 */
	public Server getPluginManager(){ return this; }
	/**
	 * The plugin argument is ignored here; Bukkit refuses to register events for a plugin that is
	 * not enabled.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin){ listeners.add(listener); }
	public File getUpdateFolderFile(){ return new File(folder, "plugins/update"); }
	void fire(Object event) throws Exception {
		for(Listener listener: listeners){
			for(Method method: listener.getClass().getMethods()){
				// Handlers run in registration order with no priorities, unlike Bukkit.
				if(method.isAnnotationPresent(EventHandler.class) && Arrays.equals(method.getParameterTypes(), new Class<?>[]{event.getClass()})){
					method.invoke(listener, event);
				}
			}
		}
	}
	public void console(String line) throws Exception {
		String[] words = line.trim().split(" +");
		if(words[0].equals("ping")){
			ServerListPingEvent event = new ServerListPingEvent(InetAddress.getByName(words[1]));
			fire(event);
			System.out.println("motd: " + event.getMotd() + "\nmax players: " + event.getMaxPlayers());
			File icon = new File(folder, "server-icon.png");
			if(event.getServerIcon() != null)ImageIO.write(event.getServerIcon().image(), "png", icon);
			System.out.println("icon: " + (event.getServerIcon() == null ? "none" : icon));
		}else if(words[0].equals("join")){
			InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(words[2]), 25565);
			fire(new PlayerJoinEvent(new Player(words[1], address, words.length > 3 && words[3].equals("op"))));
		}else if(!plugin.onCommand(System.out::println, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))){
			System.out.println("Unknown command.");
		}
	}
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new File(args[0]));
		Scanner in = new Scanner(System.in);
		while(in.hasNextLine()){
			try{
				server.console(in.nextLine());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
