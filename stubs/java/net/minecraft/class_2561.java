// Stand-in for the game's Text (class_2561): literal texts, and translatable ones looked up in the loaded language.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2561 {

    /** Translation key to text, filled by the stand-in game from the mod's en_us.json. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String string;

    private class_2561(String string) { this.string = string; }

    public static class_2561 method_43470(String literal) { return new class_2561(literal); }
    /** A missing key stands for itself, as in the game. */
    public static class_2561 method_43471(String key) { return new class_2561(LANGUAGE.getOrDefault(key, key)); }

    public String getString() { return string; }
}
