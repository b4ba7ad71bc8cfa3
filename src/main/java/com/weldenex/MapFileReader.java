package com.weldenex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the class names of a ProGuard mapping file (-printmapping): every unindented line
 * "original.Class -> obfuscated.Name:" maps a class; the indented member lines are skipped.
 */
public class MapFileReader {
    /**
     * The mapping line's separator between a class name and the name it maps to.
     */
    private static final String ARROW = " -> ";
    private final Map myClasses = new HashMap();

    public MapFileReader(String mapFile) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(mapFile));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                int arrow = line.indexOf(ARROW);
                // Skips blank lines, indented member lines, and any line without both the arrow
                // and a closing colon.
                if (line.length() == 0 || Character.isWhitespace(line.charAt(0)) || arrow < 0 || !line.endsWith(":")) {
                    continue;
                }
                // "a.B -> c:" maps "a.B" to "c"; a class named on two lines keeps the last one.
                myClasses.put(line.substring(0, arrow).trim(), line.substring(arrow + ARROW.length(), line.length() - 1).trim());
            }
        } finally {
            // Closed even when reading fails.
            reader.close();
        }
    }

    /**
     * Returns null for a class the map does not name.
     */
    public String getObfuscatedName(String className) {
        return (String) myClasses.get(className);
    }
}
