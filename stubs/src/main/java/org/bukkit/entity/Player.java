// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player implements OfflinePlayer, CommandSender {
	public static Map<?, ?> permissions;
	private final String name;
	private final UUID id;
	private final boolean playedBefore;
	public boolean online, op;

	public Player(String name, UUID id, boolean playedBefore) {
		this.name = name;
		this.id = id;
		this.playedBefore = playedBefore;
	}

	public UUID getUniqueId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public boolean isOnline() {
		return online;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String name) {
		Object byDefault = permissions.get(name) instanceof Map<?, ?> permission ? permission.get("default") : null;
		// A default of not op grants ops here; Bukkit grants it only to non-ops.
		return Boolean.TRUE.equals(byDefault) || op && !Boolean.FALSE.equals(byDefault);
	}
}
