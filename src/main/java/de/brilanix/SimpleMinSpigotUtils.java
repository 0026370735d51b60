/*
 * Converts Bukkit item stacks and locations into SimpleMinObject trees and back, so they can be
 * kept in the SimpleMin format. The forward methods read the game object and write keyed
 * primitives, arrays and nested objects. The reverse methods read the same keys, cast each to
 * SimpleMinPrimitive and parse its string form, so they expect the layout the forward methods
 * produce. Item metadata sits under a nested "meta" object, and the reverse conversion applies it
 * only when that key holds an object. The class keeps no state, and every method is static.
 */
package de.brilanix;

import de.brilanix.value.SimpleMinArray;
import de.brilanix.value.SimpleMinObject;
import de.brilanix.value.SimpleMinPrimitive;
import de.brilanix.value.SimpleMinValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

public class SimpleMinSpigotUtils {

    /**
     * Konvertiert ein ItemStack in ein SimpleMinObject.
     */
    public static SimpleMinObject itemStackToSimpleMin(ItemStack item) {
        SimpleMinObject obj = new SimpleMinObject();
        // A null item yields an empty object with no material or amount entries.
        if (item == null) {
            return obj;
        }
        if (item.getType() != null) {
            // Stored as a string; simpleMinToItemStack turns it back with Material.valueOf.
            obj.put("material", new SimpleMinPrimitive(item.getType().toString()));
        }
        obj.put("amount", new SimpleMinPrimitive(item.getAmount()));

        // The "meta" object is written only when the item has metadata; without it the reverse
        // method builds a plain item and touches no metadata.
        if (item.hasItemMeta() && item.getItemMeta() != null) {
            ItemMeta meta = item.getItemMeta();
            SimpleMinObject metaObj = new SimpleMinObject();
            if (meta.hasDisplayName() && meta.getDisplayName() != null) {
                metaObj.put("displayName", new SimpleMinPrimitive(meta.getDisplayName()));
            }
            if (meta.hasLore() && meta.getLore() != null) {
                SimpleMinArray loreArray = new SimpleMinArray();
                for (String line : meta.getLore()) {
                    loreArray.add(new SimpleMinPrimitive(line));
                }
                metaObj.put("lore", loreArray);
            }
            // Enchants
            if (!meta.getEnchants().isEmpty()) {
                SimpleMinObject enchantsObj = new SimpleMinObject();
                for (Map.Entry<Enchantment, Integer> entry : meta.getEnchants().entrySet()) {
                    // Enchantments are keyed by getName, which the reverse method resolves with
                    // Enchantment.getByName, and levels are stored as integers.
                    enchantsObj.put(entry.getKey().getName(), new SimpleMinPrimitive(entry.getValue()));
                }
                metaObj.put("enchants", enchantsObj);
            }
            // Item Flags
            if (!meta.getItemFlags().isEmpty()) {
                SimpleMinArray flagsArray = new SimpleMinArray();
                for (ItemFlag flag : meta.getItemFlags()) {
                    flagsArray.add(new SimpleMinPrimitive(flag.name()));
                }
                metaObj.put("itemFlags", flagsArray);
            }
            // The item name goes under the key "localizedName", which simpleMinToItemStack passes
            // back to setItemName.
            if (meta.getItemName() != null && !meta.getItemName().isEmpty()) {
                metaObj.put("localizedName", new SimpleMinPrimitive(meta.getItemName()));
            }
            // Custom Model Data
            if (meta.hasCustomModelData()) {
                metaObj.put("customModelData", new SimpleMinPrimitive(meta.getCustomModelData()));
            }
            // Unbreakable
            metaObj.put("unbreakable", new SimpleMinPrimitive(meta.isUnbreakable()));
            // Persistent Data
            if (!meta.getPersistentDataContainer().getKeys().isEmpty()) {
                SimpleMinObject pdcObj = new SimpleMinObject();
                for (NamespacedKey key : meta.getPersistentDataContainer().getKeys()) {
                    // Each key is read as a string, and keys for which this yields null are left
                    // out of the output.
                    String value = meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
                    if (value != null) {
                        // Verwende Namespace als Prefix zur Eindeutigkeit
                        pdcObj.put(key.getNamespace() + ":" + key.getKey(), new SimpleMinPrimitive(value));
                    }
                }
                metaObj.put("persistentData", pdcObj);
            }
            obj.put("meta", metaObj);
        }
        return obj;
    }

    /**
     * Konvertiert ein SimpleMinObject zurück in ein ItemStack.
     *
     * @param obj    SimpleMinObject, das die Item-Daten enthält.
     * @param plugin Ein Plugin, das für den NamespacedKey benötigt wird.
     * @return Ein ItemStack mit den Daten aus obj.
     * @throws Exception, falls ein Fehler beim Konvertieren auftritt.
     */
    public static ItemStack simpleMinToItemStack(SimpleMinObject obj, Plugin plugin) throws Exception {
        // Material.valueOf throws IllegalArgumentException for a name it does not know, and that
        // exception leaves this method.
        String materialStr = ((SimpleMinPrimitive) obj.get("material")).getValue().toString();
        Material material = Material.valueOf(materialStr);
        // The amount is parsed from the value's string form: an Integer 5 reads back as 5, while a
        // value whose string form is "5.0" makes parseInt throw NumberFormatException.
        int amount = Integer.parseInt(((SimpleMinPrimitive) obj.get("amount")).getValue().toString());
        ItemStack item = new ItemStack(material, amount);

        SimpleMinValue metaValue = obj.get("meta");
        if (metaValue instanceof SimpleMinObject metaObj) {
            // Edits to meta reach the item only through the setItemMeta call at the end of this
            // block.
            ItemMeta meta = item.getItemMeta();

            // Display Name
            if (metaObj.get("displayName") != null) {
                String displayName = ((SimpleMinPrimitive) metaObj.get("displayName")).getValue().toString();
                meta.setDisplayName(displayName);
            }
            // Lore
            if (metaObj.get("lore") instanceof SimpleMinArray) {
                SimpleMinArray loreArray = (SimpleMinArray) metaObj.get("lore");
                List<String> lore = new ArrayList<>();
                for (SimpleMinValue v : loreArray.getElements()) {
                    lore.add(((SimpleMinPrimitive) v).getValue().toString());
                }
                meta.setLore(lore);
            }
            // Enchants
            if (metaObj.get("enchants") instanceof SimpleMinObject) {
                SimpleMinObject enchantsObj = (SimpleMinObject) metaObj.get("enchants");
                for (Map.Entry<String, SimpleMinValue> entry : enchantsObj.getProperties().entrySet()) {
                    // Names that getByName does not resolve are skipped, but the level is parsed
                    // before that check, so a non-integer level throws even for an unknown name.
                    // Passing true lets levels above the normal maximum be applied.
                    Enchantment enchantment = Enchantment.getByName(entry.getKey());
                    int level = Integer.parseInt(((SimpleMinPrimitive) entry.getValue()).getValue().toString());
                    if (enchantment != null) {
                        meta.addEnchant(enchantment, level, true);
                    }
                }
            }
            // Item Flags
            if (metaObj.get("itemFlags") instanceof SimpleMinArray) {
                SimpleMinArray flagsArray = (SimpleMinArray) metaObj.get("itemFlags");
                for (SimpleMinValue v : flagsArray.getElements()) {
                    String flagName = ((SimpleMinPrimitive) v).getValue().toString();
                    // Flag names that ItemFlag.valueOf rejects are dropped one by one instead of
                    // aborting the whole conversion.
                    try {
                        ItemFlag flag = ItemFlag.valueOf(flagName);
                        meta.addItemFlags(flag);
                    } catch (IllegalArgumentException ex) {
                        // Ignoriere ungültige Flags
                    }
                }
            }
            // Localized Name
            if (metaObj.get("localizedName") != null) {
                String localizedName = ((SimpleMinPrimitive) metaObj.get("localizedName")).getValue().toString();
                meta.setItemName(localizedName);
            }
            // Custom Model Data
            if (metaObj.get("customModelData") != null) {
                int customModelData = Integer.parseInt(((SimpleMinPrimitive) metaObj.get("customModelData")).getValue().toString());
                meta.setCustomModelData(customModelData);
            }
            // Unbreakable
            if (metaObj.get("unbreakable") != null) {
                boolean unbreakable = Boolean.parseBoolean(((SimpleMinPrimitive) metaObj.get("unbreakable")).getValue().toString());
                meta.setUnbreakable(unbreakable);
            }
            // Persistent Data
            if (metaObj.get("persistentData") instanceof SimpleMinObject) {
                SimpleMinObject pdcObj = (SimpleMinObject) metaObj.get("persistentData");
                for (Map.Entry<String, SimpleMinValue> entry : pdcObj.getProperties().entrySet()) {
                    // Der Schlüssel sollte im Format "namespace:key" vorliegen
                    String keyStr = entry.getKey();
                    // The key must split into exactly two parts, so entries such as "a:b:c" or
                    // keys without a colon are skipped. The stored namespace is then dropped and
                    // the key is created under the given plugin, so "other:level" comes back as
                    // the plugin's own "level".
                    String[] parts = keyStr.split(":");
                    if (parts.length == 2) {
                        NamespacedKey key = new NamespacedKey(plugin, parts[1]);
                        String value = ((SimpleMinPrimitive) entry.getValue()).getValue().toString();
                        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, value);
                    }
                }
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Konvertiert ein Location in ein SimpleMinObject.
     */
    public static SimpleMinObject locationToSimpleMin(Location loc) {
        SimpleMinObject obj = new SimpleMinObject();
        if (loc == null) {
            return obj;
        }
        // The world is stored by name only, read through getName on the location's world.
        obj.put("world", new SimpleMinPrimitive(loc.getWorld().getName()));
        // Coordinates are written as doubles and yaw and pitch as floats, matching the parseDouble
        // and parseFloat calls in simpleMinToLocation.
        obj.put("x", new SimpleMinPrimitive(loc.getX()));
        obj.put("y", new SimpleMinPrimitive(loc.getY()));
        obj.put("z", new SimpleMinPrimitive(loc.getZ()));
        obj.put("yaw", new SimpleMinPrimitive(loc.getYaw()));
        obj.put("pitch", new SimpleMinPrimitive(loc.getPitch()));
        return obj;
    }

    /**
     * Konvertiert ein SimpleMinObject zurück in ein Location.
     *
     * @throws Exception, falls ein Fehler beim Konvertieren auftritt.
     */
    public static Location simpleMinToLocation(SimpleMinObject obj) throws Exception {
        // Each of the six keys is cast to SimpleMinPrimitive and parsed from its string form, so a
        // value such as "abc" for x makes parseDouble throw NumberFormatException.
        String worldName = ((SimpleMinPrimitive) obj.get("world")).getValue().toString();
        double x = Double.parseDouble(((SimpleMinPrimitive) obj.get("x")).getValue().toString());
        double y = Double.parseDouble(((SimpleMinPrimitive) obj.get("y")).getValue().toString());
        double z = Double.parseDouble(((SimpleMinPrimitive) obj.get("z")).getValue().toString());
        float yaw = Float.parseFloat(((SimpleMinPrimitive) obj.get("yaw")).getValue().toString());
        float pitch = Float.parseFloat(((SimpleMinPrimitive) obj.get("pitch")).getValue().toString());
        // Bukkit.getWorld returns null when no loaded world has that name, and the Location is
        // then built with a null world.
        return new Location(Bukkit.getWorld(worldName), x, y, z, yaw, pitch);
    }
}
