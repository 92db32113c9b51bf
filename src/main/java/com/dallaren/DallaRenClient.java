/*
 * The mod's client entrypoint, named in fabric.mod.json. It loads the config from the game's config
 * folder (defaults when there is none; a broken file gives defaults and its error as loadError),
 * builds the router and runs ChatAdapter.tick at the end of every client tick. save writes a draft
 * and makes it the live config, re-routing the chat history under it.
 */
package com.dallaren;

import com.dallaren.config.DallaRenConfig;
import com.dallaren.core.ChatRouter;
import com.dallaren.ui.ChatAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

public final class DallaRenClient implements ClientModInitializer {
    public static DallaRenConfig config;
    public static ChatRouter router;
    /** "" when the config loaded, else the reason shown as the settings screen's first status. */
    public static String loadError = "";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path file() { return FabricLoader.getInstance().getConfigDir().resolve("dallaren.json"); }

    @Override public void onInitializeClient() {
        config = load();
        router = new ChatRouter(config);
        ClientTickEvents.END_CLIENT_TICK.register(client -> ChatAdapter.tick());
    }

    private static DallaRenConfig load() {
        loadError = "";
        DallaRenConfig loaded = new DallaRenConfig();
        try {
            if (Files.exists(file())) loaded = GSON.fromJson(Files.readString(file()), DallaRenConfig.class);
            if (loaded == null) throw new IOException("the file is empty");
        } catch (IOException | RuntimeException e) {
            loadError = "Could not load config: " + e.getMessage();
            loaded = new DallaRenConfig();
        }
        loaded.normalize();
        return loaded;
    }

    /**
     * When the write fails the live config stays as it was and the exception reaches the caller.
     */
    public static void save(DallaRenConfig draft) throws IOException {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), GSON.toJson(draft));
        config = draft;
        router.configure(config, ChatAdapter.username());
    }
}
