/*
 * Implemented by document values, which render themselves as text at a given indent.
 */
package de.brilanix.value;

public interface SimpleMinValue {
    String serialize(int indent);
}
