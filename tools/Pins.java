/*
 * Builds a public.xml that pins each resource still listed in R.txt to the id R.java gave it,
 * writing the pins in ascending id order. Types with nothing to pin get their first name pinned at
 * index 0, under their old type id or a newly chosen one. Filler entries then pad each type past
 * its highest pinned index. Both input files are read in full before anything is written, since
 * pinning checks names against R.txt.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: java Pins.java R.java R.txt outdir
 * Writes outdir/values/public.xml, which makes aapt v1 give every resource the project defines the
 * id that the committed R.java holds. aapt needs each pinned index below its type's entry count
 * (so fillers are added), and every type of the merged table given a type id.
 */
public class Pins {
    public static void main(String[] args) throws IOException {
        Map<String, Integer> want = new LinkedHashMap<>(); // "type/name" -> id
        Map<String, Integer> typeId = new TreeMap<>();
        Pattern cls = Pattern.compile("\\s*public static final class (\\w+)");
        Pattern field = Pattern.compile("\\s*public static int (\\w+) = (\\d+);");
        String type = null;
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            Matcher m = cls.matcher(line);
            // lookingAt matches from the line start, so each later field belongs to the last class
            // header seen; styleable fields are dropped because they hold attribute indices, not
            // resource ids.
            if (m.lookingAt()) { type = m.group(1); continue; }
            m = field.matcher(line);
            if (m.lookingAt() && !"styleable".equals(type)) {
                int id = Integer.parseInt(m.group(2));
                want.put(type + "/" + m.group(1), id);
                // The type id is the byte in bits 16 to 23: 2131034117 is 0x7f050005, giving type
                // id 5, and the low 16 bits give entry index 5.
                typeId.put(type, (id >> 16) & 0xff);
            }
        }
        Map<String, List<String>> have = new LinkedHashMap<>(); // type -> names defined now
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            String[] p = line.trim().split("\\s+");
            // R.txt lines read as "int type name value"; int[] lines fail the first check, and a
            // name listed twice is added twice.
            if (p.length >= 3 && p[0].equals("int") && !p[1].equals("styleable")) {
                have.computeIfAbsent(p[1], k -> new ArrayList<>()).add(p[2]);
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Map<String, Integer> maxIndex = new LinkedHashMap<>();
        // Names R.txt no longer lists are skipped, and maxIndex keeps each type's largest entry
        // index.
        want.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(e -> {
            String[] tn = e.getKey().split("/");
            if (have.getOrDefault(tn[0], List.of()).contains(tn[1])) {
                pin(out, tn[0], tn[1], e.getValue());
                maxIndex.merge(tn[0], e.getValue() & 0xffff, Math::max);
            }
        });
        // Types only the libraries define get a free type id; 0x01 stays for attr or empty.
        int free = 2;
        for (String t : have.keySet()) {
            if (maxIndex.containsKey(t)) continue;
            Integer tid = typeId.get(t);
            if (tid == null) {
                while (typeId.containsValue(free)) free++;
                tid = free;
                typeId.put(t, tid);
            }
            // With type id 0x0e this pins the type's first listed name to 0x7f0e0000, at index 0,
            // so no fillers are needed for it.
            pin(out, t, have.get(t).get(0), 0x7f000000 | tid << 16);
            maxIndex.put(t, 0);
        }
        for (Map.Entry<String, Integer> e : maxIndex.entrySet()) {
            String t = e.getKey();
            // A highest index of 7 with 5 defined names adds 3 fillers, for 8 entries in all; a
            // type that already has enough names adds none.
            for (int i = 0; i < e.getValue() + 1 - have.get(t).size(); i++) {
                String n = "zz_fill_" + t + "_" + i;
                switch (t) {
                    case "attr": out.append("  <attr name=\"").append(n).append("\" format=\"integer\"/>\n"); break;
                    case "id": out.append("  <item type=\"id\" name=\"").append(n).append("\"/>\n"); break;
                    case "style": out.append("  <style name=\"").append(n).append("\"/>\n"); break;
                    case "string": out.append("  <string name=\"").append(n).append("\"/>\n"); break;
                    case "dimen": out.append("  <dimen name=\"").append(n).append("\">0dp</dimen>\n"); break;
                    default: out.append("  <item type=\"").append(t).append("\" name=\"").append(n).append("\">#0000</item>\n");
                }
            }
        }
        Path dir = Path.of(args[2], "values");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("public.xml"), out.append("</resources>\n").toString());
    }

    private static void pin(StringBuilder out, String type, String name, int id) {
        // An id also gets an item tag declaring it, ahead of its public tag.
        if (type.equals("id")) out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
        out.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
    }
}
