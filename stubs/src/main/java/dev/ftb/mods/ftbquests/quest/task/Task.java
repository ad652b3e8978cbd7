/* Stand-in for FTB Quests' dev.ftb.mods.ftbquests.quest.task.Task: base of the mod's quest task. */
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public abstract class Task {
    public final long id;

    /**
     * Ignores the quest argument, which FTB Quests' Task keeps as its owning quest.
     */
    public Task(long id, Quest quest) {
        this.id = id;
    }

    public abstract TaskType getType();

    public long getMaxProgress() {
        return 1L;
    }

    public int autoSubmitOnPlayerTick() {
        return 0;
    }

    public void submitTask(TeamData teamData, ServerPlayer player, ItemStack craftedItem) {
    }

    public boolean checkTaskSequence(TeamData teamData) {
        return true;
    }

    public MutableComponent getAltTitle() {
        Component name = getType().getDisplayName();
        return name == null ? Component.empty() : name.copy();
    }

    public void fillConfigGroup(ConfigGroup config) {
    }

    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
    }

    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
    }

    public void writeNetData(RegistryFriendlyByteBuf buffer) {
    }

    public void readNetData(RegistryFriendlyByteBuf buffer) {
    }
}
