package de.brilanix;

import de.brilanix.value.SimpleMinArray;
import de.brilanix.value.SimpleMinObject;
import de.brilanix.value.SimpleMinPrimitive;
import de.brilanix.value.SimpleMinValue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes an indentation-based config format: leading "$name = value" lines define
 * variables, the rest is a tree of "key:" blocks, "key = value" pairs and "-" list items, with
 * four spaces per nesting level.
 */
public class SimpleMinDocument {
    private String path;
    private SimpleMinValue root;
    private Map<String, SimpleMinPrimitive> variables = new LinkedHashMap<>();
    // Set when the file exists but could not be read or parsed; save then leaves it as it is.
    private boolean loadFailed;
    /**
     * Static, so it holds the variable map of whichever document was constructed or given a
     * variable last; the constructor and setVariable make it the same map as that document's
     * variables.
     */
    public static Map<String, SimpleMinPrimitive> currentVariables = new LinkedHashMap<>();

    public SimpleMinDocument(String path) {
        this.path = path;
        // A missing file leaves root null and a failed parse may leave it null too, so the
        // fallback below always gives an empty object rather than null.
        load();
        if (root == null) {
            root = new SimpleMinObject();
        }
        // Assigned after load so it points at the variables that parsing just filled in.
        currentVariables = variables;
    }

    // Datei laden und parsen (inkl. Variablen)
    private void load() {
        Path filePath = Paths.get(path);
        // A missing file is not an error: the document simply starts empty.
        if (!Files.exists(filePath)) return;
        try {
            String content = Files.readString(filePath, StandardCharsets.UTF_8);
            parse(content);
        } catch (Exception e) {
            loadFailed = true;
            System.err.println("Fehler beim Laden der Datei: " + e.getMessage());
        }
    }

    // Speichern der aktuellen Daten und Variablen; false, wenn nichts geschrieben wurde
    public boolean save() {
        if (loadFailed) {
            System.err.println("Fehler beim Speichern der Datei: " + path + " wurde nicht fehlerfrei geladen");
            return false;
        }
        String content = serialize();
        try {
            // TRUNCATE_EXISTING together with CREATE replaces the whole file, so anything not held
            // in root or variables is lost on save.
            Files.writeString(Paths.get(path), content, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            return true;
        } catch (IOException e) {
            System.err.println("Fehler beim Speichern der Datei: " + e.getMessage());
            return false;
        }
    }

    public SimpleMinValue getRoot() {
        return root;
    }

    public void setRoot(SimpleMinValue root) {
        this.root = root;
    }

    public Map<String, SimpleMinPrimitive> getVariables() {
        return variables;
    }

    /**
     * Makes this document's variables the current ones, so no other document's map is changed.
     */
    public void setVariable(String key, SimpleMinPrimitive value) {
        currentVariables = variables;
        variables.put(key, value);
    }

    // Serialisiert zuerst die Variablen (am Anfang) und dann den Root-Baum
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, SimpleMinPrimitive> entry : variables.entrySet()) {
            sb.append("$").append(entry.getKey()).append(" = ")
                    .append(quote(entry.getValue().getValue())).append("\n");
        }
        sb.append(root.serialize(0));
        return sb.toString();
    }

    /**
     * Only strings get quotes, so that reading the file back gives strings for them, not numbers
     * or booleans.
     */
    private String quote(Object value) {
        if (value instanceof String) {
            // Embedded quotes are not escaped.
            return "\"" + value + "\"";
        }
        return value.toString();
    }

    // Parsen, indem zuerst die Variablendefinitionen (Zeilen, die mit "$" beginnen) gelesen werden
    private void parse(String content) throws Exception {
        // Accepts both LF and CRLF line endings.
        List<String> lines = Arrays.asList(content.split("\\r?\\n"));
        int idx = 0;
        // Zuerst Variablen parsen
        while (idx < lines.size()) {
            String line = lines.get(idx).trim();
            // Blank lines and "#" or "//" comments may sit between variable lines without ending
            // the variable section.
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("//")) {
                idx++;
                continue;
            }
            if (line.startsWith("$")) {
                parseVariable(line);
                idx++;
            } else {
                break;
            }
        }
        // Danach den Rest parsen
        root = parseMapping(lines.subList(idx, lines.size()), 0);
    }

    // Parsen einer Variablendefinition, z.B. $damage = 100.0
    private void parseVariable(String line) throws Exception {
        // Splits at the first "=", so "$a = x=y" gives key "a" and token "x=y".
        int eq = line.indexOf("=");
        if (eq < 0) {
            throw new Exception("Ungültige Variablendeklaration: " + line);
        }
        // Index 1 skips the leading "$".
        String key = line.substring(1, eq).trim();
        String token = line.substring(eq + 1).trim();
        // A variable may refer to a variable defined above it, because parsePrimitive looks in the
        // map that is being filled here.
        Object value = parsePrimitive(token);
        variables.put(key, new SimpleMinPrimitive(value));
    }

    /**
     * Lines indented less than baseIndent end this mapping. Children of a "key:" line must be
     * indented by at least baseIndent + 4.
     */
    private SimpleMinObject parseMapping(List<String> lines, int baseIndent) throws Exception {
        SimpleMinObject obj = new SimpleMinObject();
        int idx = 0;
        while (idx < lines.size()) {
            String line = lines.get(idx);
            if (line.trim().isEmpty() || line.trim().startsWith("#") || line.trim().startsWith("//")) {
                idx++;
                continue;
            }
            int indent = countIndent(line);
            // Dedenting below the base means the parent block has resumed.
            if (indent < baseIndent) break;
            String trimmed = line.trim();
            if (trimmed.endsWith(":")) {
                String key = trimmed.substring(0, trimmed.length() - 1).trim();
                idx++;
                List<String> subLines = new ArrayList<>();
                // Gathers every following line indented at least four more than this level. Blank
                // and comment lines are passed over, so they neither end the block nor come first.
                while (idx < lines.size()) {
                    String sub = lines.get(idx).trim();
                    boolean skipped = sub.isEmpty() || sub.startsWith("#") || sub.startsWith("//");
                    if (!skipped && countIndent(lines.get(idx)) < baseIndent + 4) break;
                    if (!skipped) subLines.add(lines.get(idx));
                    idx++;
                }
                // The block is a list when its first line starts with "-".
                if (!subLines.isEmpty() && subLines.get(0).trim().startsWith("-")) {
                    obj.put(key, new SimpleMinArray(parseArray(subLines, baseIndent + 4)));
                } else {
                    obj.put(key, parseMapping(subLines, baseIndent + 4));
                }
            } else if (trimmed.contains("=")) {
                int eqPos = trimmed.indexOf("=");
                String key = trimmed.substring(0, eqPos).trim();
                String token = trimmed.substring(eqPos + 1).trim();
                obj.put(key, new SimpleMinPrimitive(parsePrimitive(token)));
                idx++;
            } else {
                idx++;
            }
        }
        return obj;
    }

    /**
     * Each "-" line starts one element. Following lines indented deeper than the dash belong to
     * that element.
     */
    private List<SimpleMinValue> parseArray(List<String> lines, int baseIndent) throws Exception {
        List<SimpleMinValue> list = new ArrayList<>();
        int idx = 0;
        while (idx < lines.size()) {
            String line = lines.get(idx);
            if (line.trim().isEmpty() || line.trim().startsWith("#") || line.trim().startsWith("//")) {
                idx++;
                continue;
            }
            int indent = countIndent(line);
            if (indent < baseIndent) break;
            String trimmed = line.trim();
            // Non-dash lines at this level that are not part of an element are skipped.
            if (!trimmed.startsWith("-")) { idx++; continue; }
            int dashIndent = indent;
            String inlineContent = trimmed.substring(1).trim();
            List<String> elementBlock = new ArrayList<>();
            if (!inlineContent.isEmpty()) {
                // Indented as it would be on a line of its own, under the text after "- ".
                elementBlock.add(" ".repeat(dashIndent + 2) + inlineContent);
            }
            idx++;
            while (idx < lines.size()) {
                String nextLine = lines.get(idx);
                if (nextLine.trim().isEmpty() || nextLine.trim().startsWith("#") || nextLine.trim().startsWith("//")) {
                    idx++;
                    continue;
                }
                int nextIndent = countIndent(nextLine);
                if (nextIndent <= dashIndent) break;
                elementBlock.add(nextLine);
                idx++;
            }
            SimpleMinValue elementValue;
            // One unquoted line that looks like "k = v" or "k:" is parsed as a one-entry mapping.
            // Any other single line is taken as a scalar.
            if (elementBlock.size() == 1) {
                String single = elementBlock.get(0).trim();
                if (!single.startsWith("\"") && (single.contains("=") || single.endsWith(":"))) {
                    elementValue = parseMapping(elementBlock, dashIndent + 2);
                } else {
                    elementValue = new SimpleMinPrimitive(parsePrimitive(single));
                }
            } else {
                // The element's lines keep their own indentation, so the text after "- " and
                // the lines under it sit at dashIndent + 2.
                elementValue = parseMapping(elementBlock, dashIndent + 2);
            }
            list.add(elementValue);
        }
        return list;
    }

    // Primitive parsen, inklusive Variablenreferenz: Wenn der Token mit "$" beginnt,
    // wird der entsprechende Wert aus den Variablen geliefert.
    private Object parsePrimitive(String token) {
        // The checks go in this order: quoted string, then boolean, then int, then double, then
        // variable reference, then raw text. So "1" in quotes stays a string, and 1.0 becomes a
        // Double.
        if (token.startsWith("\"") && token.endsWith("\"") && token.length() >= 2) {
            return token.substring(1, token.length() - 1);
        }
        if ("true".equalsIgnoreCase(token) || "false".equalsIgnoreCase(token)) {
            return Boolean.parseBoolean(token);
        }
        try {
            // Integers outside the int range fall through to Double.
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(token);
            } catch (NumberFormatException e2) {
                // An unknown "$name" is kept as the literal text, including the "$".
                if (token.startsWith("$")) {
                    String var = token.substring(1);
                    if (variables.containsKey(var)) {
                        return variables.get(var).getValue();
                    }
                }
                return token;
            }
        }
    }

    /**
     * Only spaces count as indentation. A tab gives 0 and ends any nested block.
     */
    private int countIndent(String line) {
        int count = 0;
        for (char c : line.toCharArray()) {
            if (c == ' ') count++;
            else break;
        }
        return count;
    }

    public String getPath() {
        return path;
    }
}
