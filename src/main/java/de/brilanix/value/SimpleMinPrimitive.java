package de.brilanix.value;

public class SimpleMinPrimitive implements SimpleMinValue {
    private Object value;

    public SimpleMinPrimitive(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Strings get double quotes, as in SimpleMinDocument's quote, so they read back as strings.
     * The caller adds the "\n".
     */
    @Override
    public String serialize(int indent) {
        // Other values print through their own toString, so 1.5 stays 1.5 and true stays true;
        // null prints as null.
        return " ".repeat(indent) + (value instanceof String ? "\"" + value + "\"" : value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
