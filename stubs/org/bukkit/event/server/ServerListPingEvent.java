// Stand-in for Bukkit's ServerListPingEvent.
package org.bukkit.event.server;

import java.net.InetAddress;

import org.bukkit.util.CachedServerIcon;

public class ServerListPingEvent {
	InetAddress address;
	String motd;
	int maxPlayers;
	CachedServerIcon icon;

	/**
	 * Unlike Bukkit's event, this one starts with a null motd and zero max players.
	 */
	public ServerListPingEvent(InetAddress address){
		this.address = address;
	}
	public InetAddress getAddress(){ return address; }
	public String getMotd(){ return motd; }
	public void setMotd(String motd){ this.motd = motd; }
	public int getMaxPlayers(){ return maxPlayers; }
	public void setMaxPlayers(int maxPlayers){ this.maxPlayers = maxPlayers; }
	public CachedServerIcon getServerIcon(){ return icon; }
	public void setServerIcon(CachedServerIcon icon){ this.icon = icon; }
}
