/*
 * Client entry point that loads the config and creates the music folder before registering the U
 * key binding and the HUD overlay, then hooks two client events. At the end of each tick the
 * binding can open PlayifyScreen. When the client stops, the shared MusicPlayer is stopped, which
 * ends its player thread, closes the clip and restores any muted game volume.
 */
package dev.elvano;

import dev.elvano.config.PlayifyConfig;
import dev.elvano.hud.PlayifyHud;
import dev.elvano.music.MusicFolder;
import dev.elvano.music.MusicPlayer;
import dev.elvano.screen.PlayifyScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public class PlayifyMod implements ClientModInitializer {

    /**
     * Set once during onInitializeClient and read by the tick callback; it is null before that.
     */
    public static class_304 openKey;

    @Override
    public void onInitializeClient() {
        PlayifyConfig.load();
        MusicFolder.ensureDirExists();

        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.elvano.open",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_U,
                "category.elvano"
        ));

        PlayifyHud.register();

        // opening GUI with the key
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // No screen is opened while field_1724 is null.
            if (client.field_1724 == null) return;
            // Loops until method_1436 returns false, opening a new PlayifyScreen on each true
            // result.
            while (openKey.method_1436()) {
                client.method_1507(new PlayifyScreen());
            }
        });

        // stop the music when the client shuts down
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> MusicPlayer.get().stop());
    }
}
