/*
 * The host program's API: boots the mod as NeoForge does and keeps what a run needs afterwards. boot(...) points
 * FMLPaths at the run directory, sets the side and the loaded mods, creates the mod's event bus and container, and
 * constructs the @Mod class with them (its constructor registers the configs, which are then loaded from TOML files
 * in the run directory). loadMixinTargets() loads every class the mixin configs target, so a run shows that every
 * mixin applies. Tests use this same API.
 *
 * Run with the stubs jar as Java agent, e.g.
 *   java -javaagent:stubs.jar -Dzentetra.host.dist=DEDICATED_SERVER -cp stubs.jar:mod.jar:libs... ...
 */
package net.zentetra.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModFileInfo;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Host {
    public static final String MOD_ID = "zentetra_integrations";
    /** The mod's @Mod class, named as NeoForge would find it by its annotation. */
    public static final String MOD_CLASS = "net.zentetra.integrations.ZenteTraIntegrations";

    static final Logger LOG = LoggerFactory.getLogger("host");

    private static Path runDir;
    private static boolean client;
    private static IEventBus modBus;
    private static ModContainer container;
    private static Object mod;

    private Host() {}

    /** Boots the mod with no mod files to read (see the overload). */
    public static synchronized void boot(Path runDir, boolean client, Set<String> loadedMods) {
        boot(runDir, client, loadedMods, List.of());
    }

    /**
     * Boots the mod in runDir as a client or a dedicated server, with the given optional mods loaded (minecraft,
     * neoforge and this mod always are) and the given folders standing in for mods' files.
     */
    public static synchronized void boot(Path runDir, boolean client, Set<String> loadedMods, List<ModFolder> modFiles) {
        if (mod != null) {
            throw new IllegalStateException("The mod is already booted in " + Host.runDir);
        }
        try {
            Files.createDirectories(runDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Host.runDir = runDir.toAbsolutePath().normalize();
        Host.client = client;
        FMLPaths.loadAbsolutePaths(Host.runDir);
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        if (!Agent.active()) {
            LOG.warn("[host] The Java agent is not running, so no mixin applies (add -javaagent:<stubs jar>)");
        } else if (Agent.client() != client) {
            LOG.warn("[host] Mixins were applied for the {} side but the mod boots as {}; set -D{}={}",
                    Agent.client() ? "client" : "server", client ? "a client" : "a dedicated server",
                    Agent.DIST_PROPERTY, FMLEnvironment.dist);
        }
        Set<String> ids = new LinkedHashSet<>(List.of("minecraft", "neoforge", MOD_ID));
        ids.addAll(loadedMods);
        ModList.get().setLoaded(ids);
        List<IModFileInfo> files = new ArrayList<>(modFiles);
        ModList.get().setModFiles(files);
        LOG.info("[host] Booting {} as {} in {}; mods: {}", MOD_ID, client ? "a client" : "a dedicated server",
                Host.runDir, String.join(", ", ids));

        // The event bus logs through Log4j's API; without log4j-core its simple logger is used, quietly.
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory",
                "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        modBus = BusBuilder.builder().build();
        container = new ModContainer(MOD_ID, modBus);
        mod = construct(modBus, container);
        LOG.info("[host] {} constructed", mod.getClass().getSimpleName());
    }

    private static Object construct(IEventBus bus, ModContainer container) {
        Class<?> modClass;
        try {
            modClass = Class.forName(MOD_CLASS);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The mod class " + MOD_CLASS + " is not on the class path", e);
        }
        Mod annotation = modClass.getAnnotation(Mod.class);
        if (annotation == null || !annotation.value().equals(MOD_ID)) {
            throw new IllegalStateException(MOD_CLASS + " is not annotated @Mod(\"" + MOD_ID + "\")");
        }
        try {
            Constructor<?> ctor = modClass.getConstructor(IEventBus.class, ModContainer.class);
            return ctor.newInstance(bus, container);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) {
                throw r;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException("Constructing " + MOD_CLASS + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't construct " + MOD_CLASS + " with (IEventBus, ModContainer)", e);
        }
    }

    public static Path runDir() {
        return runDir;
    }

    public static boolean client() {
        return client;
    }

    /** The mod's own event bus (NeoForge's "mod bus"). */
    public static IEventBus modBus() {
        return modBus;
    }

    public static ModContainer container() {
        return container;
    }

    /** The constructed @Mod instance. */
    public static Object mod() {
        return mod;
    }

    // ---- The world and console part of the host is added here. ----

    /** What loadMixinTargets() found: mixins expected for this side, mixins applied, and those that did not apply. */
    public record MixinReport(int mixins, int applied, int targets, List<String> notApplied) {
        public boolean allApplied() {
            return mixins == applied && notApplied.isEmpty();
        }
    }

    /**
     * Loads (without initialising) every class that a mixin of the added configs targets, for this side, so each
     * mixin applies now, and counts how many did. A mixin that fails stops the JVM with Mixin's message (see Agent).
     */
    public static MixinReport loadMixinTargets() {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        Map<String, List<String>> targetsByMixin = new LinkedHashMap<>();
        for (String config : Agent.configs()) {
            targetsByMixin.putAll(mixinTargets(loader, config, Agent.client()));
        }
        Set<String> targets = new LinkedHashSet<>();
        targetsByMixin.values().forEach(targets::addAll);
        List<String> notApplied = new ArrayList<>();
        for (String target : targets) {
            try {
                Class.forName(target, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                notApplied.add(target + " (target not loaded: " + e + ")");
            }
        }
        Map<String, List<String>> applied = Agent.applied();
        int count = 0;
        for (Map.Entry<String, List<String>> e : targetsByMixin.entrySet()) {
            String mixin = e.getKey();
            boolean all = true;
            for (String target : e.getValue()) {
                // Mixin names an applied mixin "<config>:<name in its package> from mod <id>".
                boolean hit = applied.getOrDefault(target, List.of()).stream()
                        .anyMatch(m -> m.equals(mixin) || m.startsWith(mixin + " "));
                if (!hit) {
                    all = false;
                    notApplied.add(mixin + " -> " + target);
                }
            }
            if (all) {
                count++;
            }
        }
        MixinReport report = new MixinReport(targetsByMixin.size(), count, targets.size(), List.copyOf(notApplied));
        LOG.info("[host] {} of {} mixins applied to {} target classes ({} side)", report.applied(), report.mixins(),
                report.targets(), Agent.client() ? "client" : "server");
        for (String n : notApplied) {
            LOG.warn("[host] Not applied: {}", n);
        }
        return report;
    }

    /**
     * Each mixin of a config (its common list and this side's list), named as Mixin names it ("config:Name"), with
     * the classes its @Mixin names.
     */
    static Map<String, List<String>> mixinTargets(ClassLoader loader, String config, boolean client) {
        JsonObject json;
        try (InputStream in = loader.getResourceAsStream(config)) {
            if (in == null) {
                throw new IllegalStateException("Mixin config " + config + " is not on the class path");
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String pkg = json.has("package") ? json.get("package").getAsString() + "." : "";
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (String list : new String[] {"mixins", client ? "client" : "server"}) {
            if (json.get(list) instanceof JsonArray array) {
                for (JsonElement e : array) {
                    out.put(config + ":" + e.getAsString(), annotatedTargets(loader, pkg + e.getAsString()));
                }
            }
        }
        return out;
    }

    /** The classes named by a mixin class's @Mixin (value and targets), read from its bytes without loading it. */
    static List<String> annotatedTargets(ClassLoader loader, String mixinClass) {
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(mixinClass.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new IllegalStateException("Mixin class " + mixinClass + " is not on the class path");
            }
            new ClassReader(in.readAllBytes()).accept(node, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<AnnotationNode> annotations = new ArrayList<>();
        if (node.invisibleAnnotations != null) {
            annotations.addAll(node.invisibleAnnotations);
        }
        if (node.visibleAnnotations != null) {
            annotations.addAll(node.visibleAnnotations);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode a : annotations) {
            if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || a.values == null) {
                continue;
            }
            for (int i = 0; i + 1 < a.values.size(); i += 2) {
                String key = (String) a.values.get(i);
                Object value = a.values.get(i + 1);
                if (!(value instanceof List<?> list)) {
                    continue;
                }
                for (Object o : list) {
                    if (key.equals("value") && o instanceof Type t) {
                        targets.add(t.getClassName());
                    } else if (key.equals("targets") && o instanceof String s) {
                        targets.add(s.replace('/', '.'));
                    }
                }
            }
        }
        return targets;
    }
}
