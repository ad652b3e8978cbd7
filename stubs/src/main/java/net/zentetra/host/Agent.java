/*
 * The host's Java agent (Premain-Class of the stubs jar): applies the mods' mixin configs through the real Mixin
 * library, as NeoForge does at start. premain boots Mixin with the host's service, adds every config that a
 * META-INF/neoforge.mods.toml on the class path names under [[mixins]], moves Mixin through its INIT and DEFAULT
 * phases, creates the transformer, boots MixinExtras, and from then on passes every class's bytes through the
 * transformer as the class loads. The side (which decides whether "client" mixins apply) comes from the system
 * property zentetra.host.dist (CLIENT, or DEDICATED_SERVER/SERVER, the default).
 *
 * A mixin that fails to apply stops the JVM: the JVM ignores exceptions thrown by a ClassFileTransformer (the class
 * would load without its mixins), so the agent prints Mixin's own error and halts with exit status 1.
 */
package net.zentetra.host;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;

public final class Agent {
    /** The system property naming the side: CLIENT, or DEDICATED_SERVER (also SERVER), the default. */
    public static final String DIST_PROPERTY = "zentetra.host.dist";

    private static final Logger LOG = LoggerFactory.getLogger("host");

    /** Class name prefixes (internal form) never handed to Mixin: the JDK, the libraries, the host itself. */
    private static final String[] SKIP = {
            "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "com/llamalad7/mixinextras/",
            "org/objectweb/asm/", "org/slf4j/", "com/electronwill/", "com/google/", "org/apache/", "org/joml/",
            "net/jodah/", "net/neoforged/bus/", "net/zentetra/host/"
    };

    private static volatile IMixinTransformer transformer;
    /** Mixin config resource name to the neoforge.mods.toml that named it. */
    private static final Map<String, String> CONFIGS = Collections.synchronizedMap(new LinkedHashMap<>());

    private Agent() {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        // The event bus logs through Log4j's API; without log4j-core its simple logger is used, quietly.
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory",
                "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        System.setProperty("mixin.service", MixinHostService.class.getName());
        System.setProperty("mixin.bootstrapService", MixinHostBootstrap.class.getName());
        LOG.info("[host] Starting Mixin as a {}", client() ? "client" : "dedicated server");
        MixinBootstrap.init();
        for (Map.Entry<String, String[]> e : findMixinConfigs().entrySet()) {
            String modId = e.getValue()[0];
            Mixins.addConfiguration(e.getKey(), new ContainerHandleVirtual(modId));
            // Mixin's messages then say "from mod <id>" for this config's mixins.
            for (org.spongepowered.asm.mixin.transformer.Config c : Mixins.getConfigs()) {
                if (c.getName().equals(e.getKey())) {
                    c.getConfig().decorate(FabricUtil.KEY_MOD_ID, modId);
                }
            }
            CONFIGS.put(e.getKey(), e.getValue()[1]);
            LOG.info("[host] Added mixin config {} of mod {} (named in {})", e.getKey(), modId, e.getValue()[1]);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformerFactory factory = MixinHostService.transformerFactory;
        if (factory == null) {
            throw new IllegalStateException("Mixin did not offer a transformer factory to the host's service");
        }
        transformer = factory.createTransformer();
        MixinExtrasBootstrap.init();
        instrumentation.addTransformer(new Transformer(), false);
        LOG.info("[host] Mixin {} with MixinExtras ready, side {}", MixinBootstrap.VERSION,
                MixinEnvironment.getCurrentEnvironment().getSide());
    }

    /** Whether the agent is running (premain done), so mixins apply to classes loaded from now on. */
    public static boolean active() {
        return transformer != null;
    }

    /** Whether the side named by zentetra.host.dist is the client. */
    public static boolean client() {
        String dist = System.getProperty(DIST_PROPERTY, "DEDICATED_SERVER").trim().toUpperCase(Locale.ROOT);
        return dist.equals("CLIENT");
    }

    /** The mixin configs added at start (resource names), in order. */
    public static List<String> configs() {
        synchronized (CONFIGS) {
            return List.copyOf(CONFIGS.keySet());
        }
    }

    /** Every mixin applied so far (Mixin's name for it, e.g. "config.json:pkg.SomeMixin"), by target class name. */
    public static Map<String, List<String>> applied() {
        Map<String, List<String>> out = new LinkedHashMap<>();
        MixinHostService.APPLIED.forEach((k, v) -> out.put(k, List.copyOf(v)));
        return out;
    }

    /**
     * The `config` of every [[mixins]] entry in each META-INF/neoforge.mods.toml on the class path, with the file's
     * first mod id and the file's address.
     */
    static Map<String, String[]> findMixinConfigs() throws IOException {
        Map<String, String[]> out = new LinkedHashMap<>();
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        Set<URL> seen = new LinkedHashSet<>();
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            if (!seen.add(url)) {
                continue;
            }
            Config toml;
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(r);
            }
            String modId = "(unknown)";
            if (toml.get("mods") instanceof List<?> mods && !mods.isEmpty() && mods.get(0) instanceof Config m
                    && m.get("modId") instanceof String id) {
                modId = id;
            }
            Object mixins = toml.get("mixins");
            if (!(mixins instanceof List<?> list)) {
                continue;
            }
            for (Object entry : list) {
                if (entry instanceof Config c && c.get("config") instanceof String name && !name.isBlank()) {
                    out.putIfAbsent(name, new String[] {modId, url.toString()});
                }
            }
        }
        if (out.isEmpty()) {
            LOG.warn("[host] No [[mixins]] config named in any META-INF/neoforge.mods.toml on the class path");
        }
        return out;
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain,
                byte[] bytes) {
            if (loader == null || className == null || redefined != null) {
                return null;
            }
            for (String prefix : SKIP) {
                if (className.startsWith(prefix)) {
                    return null;
                }
            }
            String name = className.replace('/', '.');
            try {
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                stop(name, t);
                return null;
            }
        }
    }

    /** Prints Mixin's error for the class and ends the JVM; called when a mixin fails to apply. */
    private static void stop(String className, Throwable t) {
        System.out.flush();
        System.err.println("[host] Mixin failed while loading " + className + "; stopping the start.");
        t.printStackTrace(System.err);
        System.err.flush();
        Runtime.getRuntime().halt(1);
    }
}
