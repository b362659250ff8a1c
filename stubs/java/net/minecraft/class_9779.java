// Stand-in for the game's RenderTickCounter (class_9779), handed to HUD callbacks.
package net.minecraft;

public class class_9779 {
}
