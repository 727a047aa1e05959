// Stand-in for Bukkit's CachedServerIcon: the icon's image.
package org.bukkit.util;

import java.awt.image.BufferedImage;

public record CachedServerIcon(BufferedImage image) {
}
