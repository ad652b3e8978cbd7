/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.api.network.NodeInspector: visits the nodes of a tree. */
package com.dtteam.dynamictrees.api.network;

public interface NodeInspector {
}
