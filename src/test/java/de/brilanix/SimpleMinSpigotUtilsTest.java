/*
 * Checks both directions of SimpleMinSpigotUtils for item stacks and locations. The written trees
 * are compared through their toString form. The restoring tests first save and reload the tree
 * through a file, so the text format is exercised as well. A hand-built tree shows which unknown
 * names are dropped, and worlds exist only after the stub's Bukkit.loadWorld has registered them.
 */
package de.brilanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brilanix.value.SimpleMinArray;
import de.brilanix.value.SimpleMinObject;
import de.brilanix.value.SimpleMinPrimitive;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleMinSpigotUtilsTest {
    /**
     * Plugin declares only getName, so a lambda serves; its name in lower case, "testplugin", is
     * the namespace seen in the expected strings.
     */
    private final Plugin plugin = () -> "TestPlugin";

    /**
     * JUnit gives each test a fresh directory, so the fixed file name in throughFile never sees
     * another test's file.
     */
    @TempDir
    Path dir;

    private ItemStack sword() {
        ItemStack item = new ItemStack(Material.DIAMOND_SWORD, 2);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("Excalibur");
        meta.setLore(List.of("Legendary", "Attack = 5"));
        meta.addEnchant(Enchantment.SHARPNESS, 7, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        // The item name is written under the key localizedName, as the expected string shows.
        meta.setItemName("sword_name");
        meta.setCustomModelData(42);
        meta.setUnbreakable(true);
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "owner"), PersistentDataType.STRING, "Steve");
        item.setItemMeta(meta);
        return item;
    }

    /** Stores obj under "value" in a saved document and hands back what loads from the file. */
    private SimpleMinObject throughFile(SimpleMinObject obj) {
        SimpleMinDocument doc = new SimpleMinDocument(dir.resolve("spigot.simplemin").toString());
        ((SimpleMinObject) doc.getRoot()).put("value", obj);
        doc.save();
        // A second document on the same path parses the saved text, so the returned object comes
        // from disk, not the one put in.
        return (SimpleMinObject) ((SimpleMinObject) new SimpleMinDocument(doc.getPath()).getRoot()).get("value");
    }

    @Test
    void itemStackToSimpleMinWritesMaterialAmountAndMeta() {
        SimpleMinObject obj = SimpleMinSpigotUtils.itemStackToSimpleMin(sword());
        // The expected string also fixes the order of keys, so reordering the writes in the
        // converter fails this test.
        assertEquals("{material=DIAMOND_SWORD, amount=2, meta={displayName=Excalibur, lore=[Legendary, Attack = 5], "
                + "enchants={SHARPNESS=7}, itemFlags=[HIDE_ENCHANTS], localizedName=sword_name, customModelData=42, "
                + "unbreakable=true, persistentData={testplugin:owner=Steve}}}", obj.toString());
        assertTrue(SimpleMinSpigotUtils.itemStackToSimpleMin(null).getProperties().isEmpty());
    }

    @Test
    void simpleMinToItemStackRestoresTheSavedItem() throws Exception {
        ItemStack item = SimpleMinSpigotUtils.simpleMinToItemStack(
                throughFile(SimpleMinSpigotUtils.itemStackToSimpleMin(sword())), plugin);
        ItemMeta meta = item.getItemMeta();
        assertEquals(Material.DIAMOND_SWORD, item.getType());
        assertEquals(2, item.getAmount());
        assertEquals("Excalibur", meta.getDisplayName());
        // The lore line "Attack = 5" contains an equals sign and still comes back whole after the
        // file round trip.
        assertEquals(List.of("Legendary", "Attack = 5"), meta.getLore());
        assertEquals(Map.of(Enchantment.SHARPNESS, 7), meta.getEnchants());
        assertEquals(Set.of(ItemFlag.HIDE_ENCHANTS), meta.getItemFlags());
        assertEquals("sword_name", meta.getItemName());
        assertEquals(42, meta.getCustomModelData());
        assertTrue(meta.isUnbreakable());
        assertEquals("Steve", meta.getPersistentDataContainer().get(new NamespacedKey(plugin, "owner"), PersistentDataType.STRING));
    }

    @Test
    void simpleMinToItemStackSkipsUnknownNamesAndUsesThePluginsNamespace() throws Exception {
        SimpleMinObject meta = new SimpleMinObject();
        SimpleMinObject enchants = new SimpleMinObject();
        enchants.put("NO_SUCH_ENCHANT", new SimpleMinPrimitive(1));
        enchants.put("UNBREAKING", new SimpleMinPrimitive(3));
        meta.put("enchants", enchants);
        SimpleMinArray flags = new SimpleMinArray();
        flags.add(new SimpleMinPrimitive("NO_SUCH_FLAG"));
        flags.add(new SimpleMinPrimitive("HIDE_ATTRIBUTES"));
        meta.put("itemFlags", flags);
        SimpleMinObject pdc = new SimpleMinObject();
        pdc.put("otherplugin:owner", new SimpleMinPrimitive("Alex"));
        // With no colon this entry is dropped, while "otherplugin:owner" is kept under the given
        // plugin's namespace, as the key set below shows.
        pdc.put("broken", new SimpleMinPrimitive("x"));
        meta.put("persistentData", pdc);
        SimpleMinObject obj = new SimpleMinObject();
        obj.put("material", new SimpleMinPrimitive("STONE"));
        // Amount is the string "3"; only the meta is asserted, so this shows just that a string
        // amount does not stop the conversion.
        obj.put("amount", new SimpleMinPrimitive("3"));
        obj.put("meta", meta);

        ItemMeta result = SimpleMinSpigotUtils.simpleMinToItemStack(obj, plugin).getItemMeta();
        // NO_SUCH_ENCHANT and NO_SUCH_FLAG are skipped, while the known names are still applied.
        assertEquals(Map.of(Enchantment.UNBREAKING, 3), result.getEnchants());
        assertEquals(Set.of(ItemFlag.HIDE_ATTRIBUTES), result.getItemFlags());
        assertEquals(Set.of(new NamespacedKey(plugin, "owner")), result.getPersistentDataContainer().getKeys());
        assertEquals("Alex", result.getPersistentDataContainer().get(new NamespacedKey(plugin, "owner"), PersistentDataType.STRING));
    }

    @Test
    void locationToSimpleMinWritesWorldAndCoordinates() {
        Location loc = new Location(Bukkit.loadWorld("world"), 1.5, 64, -3, 90f, 10f);
        // The int arguments 64 and -3 print as 64.0 and -3.0 because Location keeps doubles.
        assertEquals("{world=world, x=1.5, y=64.0, z=-3.0, yaw=90.0, pitch=10.0}",
                SimpleMinSpigotUtils.locationToSimpleMin(loc).toString());
        assertTrue(SimpleMinSpigotUtils.locationToSimpleMin(null).getProperties().isEmpty());
    }

    @Test
    void simpleMinToLocationLooksUpTheWorldByName() throws Exception {
        Location saved = new Location(Bukkit.loadWorld("nether"), 1.5, 64, -3, 90f, 10f);
        Location loc = SimpleMinSpigotUtils.simpleMinToLocation(throughFile(SimpleMinSpigotUtils.locationToSimpleMin(saved)));
        // The stub keeps one World per name, so the restored world is the same instance that was
        // saved.
        assertEquals(Bukkit.getWorld("nether"), loc.getWorld());
        assertEquals(List.of(1.5, 64.0, -3.0, 90.0, 10.0), List.of(loc.getX(), loc.getY(), loc.getZ(), (double) loc.getYaw(), (double) loc.getPitch()));

        SimpleMinObject unloaded = SimpleMinSpigotUtils.locationToSimpleMin(saved);
        unloaded.put("world", new SimpleMinPrimitive("not_loaded"));
        // "not_loaded" was never registered, so the lookup gives null and the location is built
        // with a null world instead of failing.
        assertNull(SimpleMinSpigotUtils.simpleMinToLocation(unloaded).getWorld());
    }
}
