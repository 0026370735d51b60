/*
 * Holds two public, mutable flags, prettyPrint and autoSort, set together through the constructor.
 */
package de.brilanix.value;

public class SimpleMinOptions {
    public boolean prettyPrint;
    public boolean autoSort;

    public SimpleMinOptions(boolean prettyPrint, boolean autoSort)
    {
        this.prettyPrint = prettyPrint;
        this.autoSort = autoSort;
    }
}
