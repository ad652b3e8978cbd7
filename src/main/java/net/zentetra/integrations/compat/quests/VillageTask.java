/*
 * Defines a quest task that measures a team's ZenteTra progress and turns it into quest progress
 * capped at a configured target. While a player is online, the quest system periodically calls
 * submitTask. That method gathers the team's member UUIDs, picks the villages they own and
 * computes one number according to the task kind: villages, villagers, villagers with a chosen
 * job, valid buildings of a chosen type, defended raids, finished bounties or best standing. The
 * target and the chosen job or building are edited through the config group, saved to NBT by
 * lowercase enum name and synced to clients by enum ordinal.
 */
package net.zentetra.integrations.compat.quests;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.villagers.core.Profession;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.zentetra.integrations.IntegrationData;
import net.zentetra.integrations.JobCache;
import net.zentetra.integrations.Villages;
import net.zentetra.integrations.compat.AdditionsStats;

/** Progress target for a Zentetra quest. The number is {@code count}; what is measured
 *  depends on {@link QuestTasks.Kind} (and, for {@code BUILDING}/{@code JOB}, the picked type). */
public final class VillageTask extends Task {
    public VillageTask(long id, Quest quest, QuestTasks.Kind kind) {
        super(id, quest);
        this.kind = kind;
    }

    /**
     * Fixed at construction; selects the task type, what value() measures, the title text and
     * which config and NBT fields exist.
     */
    private final QuestTasks.Kind kind;
    /**
     * Target value and the maximum progress; readData keeps it at least 1, and the editor limits
     * it to 1–4 for STANDING and 1–100000 otherwise.
     */
    private long count = 1;

    /** Building types a {@code BUILDING} task can count, matched by class simple name. */
    public enum Building {
        TOWN_HALL("TownHallBuilding", "Town Hall"), HOUSE("HouseBuilding", "House"),
        TAVERN("TavernBuilding", "Tavern"), KITCHEN("KitchenBuilding", "Kitchen"),
        STORAGE("StorageBuilding", "Storage"), FORGE("ForgeBuilding", "Forge"),
        BUTCHERY("ButcheryBuilding", "Butchery"), RANCH("RanchBuilding", "Ranch"),
        ENCLOSURE("EnclosureBuilding", "Enclosure"), MINE("MineBuilding", "Mine"),
        BARRACKS("BarracksBuilding", "Barracks"), WATCHTOWER("WatchtowerBuilding", "Watchtower"),
        ARCHERY_RANGE("ArcheryRangeBuilding", "Archery Range"), LIBRARY("LibraryBuilding", "Library"),
        SCHOOL("SchoolBuilding", "School"), MAGE_TOWER("MageTowerBuilding", "Mage Tower"),
        MERCHANT_STALL("MerchantStallBuilding", "Merchant Stall");
        /**
         * Compared with getSimpleName() of each village building, so the package is ignored and
         * only an exact class name counts.
         */
        final String className;
        final String shown;

        Building(String className, String shown) {
            this.className = className;
            this.shown = shown;
        }
    }

    /**
     * Professions a JOB task may pick in the editor; NONE and CHILD are left out.
     */
    private static final List<Profession> JOBS = Arrays.stream(Profession.values())
            .filter(p -> p != Profession.NONE && p != Profession.CHILD).toList();
    /**
     * Editor choices keyed by lowercase enum name, the same form writeData stores; FARMER is the
     * default, matching the field default below.
     */
    private static final NameMap<Profession> JOB_NAMES = NameMap.of(Profession.FARMER, JOBS)
            .id(p -> p.name().toLowerCase(Locale.ROOT)).name(p -> Component.literal(p.shownName())).create();
    /**
     * Same scheme for buildings, defaulting to TAVERN like the field below.
     */
    private static final NameMap<Building> BUILDING_NAMES = NameMap.of(Building.TAVERN, Building.values())
            .id(b -> b.name().toLowerCase(Locale.ROOT)).name(b -> Component.literal(b.shown)).create();

    private Profession job = Profession.FARMER;
    private Building building = Building.TAVERN;

    @Override
    public TaskType getType() {
        return kind.type;
    }

    @Override
    public long getMaxProgress() {
        return count;
    }

    /**
     * A nonzero interval makes the quest system call submitTask for online players on its own; 20
     * ticks is about once a second.
     */
    @Override
    public int autoSubmitOnPlayerTick() {
        return 20;
    }

    @Override
    public void submitTask(TeamData data, ServerPlayer player, ItemStack craftedItem) {
        // Completed tasks are left alone, so losing villages later never lowers finished progress;
        // the sequence check keeps a task that must wait for earlier ones from advancing.
        if (data.isCompleted(this) || !checkTaskSequence(data)) return;
        // Clamped to count so progress never passes getMaxProgress; for example, a team with 7
        // villagers on a 5-villager task gets 5.
        long value = Math.min(count, value(player.server, team(data, player)));
        // Written only on change; a lower value, such as after a village is lost, does lower
        // unfinished progress.
        if (value != data.getProgress(this)) data.setProgress(this, value);
    }

    private static Set<UUID> team(TeamData data, ServerPlayer player) {
        try {
            // Members of this quest-team, via the Teams API; falls back to the player alone.
            return FTBTeamsAPI.api().getManager().getTeamByID(data.getTeamId())
                    .map(Team::getMembers).orElse(Set.of(player.getUUID()));
        } catch (RuntimeException ex) {
            // Any runtime failure in the Teams lookup counts the submitting player alone.
            return Set.of(player.getUUID());
        }
    }

    /// Current value of this task for `team`, by kind.
    private long value(MinecraftServer server, Set<UUID> team) {
        // A village counts for the team only when it has a non-null owner who is a member; unowned
        // villages never count.
        List<VillageManager> owned = new ArrayList<>();
        for (VillageManager m : Villages.all(server)) {
            UUID owner = Villages.owner(m);
            if (owner != null && team.contains(owner)) owned.add(m);
        }
        long n = 0;
        switch (kind) {
            case VILLAGE -> n = owned.size();
            // Sums villager counts over owned villages; for example, villages of 5 and 3 villagers
            // give 8.
            case VILLAGERS -> { for (VillageManager m : owned) n += m.getVillagers().size(); }
            // Counts villagers whose cached job equals the chosen profession's enum name.
            case JOB -> { for (VillageManager m : owned) for (VillagerModel v : m.getVillagers())
                if (job.name().equals(JobCache.job(server, v.npcId))) n++; }
            // Counts only buildings reporting isValid() whose class matches the chosen type.
            case BUILDING -> { for (VillageManager m : owned) for (com.alex.test.village.building.Building b : m.getBuildings())
                if (b.isValid() && b.getClass().getSimpleName().equals(building.className)) n++; }
            // Villages without a recorded raid count add 0.
            case RAIDS -> { IntegrationData data = IntegrationData.get(server);
                for (VillageManager m : owned) n += data.raidsDefended.getOrDefault(m.getVillageId(), 0); }
            // Bounties and standing are per player, not per village, so these two kinds ignore
            // village ownership.
            case BOUNTIES -> { for (UUID p : team) n += AdditionsStats.bountiesDone(p); }
            // Standing takes the best single member's level rather than a sum; for example,
            // members at levels 2 and 3 give 3.
            case STANDING -> { for (UUID p : team) n = Math.max(n, AdditionsStats.bestLevel(p)); }
        }
        return n;
    }

    @Override
    public MutableComponent getAltTitle() {
        // Title used when no custom title is set; the wording switches between singular and plural
        // on count, so a BUILDING task with count 2 reads "Build 2 " plus the shown name plus "s".
        String s = switch (kind) {
            case VILLAGE -> count == 1 ? "Own a ZenteTra village" : "Own " + count + " ZenteTra villages";
            case VILLAGERS -> "Have " + count + " villagers";
            case JOB -> "Have " + count + " " + job.shownName() + (count == 1 ? "" : "s");
            case BUILDING -> count == 1 ? "Build a " + building.shown : "Build " + count + " " + building.shown + "s";
            case RAIDS -> count == 1 ? "Defend your village from a raid" : "Defend your villages from " + count + " raids";
            case BOUNTIES -> count == 1 ? "Finish a village bounty" : "Finish " + count + " village bounties";
            // Standing levels 1 to 3 map to Known, Friend and Trusted; any other value, including
            // the editor's maximum of 4, reads as Hero.
            case STANDING -> "Reach " + switch ((int) count) {
                case 1 -> "Known"; case 2 -> "Friend"; case 3 -> "Trusted"; default -> "Hero";
            } + " standing with a village";
        };
        return Component.literal(s);
    }

    @Override
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        // The arguments after the setter are default 1, minimum 1 and a maximum of 4 for STANDING
        // or 100000 for other kinds; STANDING also gets its own label key.
        config.addLong("count", count, v -> count = v, 1, 1, kind == QuestTasks.Kind.STANDING ? 4 : 100_000)
                .setNameKey(kind == QuestTasks.Kind.STANDING ? "zentetra_integrations.quest.standing_level"
                        : "zentetra_integrations.quest.count");
        // Job and building pickers appear only for the kind that uses them.
        if (kind == QuestTasks.Kind.JOB)
            config.addEnum("job", job, v -> job = v, JOB_NAMES).setNameKey("zentetra_integrations.quest.job");
        if (kind == QuestTasks.Kind.BUILDING)
            config.addEnum("building", building, v -> building = v, BUILDING_NAMES)
                    .setNameKey("zentetra_integrations.quest.building");
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putLong("count", count);
        // Only the field used by this kind is stored, as a lowercase enum name that parse reads
        // back by uppercasing.
        if (kind == QuestTasks.Kind.JOB) nbt.putString("job", job.name().toLowerCase(Locale.ROOT));
        if (kind == QuestTasks.Kind.BUILDING) nbt.putString("building", building.name().toLowerCase(Locale.ROOT));
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        // A missing count becomes 1 and values below 1 are raised to 1, so a stored 0 loads as 1;
        // missing job or building keys keep the current values.
        count = Math.max(1, nbt.contains("count") ? nbt.getLong("count") : 1);
        if (nbt.contains("job")) job = parse(Profession.class, nbt.getString("job"), Profession.FARMER);
        if (nbt.contains("building")) building = parse(Building.class, nbt.getString("building"), Building.TAVERN);
    }

    @Override
    public void writeNetData(RegistryFriendlyByteBuf buf) {
        super.writeNetData(buf);
        // Job and building are always written, whatever the kind, and by ordinal, so readNetData
        // must read the same three values in this order, and both sides need the same enum order.
        buf.writeVarLong(count);
        buf.writeVarInt(job.ordinal());
        buf.writeVarInt(building.ordinal());
    }

    @Override
    public void readNetData(RegistryFriendlyByteBuf buf) {
        super.readNetData(buf);
        // Count is taken as sent, without the lower bound that readData applies.
        count = buf.readVarLong();
        int j = buf.readVarInt();
        int b = buf.readVarInt();
        // Out-of-range ordinals fall back to the defaults.
        Profession[] js = Profession.values();
        job = j >= 0 && j < js.length ? js[j] : Profession.FARMER;
        building = b >= 0 && b < Building.values().length ? Building.values()[b] : Building.TAVERN;
    }

    /**
     * Maps a stored name back to a constant by uppercasing it; an unknown name returns fallback
     * instead of throwing.
     */
    private static <E extends Enum<E>> E parse(Class<E> type, String name, E fallback) {
        try {
            return Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return fallback;
        }
    }
}
