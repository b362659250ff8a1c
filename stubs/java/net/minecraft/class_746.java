// Stand-in for the game's ClientPlayerEntity (class_746): the mod only tests it against null.
package net.minecraft;

public class class_746 {
}
