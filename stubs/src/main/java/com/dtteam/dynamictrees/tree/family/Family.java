/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.tree.family.Family: a tree family, its branches and species. */
package com.dtteam.dynamictrees.tree.family;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.dtteam.dynamictrees.api.registry.SimpleRegistry;
import com.dtteam.dynamictrees.block.branch.BranchBlock;
import com.dtteam.dynamictrees.tree.species.Species;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class Family {
    public static final SimpleRegistry<Family> REGISTRY = new SimpleRegistry<>();

    private final ResourceLocation registryName;
    private final List<Species> species = new ArrayList<>();
    private BranchBlock branch;
    private BranchBlock strippedBranch;
    private Species commonSpecies = Species.NULL_SPECIES;
    private Block primitiveLog;

    public Family(ResourceLocation registryName) {
        this.registryName = registryName;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public Optional<BranchBlock> getBranch() {
        return Optional.ofNullable(branch);
    }

    public void setBranch(BranchBlock branch) {
        this.branch = branch;
    }

    /**
     * This is always empty here because nothing sets strippedBranch, unlike Dynamic Trees, where a
     * family can have a stripped branch.
     */
    public Optional<BranchBlock> getStrippedBranch() {
        return Optional.ofNullable(strippedBranch);
    }

    public List<Species> getSpecies() {
        return species;
    }

    public void addSpecies(Species s) {
        species.add(s);
    }

    public Species getCommonSpecies() {
        return commonSpecies;
    }

    public void setupCommonSpecies(Species s) {
        commonSpecies = s;
    }

    public Optional<Block> getPrimitiveLog() {
        return Optional.ofNullable(primitiveLog);
    }

    public void setPrimitiveLog(Block primitiveLog) {
        this.primitiveLog = primitiveLog;
    }

    @Override
    public String toString() {
        return String.valueOf(registryName);
    }
}
