// Stand-in for the game's SoundManager (class_1144): keeps each category's volume and prints a change.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1144 {

    private final Map<class_3419, Float> volumes = new EnumMap<>(class_3419.class);

    public void method_4865(class_3419 category, float volume) {
        Float old = volumes.put(category, volume);
        if (old == null || old != volume) System.out.println("sound manager: " + category + " volume " + volume);
    }
}
