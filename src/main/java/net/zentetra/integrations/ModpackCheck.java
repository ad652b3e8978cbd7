/*
 * Compares each player's reported modpack version with the configured latest one and sends the
 * configured chat lines when theirs is older. received() stores the version and joined() stamps
 * the join time. tick() releases each player once the delay has passed and removes them from
 * joinedAt, so the check runs once per join; check() then decides and sends. left() and clear()
 * drop per-player state, and message placeholders become styled, clickable text.
 */
package net.zentetra.integrations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.zentetra.integrations.net.Payloads;

/**
 * Tells a player when the modpack they are playing is out of date.
 *
 * The client reports its modpack name and version. A configured delay after the player joins,
 * the reported version is compared with the latest one from the config, and the configured
 * message is sent if it is older. A player who reported no version is only told when the config
 * says so.
 */
public final class ModpackCheck {

    private ModpackCheck() {}

    /** When each player joined, so the check can wait the configured delay. */
    private static final Map<UUID, Long> joinedAt = new HashMap<>();
    /** The trimmed modpack version each player reported. */
    private static final Map<UUID, String> versions = new HashMap<>();

    public static void received(ServerPlayer p, Payloads.PackInfo info) {
        if (p == null) return;
        // The version is stored trimmed, so a version of only spaces becomes empty and later
        // counts as unknown.
        versions.put(p.getUUID(), info.version().trim());

        ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] {} joined with modpack {} {}",
                p.getGameProfile().getName(),
                info.name().isBlank() ? "(no name)" : info.name(),
                info.version().isBlank() ? "(no version)" : info.version());
    }

    /** Starts the wait before the player's modpack is checked. */
    public static void joined(ServerPlayer p) {
        // A repeated join overwrites the stamp, which restarts the wait.
        joinedAt.put(p.getUUID(), System.currentTimeMillis());
    }

    public static void left(ServerPlayer p) {
        joinedAt.remove(p.getUUID());
        versions.remove(p.getUUID());
    }

    public static void clear() {
        joinedAt.clear();
        versions.clear();
    }

    public static void tick(MinecraftServer server) {
        if (joinedAt.isEmpty()) return;
        // The delay is configured in seconds: 30 becomes 30000 ms.
        long wait = Config.PACK_DELAY.get() * 1000L;
        long now = System.currentTimeMillis();

        Iterator<Map.Entry<UUID, Long>> it = joinedAt.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> e = it.next();
            if (now - e.getValue() < wait) continue;
            // The entry is removed before the player lookup, so a player who already left is
            // dropped and never checked later.
            it.remove();
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            // versions.get is null if no report has arrived yet, and check treats that as unknown.
            if (p != null) check(p, versions.get(e.getKey()));
        }
    }

    private static void check(ServerPlayer p, String version) {
        if (!Config.on(Config.PACK_ON)) return;
        String latest = Config.PACK_LATEST.get().trim();
        // An empty latest version turns the whole check off.
        if (latest.isEmpty()) return;

        // An unknown version only counts as out of date when the config says so.
        boolean unknown = version == null || version.isEmpty();
        boolean older = unknown ? Config.on(Config.PACK_UNKNOWN) : older(version, latest);
        if (!older) return;

        String link = Config.PACK_LINK.get().trim();
        String discord = Config.PACK_DISCORD.get().trim();
        for (String line : Config.PACK_MESSAGE.get()) {
            // Lines whose link or Discord is not set are left out.
            if (line.contains("{link}") && link.isEmpty()) continue;
            if (line.contains("{discord}") && discord.isEmpty()) continue;
            // An unknown version shows as the words "an older version" in place of {version}.
            p.sendSystemMessage(line(line, unknown ? "an older version" : version, latest, link, discord));
        }
        ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] Told {} their modpack is out of date ({} < {})",
                p.getGameProfile().getName(), unknown ? "unknown" : version, latest);
    }

    // ----------------------------------------------------------------------------------------
    // message
    // ----------------------------------------------------------------------------------------

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(version|latest|link|discord)}");

    /**
     * Copies the text between matches in the default yellow and splices in each placeholder's
     * value. Version and latest become white text; link and discord become clickable addresses.
     * The regex matches only those four names, so the default branch is discord. Example: "Update
     * {version} to {latest}" gives yellow "Update ", white version, yellow " to ", white latest.
     */
    private static Component line(String text, String version, String latest, String link, String discord) {
        var out = Component.empty().withStyle(ChatFormatting.YELLOW);
        Matcher m = PLACEHOLDER.matcher(text);
        int last = 0;
        while (m.find()) {
            out.append(text.substring(last, m.start()));
            switch (m.group(1)) {
                case "version" -> out.append(Component.literal(version).withStyle(ChatFormatting.WHITE));
                case "latest" -> out.append(Component.literal(latest).withStyle(ChatFormatting.WHITE));
                case "link" -> out.append(clickable(link));
                default -> out.append(clickable(discord));
            }
            last = m.end();
        }
        // Appends the tail after the last placeholder, or the whole text if nothing matched.
        out.append(text.substring(last));
        return out;
    }

    private static Component clickable(String shown) {
        // Addresses without a scheme get https:// in front.
        String url = shown.matches("(?i)^https?://.*") ? shown : "https://" + shown;
        return Component.literal(shown).withStyle(Style.EMPTY
                .withColor(ChatFormatting.AQUA)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Open " + url))));
    }

    // ----------------------------------------------------------------------------------------
    // version maths
    // ----------------------------------------------------------------------------------------

    /** True if {@code a} sorts before {@code b}. Numbers in order, so 0.10.0 is newer than 0.9.4. */
    static boolean older(String a, String b) {
        // Strings that are identical apart from case are never older, whatever their numbers.
        if (a.equalsIgnoreCase(b)) return false;
        // Example: 0.9.4 against 0.10.0 gives [0, 9, 4] and [0, 10, 0]. The second numbers differ
        // and 9 < 10, so it is older.
        List<Integer> x = numbers(a), y = numbers(b);
        if (x.isEmpty() || y.isEmpty()) {
            // Nothing to compare, so treat it as out of date.
            return true;
        }
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            // The shorter list is padded with zeros, so 1.4 against 1.4.0 compares equal.
            int u = i < x.size() ? x.get(i) : 0;
            int v = i < y.size() ? y.get(i) : 0;
            if (u != v) return u < v;
        }
        // 1.4 against 1.4.0. Not out of date.
        return false;
    }

    private static List<Integer> numbers(String s) {
        List<Integer> out = new ArrayList<>();
        // Every run of non-digits splits the string, so v1.2-beta3 yields an empty leading part,
        // then 1, 2 and 3.
        for (String part : s.split("[^0-9]+")) {
            if (part.isEmpty()) continue;
            try {
                // Truncated to nine digits so it always fits in an int.
                out.add(Integer.parseInt(part.length() > 9 ? part.substring(0, 9) : part));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

}
