// Stand-in for the Bukkit/Spigot server API (see README): only what SimpleMinSpigotUtils calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public final class Bukkit {
    private static final Map<String, World> worlds = new HashMap<>();

    private Bukkit() {}

    /** Answers null for a world that is not loaded. */
    public static World getWorld(String name) {
        return worlds.get(name);
    }

    /** Stand-in only: loads a world by name, as a server does at start. */
    public static World loadWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }
}
