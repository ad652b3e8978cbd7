/*
 * Test helper: boots the mod once per test JVM in the host, as a dedicated server (or a client in
 * the client tests' run) with every optional mod the code asks about loaded, and runs console
 * lines, collecting what players are told and what is logged.
 */
package net.zentetra.integrations;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.neoforged.fml.ModList;
import net.zentetra.host.Agent;
import net.zentetra.host.Console;
import net.zentetra.host.Game;
import net.zentetra.host.Host;

public final class Play {
    private Play() {}

    /** Every optional mod id the mod checks for. */
    public static final Set<String> ALL = Set.of("another_furniture", "biomesoplenty", "biomeswevegone",
            "born_in_chaos_v1", "craftingstation", "dioaddons_claims", "dynamictrees", "expandeddelight",
            "farmersdelight", "ftbquests", "ftbteams", "ironfurnaces", "leafscopperbackport", "mcwfences", "mcwstairs",
            "refurbished_furniture", "sophisticatedbackpacks", "supplementaries", "toms_storage", "twilightforest",
            "vanilladelight", "visualworkbench", "zentetra_additions", "zentetra_menu_expander",
            "zentetra_professions");

    private static Path dir;

    /** Boots once, then (re)starts a fresh server with the given optional mods counted as loaded. */
    public static synchronized void start(String... mods) {
        try {
            if (Host.mod() == null) {
                dir = Files.createTempDirectory("zentetra-host");
                Host.boot(dir, Agent.client(), ALL);
            }
            if (Game.server() != null) Game.stop();
            Set<String> ids = new LinkedHashSet<>(List.of("minecraft", "neoforge", Host.MOD_ID));
            ids.addAll(List.of(mods));
            ModList.get().setLoaded(ids);
            Game.start();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static Path dir() {
        return dir;
    }

    /** Runs console lines; returns every line printed or logged meanwhile. */
    public static List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        PrintStream real = System.out;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setOut(new PrintStream(logged, true, StandardCharsets.UTF_8));
        Game.out = out::add;
        try {
            for (String line : lines) {
                Console.run(line);
                Game.flush();
                for (String l : logged.toString(StandardCharsets.UTF_8).split("\n")) if (!l.isEmpty()) out.add(l);
                logged.reset();
            }
        } finally {
            System.setOut(real);
            Game.out = System.out::println;
        }
        out.forEach(real::println);
        return out;
    }
}
