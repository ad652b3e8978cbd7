/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.api.network.MapSignal: carries inspectors through a tree. */
package com.dtteam.dynamictrees.api.network;

import java.util.List;

public class MapSignal {
    public final List<NodeInspector> nodeInspectors;

    public MapSignal(NodeInspector... nodeInspectors) {
        this.nodeInspectors = List.of(nodeInspectors);
    }
}
