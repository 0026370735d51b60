// Stand-in for the Bukkit/Spigot server API (see README): only what SimpleMinSpigotUtils calls.
package org.bukkit;

public class World {
    private final String name;

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
