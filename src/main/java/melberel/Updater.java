/*
 * Looks up a project's files on a web API in a background thread and takes the last entry as the
 * newest. If that entry's version text differs from the running plugin's, it saves the download
 * into the server's update folder under the plugin file's name. Errors, such as an empty list or a
 * failed download, are caught and logged only when announce is true.
 */
package melberel;

import java.io.*;
import java.net.URL;
import java.nio.file.*;

import org.bukkit.plugin.java.JavaPlugin;

import com.google.gson.*;

public class Updater {
	public enum UpdateType { DEFAULT }
	public Updater(JavaPlugin plugin, int id, File file, UpdateType type, boolean announce){
		new Thread(() -> {
			try {
				URL list = new URL(System.getProperty("updater.api", "https://servermods.forgesvc.net") + "/servermods/files?projectIds=" + id);
				JsonArray files;
				try(InputStreamReader reader = new InputStreamReader(list.openStream())){
					files = JsonParser.parseReader(reader).getAsJsonArray();
				}
				JsonObject newest = files.get(files.size() - 1).getAsJsonObject();
				String name = newest.get("name").getAsString();
				// For a name like "MOTD v2" the version is "2", the text after the last 'v'.
				String version = name.substring(name.lastIndexOf('v') + 1);
				if(version.equals(plugin.getDescription().getVersion()))return;
				File folder = plugin.getServer().getUpdateFolderFile();
				folder.mkdirs();
				try(InputStream in = new URL(newest.get("downloadUrl").getAsString()).openStream()){
					Files.copy(in, new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				if(announce)plugin.getLogger().info("Downloaded version " + version);
			} catch (Exception e) {
				if(announce)plugin.getLogger().warning("Update check failed: " + e);
			}
		}).start();
	}
}
