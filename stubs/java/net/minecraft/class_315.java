// Stand-in for the game's GameOptions (class_315): the F1 flag and one volume option a sound category.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_315 {

    /** HUD hidden (F1). */
    public boolean field_1842;
    private final Map<class_3419, class_7172<Double>> volumes = new EnumMap<>(class_3419.class);

    public class_7172<Double> method_45578(class_3419 category) {
        return volumes.computeIfAbsent(category, c -> new class_7172<>(1.0));
    }
}
