// Stand-in for Bukkit's Player: its messages go to standard output.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.command.CommandSender;

/**
 * Bukkit's Player is an interface; this is a plain class.
 */
public class Player implements CommandSender {
	String name;
	InetSocketAddress address;
	boolean op;

	public Player(String name, InetSocketAddress address, boolean op){
		this.name = name;
		this.address = address;
		this.op = op;
	}
	public String getName(){ return name; }
	public InetSocketAddress getAddress(){ return address; }
	public boolean isOp(){ return op; }
	public void sendMessage(String message){
		System.out.println("to " + name + ": " + message);
	}
}
