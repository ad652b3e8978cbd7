/*
 * Registers an operator command that sets mood, hunger or health for loaded villagers, and carries
 * it out. register builds one branch per stat, and the last argument of each branch suggests the
 * names of live villagers. set picks the target villagers, which are one village's villagers found
 * through hereOrOwn, every villager, or those matching a name. It writes the value to each one and
 * reports how many changed. villagers scans every level on each call, so both the suggestions and
 * the command only see entities that are loaded and alive.
 */
package net.zentetra.integrations.compat;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.claims.ClaimLock;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.zentetra.integrations.Villages;

/**
 * {@code /villager <mood|hunger|health> <0-100> <villager|*|*all>} — sets one
 * stat of loaded villagers by hand.
 *
 * <ul>
 *   <li>{@code *} — every villager of the sender's village (the land they
 *       stand on, else one they own, else the nearest).</li>
 *   <li>{@code *all} — every loaded villager.</li>
 *   <li>any other word — a villager by name, in any village.</li>
 * </ul>
 */
public final class VillagerStatsCommand {

    private VillagerStatsCommand() {}

    public static void register(RegisterCommandsEvent e) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("villager");
        // Each stat gets its own literal branch, and the lambda captures this loop's stat, so set
        // receives the word the sender typed.
        for (String stat : new String[]{"mood", "hunger", "health"}) {
            // Operators only.
            root.then(Commands.literal(stat)
                    .requires(s -> s.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .then(Commands.argument("value", IntegerArgumentType.integer(0, 100))
                    .then(Commands.argument("villager", StringArgumentType.greedyString())
                    .suggests((c, b) -> {
                        // The two wildcards are always offered first, and villager names are
                        // gathered afresh for each suggestion request.
                        List<String> names = new ArrayList<>();
                        names.add("*");
                        names.add("*all");
                        for (NpcEntity n : villagers(c.getSource().getServer())) {
                            names.add(n.getName().getString());
                        }
                        return SharedSuggestionProvider.suggest(names, b);
                    })
                    .executes(c -> set(c, stat)))));
        }
        e.getDispatcher().register(root);
    }

    private static int set(CommandContext<CommandSourceStack> c, String stat) {
        int value = IntegerArgumentType.getInteger(c, "value");
        // The greedy argument keeps inner spaces, so a name containing spaces can match; trimming
        // only drops spaces at the ends.
        String who = StringArgumentType.getString(c, "villager").trim();
        MinecraftServer server = c.getSource().getServer();
        // *all matches in any letter case, while * must be typed exactly; any other text is
        // treated as a villager name.
        boolean all = who.equalsIgnoreCase("*all");
        // `*`: every villager of the sender's village.
        boolean village = who.equals("*");
        VillageManager target = null;
        // The village is resolved once before the loop, so a sender without one gets the failure
        // and result 0 before any villager is touched.
        if (village) {
            target = hereOrOwn(c.getSource());
            if (target == null) {
                c.getSource().sendFailure(Component.literal(
                        "No village here, none of yours and none nearby. Use *all for every loaded villager."));
                return 0;
            }
        }
        int done = 0;
        for (NpcEntity npc : villagers(server)) {
            // `*` is every villager of the target village; a name is one
            // villager; `*all` is everyone.
            if (village ? target.getModel(npc.getNpcId()) == null
                    : !all && !npc.getName().getString().equalsIgnoreCase(who)) {
                continue;
            }
            try {
                if (stat.equals("health")) {
                    // Health is set as a share of maximum health: value 75 on a villager with max
                    // 20 gives 15, and value 0 gives 0.
                    npc.setHealth(npc.getMaxHealth() * value / 100f);
                } else {
                    // Mood and hunger are read from the model of whichever village this villager
                    // belongs to, looked up per villager; villagers skipped here do not add to
                    // done.
                    VillageManager mgr = Villages.villageOf(npc);
                    if (mgr == null) continue;   // not in any village
                    var model = mgr.getModel(npc.getNpcId());
                    if (model == null) continue;
                    var stats = model.brain().needs();
                    if (stat.equals("mood")) {
                        stats.wellbeing = value;
                    } else {
                        stats.hunger = value;
                    }
                    stats.clamp();
                }
                done++;
            } catch (RuntimeException | LinkageError problem) {
                // One bad villager must not abort the rest of the loop.
                c.getSource().sendFailure(Component.literal(
                        "Couldn't set " + stat + " for " + npc.getName().getString() + ": " + problem));
            }
        }
        // If nothing changed, *, *all and a name all get this same failure text, and the command
        // returns 0.
        if (done == 0) {
            c.getSource().sendFailure(Component.literal(
                    "No loaded villager called \"" + who + "\"."));
            return 0;
        }
        String unit = stat.equals("health")
                ? "% of max health"
                : stat.equals("mood") ? "%" : "% (100 = full)";
        // For * the message names the village, for *all it gives the count, and otherwise it shows
        // the typed name, even when several villagers shared it.
        String whom = village ? done + " villagers in " + Villages.inSentence(target)
                : all ? done + " villagers (every loaded village)" : who;
        // Passing true also lets the message be broadcast to other operators.
        c.getSource().sendSuccess(
                () -> Component.literal(
                        "Set " + stat + " to " + value + unit + " for " + whom + "."),
                true);
        // The number of villagers changed becomes the command's result.
        return done;
    }

    /** The sender's village: the land they stand on, else one they own, else
     *  the nearest in their level. */
    private static VillageManager hereOrOwn(CommandSourceStack src) {
        // Only a player sender has a position to resolve from; other senders get null and
        // therefore the failure message.
        if (!(src.getEntity() instanceof ServerPlayer p)) return null;
        // A failing claim lookup is swallowed so that the ownership and distance fallbacks still
        // run.
        try {
            var here = ClaimLock.ownedLandAt(VillageManagerRegistry.get(p.server), p.serverLevel(), p.blockPosition());
            if (here != null) return here;
        } catch (RuntimeException | LinkageError ignored) {}
        VillageManager nearest = null;
        double best = Double.MAX_VALUE;
        for (VillageManager mgr : Villages.all(p.server)) {
            try {
                // Ownership is checked before the level test, so a village the sender owns wins
                // even in another dimension, and even if a nearer one was already seen.
                if (p.getUUID().equals(Villages.owner(mgr))) return mgr;
                // Villages in another level, or without a bell position, are never candidates for
                // nearest.
                if (mgr.getLevel() != p.serverLevel() || mgr.getBellPos() == null) continue;
                // Squared distance is enough for comparing, so no square root is taken.
                double d = mgr.getBellPos().distSqr(p.blockPosition());
                if (d < best) { best = d; nearest = mgr; }
            } catch (RuntimeException | LinkageError ignored) {}
        }
        // This is null only when the sender stands on no claim, owns no village and has no village
        // with a bell in their level.
        return nearest;
    }

    private static List<NpcEntity> villagers(MinecraftServer server) {
        List<NpcEntity> out = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity e : level.getAllEntities()) {
                if (e instanceof NpcEntity npc && npc.isAlive()) out.add(npc);
            }
        }
        return out;
    }
}
