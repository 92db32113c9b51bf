/*
 * Stand-in launcher in Fabric Loader's place. It starts the real Mixin library, adds the mixin
 * configs that each fabric.mod.json on the class path names, loads the game and the mods through
 * the transforming GameClassLoader, creates the game, calls the mods' "client" entrypoints and
 * starts the game loop. Mixin bootstraps once per JVM, so every session is a fresh JVM.
 * Usage: java launcher.Launch [--username NAME] [--gameDir DIR], the player's actions on stdin.
 */
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.IMixinService;

public final class Launch {
    private Launch() {}

    public static void main(String[] args) throws Exception {
        String username = "Player";
        Path gameDir = Path.of(".");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--username")) username = args[i + 1];
            else if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
            else throw new IllegalArgumentException("Unknown setting " + args[i]);
        }
        System.setProperty("java.awt.headless", "true");
        System.setProperty("joml.nounsafe", "true");

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        List<String> entrypoints = new ArrayList<>();
        for (URL url : Collections.list(Launch.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { mod = JsonParser.parseReader(in).getAsJsonObject(); }
            if (mod.has("mixins")) for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
            if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has("client"))
                for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) entrypoints.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinService service = org.spongepowered.asm.service.MixinService.getService();
        ClassLoader game = new GameClassLoader(Launch.class.getClassLoader(), ((MixinService) service).createTransformer());
        MixinService.gameLoader = game;
        Thread.currentThread().setContextClassLoader(game);

        Class<?> loader = Class.forName("net.fabricmc.loader.api.FabricLoader", true, game);
        loader.getMethod("setGameDir", Path.class).invoke(loader.getMethod("getInstance").invoke(null), gameDir);
        Class<?> main = Class.forName("net.minecraft.client.main.Main", true, game);
        main.getMethod("create", String.class).invoke(null, username);
        for (String name : entrypoints) {
            Class<?> entry = Class.forName(name, true, game);
            entry.getMethod("onInitializeClient").invoke(entry.getDeclaredConstructor().newInstance());
        }
        main.getMethod("run").invoke(null);
    }
}
