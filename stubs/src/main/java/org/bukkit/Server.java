// Stand-in for a Minecraft server, driven by typed lines.
package org.bukkit;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<UUID, Player> players = new HashMap<>();
	private final Path joined;

	public Server(Path folder) throws Exception {
		Map<?, ?> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		Player.permissions = (Map<?, ?>) description.get("permissions");
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet())
			commands.put((String) name, new Command((String) name));
		joined = folder.resolve("players.txt");
		for (String name : Files.exists(joined) ? Files.readAllLines(joined) : List.<String>of())
			players.put(id(name), new Player(name, id(name), true));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, folder.resolve("plugins/" + description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(Path.of(args.length > 0 ? args[0] : "."));
		for (Scanner in = new Scanner(System.in); in.hasNextLine();)
			server.handle(in.nextLine());
	}

	public void handle(String line) throws Exception {
		String[] words = line.trim().split(" +");
		if (words[0].equals("join") && words.length > 1) {
			Player player = getOfflinePlayer(words[1]);
			if (players.putIfAbsent(player.getUniqueId(), player) == null)
				Files.writeString(joined, words[1] + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			player.online = true;
			// Op is set afresh on every join, so rejoining without op drops it; Bukkit keeps ops
			// in its ops list across sessions.
			player.op = words.length > 2 && words[2].equals("op");
			return;
		}
		Player player = players.get(id(words[0]));
		String label = words.length > 1 ? words[1].substring(1) : "";
		if (player == null || !player.online)
			System.out.println("Type join NAME [op], or NAME /command args");
		else if (commands.containsKey(label))
			commands.get(label).execute(player, label, Arrays.copyOfRange(words, 2, words.length));
		else
			player.sendMessage("Unknown command");
	}

	private static UUID id(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	public Player getOfflinePlayer(String name) {
		return players.getOrDefault(id(name), new Player(name, id(name), false));
	}

	public Player getOfflinePlayer(UUID id) {
		return players.getOrDefault(id, new Player(null, id, false));
	}

	public List<Player> getOnlinePlayers() {
		return players.values().stream().filter(Player::isOnline).toList();
	}
}
