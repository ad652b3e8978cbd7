/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.systems.nodemapper.NetVolumeNode: collects a tree's wood volume. */
package com.dtteam.dynamictrees.systems.nodemapper;

import com.dtteam.dynamictrees.api.network.NodeInspector;

public class NetVolumeNode implements NodeInspector {
    private final Volume volume = new Volume();

    public Volume getVolume() {
        return volume;
    }

    public static class Volume {
        private double volume;

        public double getVolume() {
            return volume;
        }

        public void addVolume(double amount) {
            volume += amount;
        }
    }
}
