/*
 * Hands out loot when a village's raid ends in a win. onFinished works out one percent chance from
 * the result and, for CHALLENGE raids, from the omen level, then rolls it separately for each
 * member near the village. A winner first gets one of the tag pools from pools(), each pool
 * equally likely, and then one item from that pool. Because of this, an item in a small tag is
 * likelier than an item in a large tag. The pools are rebuilt from the config on every call, so
 * tag or config changes apply at the next raid.
 */
package net.zentetra.integrations.compat;

import com.alex.test.village.VillageManager;
import com.alex.test.village.raid.RaidFaction;
import com.alex.test.village.raid.RaidManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.Villages;

/**
 * Loot for fighting off a raid: on a win, each village member nearby may get a random
 * item from one of the configured item tags. The chance depends on the result, with an
 * omen-level bonus for CHALLENGE raids.
 */
public final class RaidRewards {
    private RaidRewards() { }

    public static void onFinished(VillageManager mgr, RaidManager.Record rec) {
        if (!Config.on(Config.RAID_REWARDS_ON) || rec == null || !rec.result().isWin()) {
            return;
        }
        ServerLevel level = mgr.getLevel();
        if (level == null) {
            return;
        }
        List<List<Item>> pools = pools();
        if (pools.isEmpty()) {
            return;
        }
        // Any winning result other than FLAWLESS and VICTORY takes the costly chance.
        int chance = switch (rec.result()) {
            case FLAWLESS -> Config.REWARD_FLAWLESS.get();
            case VICTORY -> Config.REWARD_VICTORY.get();
            default -> Config.REWARD_COSTLY.get();
        };
        if (rec.faction() == RaidFaction.CHALLENGE) {
            // For example, a victory chance of 20, omen level 3 and a bonus of 10 give 20 + 3 * 10
            // = 50. A total above 100 is cut back to 100 on the next line.
            chance += rec.omenLevel() * Config.REWARD_OMEN_BONUS.get();
        }
        chance = Math.min(100, chance);
        // A zero or negative chance, which the configured values can produce, skips every player.
        if (chance <= 0) {
            return;
        }
        BlockPos bell = mgr.getBellPos();
        for (ServerPlayer p : Villages.members(level.getServer(), mgr)) {
            // Only members in this dimension, inside the village or within 96 blocks of
            // its bell, and not spectating.
            if (p.level() != level || p.isSpectator()
                    || !(mgr.contains(p.blockPosition())
                    || (bell != null && p.blockPosition().distSqr(bell) < 96 * 96))) {
                continue;
            }
            // nextInt(100) returns 0 to 99, so a chance of 50 wins on 50 of the 100 values and a
            // chance of 100 always wins.
            if (level.random.nextInt(100) >= chance) {
                continue;
            }
            List<Item> pool = pools.get(level.random.nextInt(pools.size()));
            ItemStack prize = new ItemStack(pool.get(level.random.nextInt(pool.size())));
            // The name and the id are read before add, because add may leave the stack emptied.
            Component name = prize.getHoverName();
            ResourceLocation prizeId = BuiltInRegistries.ITEM.getKey(prize.getItem());
            // Whatever the inventory could not take is dropped at the player, so a full inventory
            // still gets the prize.
            if (!p.getInventory().add(prize)) {
                p.drop(prize, false);
            }
            p.sendSystemMessage(Component.literal("For defending " + Villages.inSentence(mgr) + ", you found ")
                    .withStyle(ChatFormatting.GOLD)
                    .append(name.copy().withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                    .append(Component.literal(" among the raiders' spoils!").withStyle(ChatFormatting.GOLD)));
            level.playSound(null, p.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8f, 1.2f);
            ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] Raid reward for {}: {}",
                    p.getGameProfile().getName(), prizeId);
        }
    }

    /** The configured tags resolved to item lists — unparsable ids and empty tags drop out. */
    private static List<List<Item>> pools() {
        List<List<Item>> out = new ArrayList<>();
        for (String t : Config.REWARD_TAGS.get()) {
            // The leading # is optional. Ids that fail to parse are skipped instead of throwing,
            // so one bad config entry does not cancel the rewards.
            ResourceLocation id = ResourceLocation.tryParse(t.startsWith("#") ? t.substring(1) : t);
            if (id == null) {
                continue;
            }
            TagKey<Item> tag = TagKey.create(Registries.ITEM, id);
            List<Item> items = new ArrayList<>();
            for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) {
                items.add(h.value());
            }
            // Empty tags are left out so that onFinished never calls nextInt(0) on an item list;
            // with no pools at all it returns early.
            if (!items.isEmpty()) {
                out.add(items);
            }
        }
        return out;
    }
}
