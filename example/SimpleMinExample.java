/*
 * Turns an item stack and a location into SimpleMinObject trees with SimpleMinSpigotUtils, puts
 * them in the document's root, then converts them back from that in-memory root and prints the
 * results for comparison. With the stub Bukkit classes the world must first be registered through
 * Bukkit.loadWorld, and the plugin is a lambda that only supplies its name.
 */
import de.brilanix.SimpleMinDocument;
import de.brilanix.SimpleMinSpigotUtils;
import de.brilanix.value.SimpleMinObject;
import de.brilanix.value.SimpleMinPrimitive;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/**
 * Loads the config file given on the command line, prints some of its values, stores an item and
 * a location in it, reads them back, sets a variable and saves the file.
 */
public class SimpleMinExample {
    public static void main(String[] args) throws Exception {
        // The file path must be the first argument; without it args[0] throws
        // ArrayIndexOutOfBoundsException.
        SimpleMinDocument doc = new SimpleMinDocument(args[0]);
        // The cast fails with ClassCastException unless the file's top level is an object.
        SimpleMinObject root = (SimpleMinObject) doc.getRoot();
        System.out.println("Variablen: " + doc.getVariables());
        System.out.println("Baum: " + root);
        if (root.get("shop") instanceof SimpleMinObject shop) {
            System.out.println("shop.title = " + shop.get("title"));
            System.out.println("shop.price = " + shop.get("price"));
        }

        // Plugin and world come from the server; here from the stand-in in stubs/.
        Plugin plugin = () -> "SimpleMinExample";
        // loadWorld registers the world under "world", so the read-back below can find it by that
        // name.
        Location spawn = new Location(Bukkit.loadWorld("world"), 10.5, 64, -3.25, 90f, 0f);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("Excalibur");
        meta.setLore(List.of("Legendary", "Attack = 5"));
        meta.addEnchant(Enchantment.SHARPNESS, 5, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        // The key's namespace is the plugin name in lower case, "simpleminexample"; reading back
        // needs an equal key and the same STRING type, else get gives null.
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "owner"), PersistentDataType.STRING, "Steve");
        // getItemMeta hands out a copy, so the edits reach the sword only here.
        sword.setItemMeta(meta);

        root.put("sword", SimpleMinSpigotUtils.itemStackToSimpleMin(sword));
        root.put("spawn", SimpleMinSpigotUtils.locationToSimpleMin(spawn));

        // The plugin is passed so persistent-data keys are rebuilt in its namespace.
        ItemStack back = SimpleMinSpigotUtils.simpleMinToItemStack((SimpleMinObject) root.get("sword"), plugin);
        Location backSpawn = SimpleMinSpigotUtils.simpleMinToLocation((SimpleMinObject) root.get("spawn"));
        System.out.println("Item: " + back.getType() + " x" + back.getAmount() + ", " + back.getItemMeta().getDisplayName()
                + ", " + back.getItemMeta().getLore() + ", SHARPNESS " + back.getItemMeta().getEnchants().get(Enchantment.SHARPNESS)
                + ", " + back.getItemMeta().getItemFlags() + ", owner " + back.getItemMeta().getPersistentDataContainer()
                .get(new NamespacedKey(plugin, "owner"), PersistentDataType.STRING));
        System.out.println("Location: " + backSpawn.getWorld().getName() + " " + backSpawn.getX() + " " + backSpawn.getY()
                + " " + backSpawn.getZ() + " " + backSpawn.getYaw() + " " + backSpawn.getPitch());

        doc.setVariable("saved", new SimpleMinPrimitive(true));
        doc.save();
        System.out.println("Gespeichert: " + doc.getPath());
    }
}
