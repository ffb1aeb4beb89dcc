// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private Server server;
	private Path configFile;
	private ConfigurationSection config;

	public void init(Server server, Path dataFolder) {
		this.server = server;
		configFile = dataFolder.resolve("config.yml");
	}

	public abstract void onEnable();

	public Server getServer() {
		return server;
	}

	public Command getCommand(String name) {
		return server.getPluginCommand(name);
	}

	public void saveDefaultConfig() {
		try {
			if (Files.notExists(configFile))
				Files.copy(getClass().getResourceAsStream("/config.yml"), Files.createDirectories(configFile.getParent()).resolve("config.yml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public ConfigurationSection getConfig() {
		try {
			if (config == null)
				config = new ConfigurationSection(new Yaml().load(Files.readString(configFile)));
			return config;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			// Bukkit logs a failed save instead of throwing.
			Files.writeString(configFile, new Yaml().dumpAsMap(getConfig().map));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
