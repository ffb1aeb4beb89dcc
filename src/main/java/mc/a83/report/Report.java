/*
 * Lets players file reports against other players and lets staff read them back, with all data
 * kept in the plugin's config file. onEnable turns the configured hours, minutes and seconds into
 * a cooldown in milliseconds and sends both commands to onCommand. /report stores the reason under
 * reports.<reported uuid>.<reporter uuid>, stamps delay.<reporter uuid> with the current time,
 * saves the config and alerts online staff. /checkreports reads the same reports section, either
 * for every reported player or for one player looked up by username.
 */
package mc.a83.report;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Report extends JavaPlugin implements CommandExecutor {

	/**
	 * Cooldown in milliseconds, set once in onEnable and read by every /report check.
	 */
	private long delayTime = 0;

	/**
	 * This runs when the plugin is enabled, enabs the config, depending on the custom delay time, set the delaytime as that delaytime, which is later used for checking delaytime = currentTime + delayTime > currentTime
	 */
	@Override
	public void onEnable() {
		saveDefaultConfig();
		long hours = getConfig().getLong("delayTime.hours", 0), minutes = getConfig().getLong("delayTime.minutes", 10), seconds = getConfig().getLong("delayTime.seconds", 0);
		// With the defaults of 0 hours, 10 minutes and 0 seconds this gives 10 * 60 * 1000 =
		// 600000 ms.
		delayTime = hours * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000;
		// Both commands share this executor, so onCommand tells them apart by command name.
		getCommand("checkreports").setExecutor(this);
		getCommand("report").setExecutor(this);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(command.getName().equalsIgnoreCase("report")) {
			if (sender instanceof Player && sender.hasPermission("reports.report")) {
				if (args.length >= 2) {
					// A player with no stored timestamp defaults to now minus delayTime, so the
					// sum equals now and passes; otherwise the last report time plus the cooldown
					// must not be later than now, e.g. a report at 1000000 with a 600000 ms
					// cooldown blocks until 1600000.
					if (getConfig().getLong("delay." + ((Player) sender).getUniqueId(), System.currentTimeMillis() - delayTime) + delayTime <= System.currentTimeMillis()) {
						Player player = (Player) sender;
						OfflinePlayer reported = getServer().getOfflinePlayer(args[0]); //Works with usernames
						// A name lookup can return a player who never joined; only players seen
						// before or online now may be reported.
						if (!reported.hasPlayedBefore() && !reported.isOnline()) {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&7 That player has never played before!"));
							return true;
						}
						String report = "";
						// Joins every argument after the name with single spaces and no trailing
						// space, since args[0] is the reported player.
						for (int i = 1; i < args.length; i++)
							report += i == args.length - 1 ? args[i] : args[i] + " ";
						// There is one entry per reporter and reported pair, so a second report
						// from the same player replaces the earlier reason.
						getConfig().set("reports." + reported.getUniqueId().toString() + "." + player.getUniqueId().toString(), report);
						// The timestamp is written only after a successful report, so refused
						// attempts do not restart the cooldown.
						getConfig().set("delay." + player.getUniqueId().toString(), System.currentTimeMillis());
						saveConfig();
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&7 You have reported " + reported.getName() + " for " + report));
						for (Player p : getServer().getOnlinePlayers())
							if (p.hasPermission("reports.checkreports"))
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&b " + player.getName() + " has reported " + reported.getName() + " for " + report));
						return true;
					} else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&7 Please wait before submitting another report."));
						return true;
					}
				} else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&7 Need more arguments: /report <player> <reason>"));
					return true;
				}
			} else
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&7 You do not have access to this command!"));
		} else if(command.getName().equalsIgnoreCase("checkreports")) {
			if (sender instanceof Player && sender.hasPermission("reports.checkreports")) {
				if (args.length == 0) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&b Listing all reports!")); // announce you are listing all reports
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >"));
					OfflinePlayer p;
					// A missing reports section gives an empty set, so the listing prints only the
					// two header lines.
					Set<String> reports = getConfig().isConfigurationSection("reports") ? getConfig().getConfigurationSection("reports").getKeys(false) : Collections.<String>emptySet();
					for (String id : reports) {
						// Keys are parsed as UUIDs because /report writes them in that form.
						p = getServer().getOfflinePlayer(UUID.fromString(id));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&b Reports for " + p.getName()));
						Set<String> reporters = getConfig().getConfigurationSection("reports." + id).getKeys(false);
						for (String reporterId : reporters) {
							OfflinePlayer reporter = getServer().getOfflinePlayer(UUID.fromString(reporterId));
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&7    " + reporter.getName() + " reported " + p.getName() + " for " + getConfig().getString("reports." + id + "." + reporterId)));
						}
					}
				} else {
					OfflinePlayer reported = getServer().getOfflinePlayer(args[0]); //Allows you to search by username
					if (!reported.hasPlayedBefore() && !reported.isOnline()) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&7 That player has never played before!"));
						return true;
					}
					String id = reported.getUniqueId().toString();
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&b Reports for " + reported.getName())); // announce you are listing all reports for a user
					// The same empty fallback means a player with no reports gets only the header
					// line.
					Set<String> reporters = getConfig().isConfigurationSection("reports." + id) ? getConfig().getConfigurationSection("reports." + id).getKeys(false) : Collections.<String>emptySet();
					for (String reporterId : reporters) {
						OfflinePlayer reporter = getServer().getOfflinePlayer(UUID.fromString(reporterId));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&7 " + reporter.getName() + " reported " + reported.getName() + " for " + getConfig().getString("reports." + id + "." + reporterId)));
					}
				}
				return true;
			} else
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bReports&8 >&7 You do not have access to this command!"));
		}
		// Every path returns true, including denied access, so the command's usage text is never
		// shown.
		return true;
	}
}
