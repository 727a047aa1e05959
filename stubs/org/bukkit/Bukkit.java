// Stand-in for Bukkit's static entry point.
package org.bukkit;

import java.awt.image.BufferedImage;

import org.bukkit.util.CachedServerIcon;

public class Bukkit {
	public static CachedServerIcon loadServerIcon(BufferedImage image){
		if(image.getWidth() != 64 || image.getHeight() != 64)throw new IllegalArgumentException("Icons must be 64x64");
		// Keeps the image as given with no server needed, unlike Bukkit, which passes it to the
		// running server.
		return new CachedServerIcon(image);
	}
}
