// Stand-in for a mod loader's transforming class loader: defines the mixin targets after the real
// Mixin transformer has run over their bytes, and the synthetic classes Mixin generates. Every
// other class comes from the parent, so both sides share one copy of the mod's own classes.
package modloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinClassLoader extends ClassLoader {
    private final IMixinTransformer transformer;
    private final Set<String> targets;

    public MixinClassLoader(ClassLoader parent, IMixinTransformer transformer, Set<String> targets) {
        super(parent);
        this.transformer = transformer;
        this.targets = targets;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            // Null bytes ask the transformer to generate a synthetic class.
            byte[] bytes = null;
            if (targets.contains(name)) {
                try (InputStream input = getResourceAsStream(name.replace('.', '/') + ".class")) {
                    bytes = input.readAllBytes();
                } catch (IOException exception) {
                    throw new ClassNotFoundException(name, exception);
                }
            } else if (!name.startsWith("org.spongepowered.asm.synthetic.")) {
                // Every other class comes from the parent without transformation, whereas the
                // loaders imitated here pass the classes they define through the transformer.
                return super.loadClass(name, resolve);
            }
            byte[] transformed = transformer.transformClassBytes(name, name, bytes);
            return defineClass(name, transformed, 0, transformed.length);
        }
    }
}
