/*
 * Stores named values in insertion order and renders them as "key = value" lines, or as "key:"
 * followed by the child block four spaces deeper for nested objects and arrays. Reading through
 * get replaces a string primitive that starts with "$" by the matching entry in the shared
 * SimpleMinDocument.currentVariables. The values from put, getProperties and serialize are the
 * stored, unresolved ones.
 */
package de.brilanix.value;

import de.brilanix.SimpleMinDocument;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleMinObject implements SimpleMinValue{
    private Map<String, SimpleMinValue> properties = new LinkedHashMap<>();

    public void put(String key, SimpleMinValue value){
        // Putting an existing key replaces its value but keeps its original position in the
        // output.
        properties.put(key, value);
    }

    public SimpleMinValue get(String key) {
        SimpleMinValue value = properties.get(key);
        return resolve(value);
    }

    private SimpleMinValue resolve(SimpleMinValue value) {
        if (value instanceof SimpleMinPrimitive prim) {
            Object raw = prim.getValue();
            // When no variable of that name exists, the stored primitive with its "$" text is
            // returned unchanged.
            if (raw instanceof String s && s.startsWith("$")) {
                String varName = s.substring(1);
                SimpleMinPrimitive varValue = SimpleMinDocument.currentVariables.get(varName);
                if (varValue != null) {
                    // A fresh primitive holding the variable's value is returned, so the stored
                    // entry stays as it is.
                    return new SimpleMinPrimitive(varValue.getValue());
                }
            }
        }
        return value;
    }

    public Map<String, SimpleMinValue> getProperties() {
        return properties;
    }

    @Override
    public String serialize(int indent) {
        StringBuilder sb = new StringBuilder();
        String pad = " ".repeat(indent);

        for (Map.Entry<String, SimpleMinValue> entry : properties.entrySet()) {
            sb.append(pad).append(entry.getKey());
            SimpleMinValue val = entry.getValue();

            // For example, a key "server" holding an object with a primitive "port" at indent 0
            // renders as "server:" and then "    port = ...".
            if (val instanceof SimpleMinObject || val instanceof SimpleMinArray) {
                // Wenn das Kind KEIN primitives Element ist, kommt ein : und eine neue Zeile
                sb.append(":\n").append(val.serialize(indent + 4));
            } else {
                // Erzeugt "key = value\n"
                sb.append(" = ").append(val.serialize(0)).append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return properties.toString();
    }

}
