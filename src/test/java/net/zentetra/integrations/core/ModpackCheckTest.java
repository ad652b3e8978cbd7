/*
 * Modpack check rules (job 2), versions handed in as the payload handler does: what is older, the
 * wait, players who left, the styled lines.
 */
package net.zentetra.integrations.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.zentetra.host.Game;
import net.zentetra.integrations.ModpackCheck;
import net.zentetra.integrations.Play;
import net.zentetra.integrations.net.Payloads;

class ModpackCheckTest {

    /**
     * Hands a PackInfo named "Pack" with the given version straight to ModpackCheck.received for
     * the online player. This is the path a client's payload takes.
     */
    private static void report(String player, String version) {
        ModpackCheck.received(Game.player(player), new Payloads.PackInfo("Pack", version));
    }

    @Test
    void olderVersionsAreToldAfterTheDelay() {
        Play.start();
        // A delay of 1 second is passed later by wait 1.1. With warn_unknown false, Quiet, who
        // never reports a version, gets nothing in the first pass.
        Play.run("config modpack_check.enabled true", "config modpack_check.latest_version 0.10.0",
                "config modpack_check.delay_seconds 1", "config modpack_check.warn_unknown false",
                "config modpack_check.download_link example.com/pack",
                "login Old at 0 64 0", "login Same at 0 64 0", "login Quiet at 0 64 0", "login Gone at 0 64 0");
        report("Old", "0.9.4");
        // Same receives no message below, so the padded and shorter " 0.10 " does not count as
        // older than 0.10.0.
        report("Same", " 0.10 ");
        // Gone reports a much older 0.1 but logs out before the delay ends, and gets no message.
        report("Gone", "0.1");
        // Not yet: the delay has not passed.
        assertTrue(Play.run("tick 20").stream().noneMatch(l -> l.startsWith("[to ")));
        // 1.1 seconds passes the 1-second delay, so the next tick 20 sends the messages.
        Play.run("logout Gone", "wait 1.1");
        List<String> out = Play.run("tick 20");
        assertEquals(List.of(
                "[to Old] ⚠ Your modpack is out of date (you have 0.9.4, the newest is 0.10.0).",
                "[to Old] Update it in the CurseForge app, or download it at example.com/pack{open_url https://example.com/pack}"),
                out.stream().filter(l -> l.startsWith("[to ")).toList());
        // Old's first chat component is yellow, and its second sibling is white.
        Component first = Game.player("Old").getMessages().get(0);
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.YELLOW), first.getStyle().color());
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.WHITE), first.getSiblings().get(1).getStyle().color());
        // An unknown version counts with warn_unknown, and a set Discord line shows.
        Play.run("config modpack_check.warn_unknown true", "config modpack_check.discord_link https://discord.gg/x",
                "logout Quiet", "login Quiet at 0 64 0", "wait 1.1");
        // Quiet logged out and back in, so its wait started again with warn_unknown on. With no
        // version reported, the message says "an older version".
        out = Play.run("tick 20");
        assertTrue(out.contains("[to Quiet] ⚠ Your modpack is out of date (you have an older version, the newest is 0.10.0)."));
        // The Discord line appears only now that discord_link is set; Old's earlier output had no
        // such line.
        assertTrue(out.contains("[to Quiet] Need help? Join our Discord: https://discord.gg/x{open_url https://discord.gg/x}"));
    }
}
