/*
 * Stand-in launcher part: defines the game's classes, the mod's and the Fabric stand-ins itself,
 * passing their bytes through the Mixin transformer; the JDK, Mixin, ASM and the launcher stay with
 * the parent loader.
 */
package launcher;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends ClassLoader {
    private static final String[] OWNED = {"net.minecraft.", "com.mojang.", "com.dallaren.", "net.fabricmc."};
    private final IMixinTransformer transformer;

    GameClassLoader(ClassLoader parent, IMixinTransformer transformer) { super(parent); this.transformer = transformer; }

    static byte[] bytes(String name) throws IOException {
        try (InputStream in = GameClassLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) { return in == null ? null : in.readAllBytes(); }
    }

    @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        boolean owned = false;
        for (String prefix : OWNED) owned |= name.startsWith(prefix);
        if (!owned) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try { bytes = bytes(name); } catch (IOException e) { throw new ClassNotFoundException(name, e); }
                if (bytes == null) throw new ClassNotFoundException(name);
                bytes = transformer.transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }
}
