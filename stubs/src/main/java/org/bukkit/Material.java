// Stand-in for the Bukkit/Spigot server API (see README): only what SimpleMinSpigotUtils calls.
package org.bukkit;

public enum Material {
    STONE, DIAMOND_SWORD
}
