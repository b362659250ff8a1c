/*
 * Gives Mod Menu a config screen factory; the parent screen passed in is ignored and a new
 * PlayifyScreen is built each time.
 */
package dev.elvano;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.elvano.screen.PlayifyScreen;

public class PlayifyModMenuApi implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new PlayifyScreen();
    }
}
