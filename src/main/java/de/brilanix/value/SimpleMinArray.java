/*
 * Holds an ordered list of values and writes it as YAML-like lines, each element on its own line
 * after the current pad and "- ". Nested objects and arrays are rendered at zero indent first and
 * then re-indented, so their first line follows the dash and their remaining lines sit two spaces
 * deeper.
 */
package de.brilanix.value;

import java.util.ArrayList;
import java.util.List;

public class SimpleMinArray implements SimpleMinValue {
    private List<SimpleMinValue> elements = new ArrayList<>();

    public SimpleMinArray() {}

    public SimpleMinArray(List<SimpleMinValue> simpleMinValues) {
        elements.addAll(simpleMinValues);
    }

    public void add(SimpleMinValue value) {
        elements.add(value);
    }

    /**
     * Returns the live backing list, so changes made through it show up in later serialization.
     */
    public List<SimpleMinValue> getElements() {
        return elements;
    }

    @Override
    public String serialize(int indent) {
        StringBuilder sb = new StringBuilder();
        String pad = " ".repeat(indent);

        for (SimpleMinValue element : elements) {
            sb.append(pad).append("- ");
            if (element instanceof SimpleMinObject || element instanceof SimpleMinArray) {
                String serializedChild = element.serialize(0); // Kinder erstmal ohne einrückung generieren
                // An empty nested value still splits into one empty line, giving a bare "- " line;
                // an object with keys a and b gives "- a = ..." and then "  b = ..." at indent 0.
                String[] lines = serializedChild.split("\n");
                sb.append(lines[0]).append("\n");

                // Einrückung bei verschachteltem Output
                String subPad = " ".repeat(indent + 2);
                for (int i = 1; i < lines.length; i++) {
                    sb.append(subPad).append(lines[i]).append("\n");
                }
            } else {
                // Simple Values einfach serialise
                sb.append(element.serialize(0)).append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return elements.toString();
    }
}
