// Stand-in for the game's SoundCategory (class_3419): the constants the mod names.
package net.minecraft;

public enum class_3419 {
    /** MUSIC */
    field_15253
}
