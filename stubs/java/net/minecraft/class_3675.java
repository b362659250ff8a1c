// Stand-in for the game's InputUtil (class_3675) and its Type enum (class_307).
package net.minecraft;

public class class_3675 {
    public enum class_307 {
        /** KEYSYM */
        field_1668
    }
}
