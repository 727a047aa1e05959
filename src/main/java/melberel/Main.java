/*
 * Personalises the server-list entry: when a player joins, the plugin stores their name in the
 * config, keyed by their IP address. When that address later pings the server, it shows a MOTD
 * with the name filled in. The icon is either that player's face or a configured image. The join
 * handler writes the address-to-name entries and the ping handler reads them. The /motd command
 * edits the MOTD texts, max players and image URL, saving and reloading after each change so later
 * pings see it. Icons are fetched over the network on every ping, and a failed read leaves the
 * ping's default icon.
 */
package melberel;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.CachedServerIcon;

public class Main extends JavaPlugin implements Listener{
	public void onEnable(){
		getServer().getPluginManager().registerEvents(this, this);
		// Only writes the bundled config when no config file exists yet, so the keys read below
		// have starting values.
		saveDefaultConfig();
		if(getConfig().getBoolean("AutoUpdate")){
			new Updater(this, 58416, getFile(), Updater.UpdateType.DEFAULT, true);
		}
	}
	/**
	 * Downloads the image a second time and scales it onto a 64x64 canvas. If the read throws, img
	 * stays null and null is returned to the caller.
	 */
	public BufferedImage resizeImage(URL urlimage){
	    BufferedImage img = null;
	    try {
	    	img = ImageIO.read(urlimage);
			  // Server icons must be 64x64. TYPE_INT_ARGB keeps transparent pixels transparent.
			  BufferedImage resizedImage = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
			  Graphics2D g = resizedImage.createGraphics();
			 
			  // Src copies source pixels including alpha rather than blending them over the blank
			  // canvas.
			  g.setComposite(AlphaComposite.Src);
			 
			  g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
			    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			  g.setRenderingHint(RenderingHints.KEY_RENDERING,
			    RenderingHints.VALUE_RENDER_QUALITY);
			  g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			    RenderingHints.VALUE_ANTIALIAS_ON);
			  // Stretches to 64x64 without keeping aspect ratio; a 128x32 image is squeezed
			  // horizontally and stretched vertically.
			  g.drawImage(img, 0, 0, 64, 64, null);
			  g.dispose();
			  
			  img = resizedImage;
	    } catch (IOException e) {
	    }
	    return img;
	}
	@EventHandler
	public void onPing(ServerListPingEvent event){
		event.setMaxPlayers(getConfig().getInt("MaxPlayers"));
		String ip = event.getAddress().getHostAddress().replace(".", ",");
		String player = getConfig().getString(ip);
		BufferedImage img = null;
		// No entry means no player has joined from this address yet.
		if(!getConfig().isSet(ip)){
			event.setMotd(ChatColor.translateAlternateColorCodes('&', getConfig().getString("NewPlayerMOTD")));
			// New visitors always get the face looked up under the fixed name "char".
			player = "char";
			if(getConfig().getBoolean("Faces")){
				try {
					  URL url = new URL("https://minotar.net/helm/" + player + "/64.png");
					  img = ImageIO.read(url);
					  event.setServerIcon(loadIcon(img));
				} catch (IOException e) {
				}
			}else {
				try {
					  URL url = new URL(getConfig().getString("ServerImage"));
					  img = ImageIO.read(url);
					  // ImageIO.read returns null when no reader understands the data. Returning
					  // here leaves the default icon, while max players is already set.
					  if(img == null)return;
					  // Only an image of exactly 64x64 is used as read; any other size is fetched
					  // again through resizeImage.
					  if(img.getHeight() == 64 && img.getWidth() == 64){
						  event.setServerIcon(loadIcon(img));
					  }else event.setServerIcon(loadIcon(resizeImage(url)));
				} catch (IOException e) {
				}
			}
		}else{
			// Each %player% in the MOTD is replaced by the name stored for this address.
			event.setMotd(ChatColor.translateAlternateColorCodes('&', getConfig().getString("MOTD").replaceAll("%player%", player)));
			if(getConfig().getBoolean("Faces")){
				try {
					  URL url = new URL("https://minotar.net/helm/" + player + "/64.png");
					  img = ImageIO.read(url);
					  event.setServerIcon(loadIcon(img));
				} catch (IOException e) {
				}
			}else{
				try {
					  URL url = new URL(getConfig().getString("ServerImage"));
					  img = ImageIO.read(url);
					  if(img == null)return;
					  if(img.getHeight() == 64 && img.getWidth() == 64){
						  event.setServerIcon(loadIcon(img));
					  }else event.setServerIcon(loadIcon(resizeImage(url)));
				} catch (IOException e) {
				} 
			}
		}
		
	}
	/**
	 * Any exception from Bukkit is swallowed, and null is returned instead of an icon.
	 */
	public CachedServerIcon loadIcon(BufferedImage img){
		CachedServerIcon icon = null;
		try{
			icon = Bukkit.loadServerIcon(img);
		}catch(Exception ex){
		}
		return icon;
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent event){
		String ip = event.getPlayer().getAddress().getAddress().getHostAddress().replace(".", ",");
		// The first name stored for an address is kept; a different player joining later from the
		// same address does not replace it.
		if(!getConfig().isSet(ip)){
			getConfig().set(ip, event.getPlayer().getName());
			saveConfig();
			reloadConfig();
		}
		// Operators see this notice on every join.
		if(event.getPlayer().isOp())event.getPlayer().sendMessage(header + "This version of COLORMOTD is experimental please report bugs to https://plugins.example/colormotd/");
	}
	String header = ChatColor.GRAY+"["+ChatColor.GREEN+"MOTD"+ChatColor.GRAY+"] "+ChatColor.AQUA;
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("motd")){
			if(args.length == 0){
				sender.sendMessage(ChatColor.YELLOW+"=== HELP ===");
				sender.sendMessage(header + "/motd setmotd [motd message goes here [accepts color codes]]");
				sender.sendMessage(header + "/motd setnewmotd [motd to display to new users [accepts color codes]]");
				sender.sendMessage(header + "/motd setmaxplayers #");
				sender.sendMessage(header + "/motd setimage [url]");
				return true;
			}else if(args[0].equalsIgnoreCase("setmotd")){
						if(args.length > 1){
							String motd = "";
							// Every argument equal to "setmotd" is dropped, not only the first,
							// and each kept word gets a trailing space: "/motd setmotd &aHi there"
							// stores "&aHi there ".
							for(String word: args){
								if(!word.equalsIgnoreCase("setmotd")){
									motd = motd + word + " ";
								}
							}
							getConfig().set("MOTD", motd);
							saveConfig();
							reloadConfig();
							sender.sendMessage(header + "Set MOTD to: " + ChatColor.translateAlternateColorCodes('&', motd));
							return true;
						}else sender.sendMessage(header + "Error: You need to put a MOTD in.");return true;
			}else if(args[0].equalsIgnoreCase("setnewmotd")){
				if(args.length > 1){
					String motd = "";
					for(String word: args){
						if(!word.equalsIgnoreCase("setnewmotd")){
							motd = motd + word + " ";
						}
					}
					getConfig().set("NewPlayerMOTD", motd);
					saveConfig();
					reloadConfig();
					sender.sendMessage(header + "Set the new player MOTD to: " + ChatColor.translateAlternateColorCodes('&', motd));
					return true;
				}else sender.sendMessage(header + "Error: You need to put a MOTD in.");return true;
			}else if(args[0].equalsIgnoreCase("setmaxplayers")){
				// This needs exactly one number after setmaxplayers, and 0 is refused.
				if(args.length == 2 && args[1].matches("-?\\d{1,9}")){
					int maxPlayers = Integer.parseInt(args[1]);
					if(maxPlayers != 0){
					getConfig().set("MaxPlayers", maxPlayers);
					saveConfig();
					reloadConfig();
					sender.sendMessage(header + "Set the max players to " + maxPlayers);
					return true;
					}else sender.sendMessage(header + "Max players can not be 0!");return true;
				}else {
					sender.sendMessage(header + "Error: Invalid arguments.");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("setimage")){
				if(args.length == 2){
					// With Faces on, pings never use ServerImage, so setting it is refused.
					if(getConfig().getBoolean("Faces")){
						sender.sendMessage(header + "Sorry you have faces enabled as the server image!");
						return true;
					}
					BufferedImage img = null;
					try {
						  URL url = new URL(args[1]);
						  img = ImageIO.read(url);
						  // A null read counts as failure, so a URL that yields no image is not
						  // saved. A saved URL is still downloaded again on each ping.
						  if(img == null)throw new IOException();
						  getConfig().set("ServerImage", url.toString());
						  saveConfig();
						  reloadConfig();
						  sender.sendMessage(header + "Successfully set the server image.");
					} catch (IOException e) {
						sender.sendMessage(header + "There was an error getting the image.");
					}
					  return true;
				}else {
					sender.sendMessage(header + "Error: Invalid arguments.");
					return true;
				}
			}
		}else return false;
		return true;
	} 
}
