// Stand-in for the Bukkit/Spigot server API (see README): only what SimpleMinSpigotUtils calls.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public final class Enchantment {
    private static final Map<String, Enchantment> byName = new HashMap<>();

    public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS");
    public static final Enchantment UNBREAKING = new Enchantment("UNBREAKING");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
        byName.put(name, this);
    }

    /** Answers null for a name the stand-in does not define. */
    public static Enchantment getByName(String name) {
        return byName.get(name);
    }

    public String getName() {
        return name;
    }
}
