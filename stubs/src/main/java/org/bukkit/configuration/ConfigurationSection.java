// Stand-in for Bukkit's configuration sections.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
	public final Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	private Object get(String path) {
		Object value = map;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	public void set(String path, Object value) {
		Map<String, Object> section = map;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++)
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		section.put(keys[keys.length - 1], value);
	}

	public long getLong(String path, long def) {
		return get(path) instanceof Number number ? number.longValue() : def;
	}

	public String getString(String path) {
		return (String) get(path);
	}

	public boolean isConfigurationSection(String path) {
		return get(path) instanceof Map;
	}

	/**
	 * A missing path gives a section over null; Bukkit returns null.
	 */
	public ConfigurationSection getConfigurationSection(String path) {
		return new ConfigurationSection((Map<String, Object>) get(path));
	}

	/**
	 * deep is ignored; Bukkit with true also lists nested paths.
	 */
	public Set<String> getKeys(boolean deep) {
		return map.keySet();
	}
}
