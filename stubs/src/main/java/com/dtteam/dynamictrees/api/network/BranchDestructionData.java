/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.api.network.BranchDestructionData: what felling a tree removed. */
package com.dtteam.dynamictrees.api.network;

import com.dtteam.dynamictrees.systems.nodemapper.NetVolumeNode;
import com.dtteam.dynamictrees.tree.species.Species;

public class BranchDestructionData {
    public final Species species;
    public final NetVolumeNode.Volume woodVolume;

    public BranchDestructionData(Species species, NetVolumeNode.Volume woodVolume) {
        this.species = species;
        this.woodVolume = woodVolume;
    }
}
