package de.brilanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brilanix.value.SimpleMinArray;
import de.brilanix.value.SimpleMinObject;
import de.brilanix.value.SimpleMinPrimitive;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleMinDocumentTest {
    @TempDir
    Path dir;

    /**
     * Every call writes the same file name, so a second load in one test replaces the first file.
     */
    private SimpleMinDocument load(String content) throws IOException {
        Path file = dir.resolve("test.simplemin");
        Files.writeString(file, content);
        return new SimpleMinDocument(file.toString());
    }

    private static SimpleMinObject root(SimpleMinDocument doc) {
        return (SimpleMinObject) doc.getRoot();
    }

    private static Object value(SimpleMinObject obj, String key) {
        return ((SimpleMinPrimitive) obj.get(key)).getValue();
    }

    /**
     * System.err is restored in finally, so a failing assertion inside run still leaves later
     * tests printing normally.
     */
    private static String stderrOf(Runnable run) {
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            run.run();
        } finally {
            System.setErr(old);
        }
        return err.toString();
    }

    @Test
    void loadsVariablesTreeAndValueTypes() throws IOException {
        // Covers both comment styles, a blank line, a variable built from another, unquoted TRUE,
        // unquoted text with a space and an unknown reference.
        SimpleMinDocument doc = load("""
                # Kommentar
                $name = "Steve"

                // noch einer
                $level = 3
                $alias = $level
                a:
                    text = "1"
                    int = 1
                    double = 1.5
                    bool = TRUE
                    raw = hello world
                    known = $name
                    unknown = $nope
                    list:
                        - 1
                        - k = v
                b = 2
                """);
        // alias=3 shows that a variable may take the value of an earlier one; the map keeps load
        // order.
        assertEquals("{name=Steve, level=3, alias=3}", doc.getVariables().toString());
        SimpleMinObject a = (SimpleMinObject) root(doc).get("a");
        assertEquals("1", value(a, "text"));
        assertEquals(1, value(a, "int"));
        assertEquals(1.5, value(a, "double"));
        assertEquals(true, value(a, "bool"));
        assertEquals("hello world", value(a, "raw"));
        assertEquals("Steve", value(a, "known"));
        // An unknown reference stays as its literal text.
        assertEquals("$nope", value(a, "unknown"));
        assertEquals("[1, {k=v}]", a.get("list").toString());
        assertEquals(2, value(root(doc), "b"));
    }

    @Test
    void listItemsThatAreMappingsKeepTheirEntries() throws IOException {
        // A line indented to the text after "- " continues the same item, so a and b form one
        // mapping.
        SimpleMinDocument doc = load("""
                objs:
                    - a = 1
                      b = 2
                    - inner:
                          x = 1
                """);
        assertEquals("{objs=[{a=1, b=2}, {inner={x=1}}]}", doc.getRoot().toString());
    }

    @Test
    void quotedListItemWithEqualsIsAString() throws IOException {
        // The quotes keep "=" from turning the item into a mapping.
        SimpleMinArray lore = (SimpleMinArray) root(load("""
                lore:
                    - "Attack = 5"
                """)).get("lore");
        assertEquals("Attack = 5", ((SimpleMinPrimitive) lore.getElements().get(0)).getValue());
    }

    @Test
    void blankAndCommentLinesInsideABlockDoNotEndIt() throws IOException {
        SimpleMinDocument doc = load("""
                deep:
                    x = 1

                    y = 2
                list:
                    # erst ein Kommentar
                    - 1

                    - 2
                """);
        assertEquals("{deep={x=1, y=2}, list=[1, 2]}", doc.getRoot().toString());
    }

    @Test
    void missingFileGivesEmptyDocument() {
        SimpleMinDocument doc = new SimpleMinDocument(dir.resolve("missing.simplemin").toString());
        assertTrue(root(doc).getProperties().isEmpty());
        assertTrue(doc.getVariables().isEmpty());
    }

    @Test
    void variableLineWithoutEqualsReportsAndLeavesEmptyRoot() {
        String err = stderrOf(() -> {
            try {
                // A $ line without "=" fails the whole load. Root stays empty, and a save then
                // leaves the file text unchanged.
                SimpleMinDocument doc = load("$broken\na = 1\n");
                assertTrue(root(doc).getProperties().isEmpty());
                doc.save();
                assertEquals("$broken\na = 1\n", Files.readString(Path.of(doc.getPath())));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        // Only the message prefix is checked.
        assertTrue(err.startsWith("Fehler beim Laden der Datei: "), err);
    }

    @Test
    void getResolvesStoredVariableReferenceToItsCurrentValue() throws IOException {
        // Even a quoted "$name" resolves on get.
        SimpleMinObject root = root(load("""
                $name = "Steve"
                ref = "$name"
                other = "$nope"
                """));
        assertEquals("Steve", value(root, "ref"));
        assertEquals("$nope", value(root, "other"));
    }

    @Test
    void changesReachGetAndSerialize() throws IOException {
        SimpleMinDocument doc = load("$name = \"Steve\"\nref = \"$name\"\n");
        SimpleMinDocument other = new SimpleMinDocument(dir.resolve("other.simplemin").toString());
        doc.setVariable("name", new SimpleMinPrimitive("Alex"));
        // Variables belong to each document, while the static currentVariables holds the value
        // just set through doc.
        assertTrue(other.getVariables().isEmpty());
        assertEquals("Alex", SimpleMinDocument.currentVariables.get("name").getValue());
        // get follows the new value with no reload.
        assertEquals("Alex", value(root(doc), "ref"));

        SimpleMinObject newRoot = new SimpleMinObject();
        SimpleMinArray list = new SimpleMinArray();
        list.add(new SimpleMinPrimitive(1));
        newRoot.put("list", list);
        doc.setRoot(newRoot);
        // Variables come first, then the tree with four-space indent and "- " for list items.
        assertEquals("$name = \"Alex\"\nlist:\n    - 1\n", doc.serialize());
    }

    @Test
    void saveWritesWhatLoadsBack() throws IOException {
        SimpleMinDocument doc = load("""
                $price = 2.5
                shop:
                    title = "Shop"
                    open = false
                    offers:
                        - name = "Sword"
                          amount = 1
                        - name = "Bow"
                          tags:
                              - "Attack = 5"
                """);
        doc.setVariable("count", new SimpleMinPrimitive(7));
        doc.save();
        SimpleMinDocument again = new SimpleMinDocument(doc.getPath());
        assertEquals("{shop={title=Shop, open=false, offers=[{name=Sword, amount=1}, {name=Bow, tags=[Attack = 5]}]}}",
                again.getRoot().toString());
        // The added variable follows the loaded one.
        assertEquals("{price=2.5, count=7}", again.getVariables().toString());
        SimpleMinObject shop = (SimpleMinObject) root(again).get("shop");
        assertEquals("Shop", value(shop, "title"));
        assertEquals(false, value(shop, "open"));
    }

    @Test
    void saveToUnwritablePathReports() {
        // The parent folder does not exist; save reports on stderr instead of throwing.
        SimpleMinDocument doc = new SimpleMinDocument(dir.resolve("no/such/dir.simplemin").toString());
        String err = stderrOf(doc::save);
        assertTrue(err.startsWith("Fehler beim Speichern der Datei: "), err);
    }
}
