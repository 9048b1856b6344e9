/*
 * Keeps a directed graph as a map from each node to the list of nodes its edges point to, with
 * null meaning the node has no edges. topologicalSort orders the nodes so that each one comes
 * after every node it points to, and it throws on a cycle. Nodes must be added before any edge
 * between them. Edge lists are taken from a small pool and given back to it by clear. The sort
 * reuses two shared collections, so each sort overwrites the result of the one before.
 */
package app.graph;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class DirectedGraph {
    /**
     * Holds up to 10 spare edge lists between clear and addEdge; a list released while the pool is
     * full is dropped.
     */
    public final Pools.Pool listPool = new Pools.SimplePool(10);
    public final SimpleArrayMap adjacencyMap = new SimpleArrayMap();

    public final ArrayList sortedNodes = new ArrayList();
    public final HashSet visitedNodes = new HashSet();

    public void addEdge(Object node, Object edge) {
        // Both ends must already be nodes. Adding the same edge twice stores it twice.
        if (!this.adjacencyMap.containsKey(node) || !this.adjacencyMap.containsKey(edge)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
        }

        ArrayList edges = (ArrayList) this.adjacencyMap.get(node);
        if (edges == null) {
            edges = this.obtainList();
            this.adjacencyMap.put(node, edges);
        }

        edges.add(edge);
    }

    public void addNode(Object node) {
        // Adding a node a second time keeps the edges it already has.
        if (!this.adjacencyMap.containsKey(node)) {
            this.adjacencyMap.put(node, null);
        }

    }

    public void clear() {
        int index = 0;

        for(int size = this.adjacencyMap.size(); index < size; ++index) {
            // Lists go back to the pool before the map is cleared, so later addEdge calls can
            // reuse them.
            ArrayList edges = (ArrayList) this.adjacencyMap.valueAt(index);
            if (edges != null) {
                this.recycleList(edges);
            }
        }

        this.adjacencyMap.clear();
    }

    public boolean contains(Object node) {
        return this.adjacencyMap.containsKey(node);
    }

    // depth-first walk that appends each node after its edges; a node met again while still open means a cycle
    public final void dfsVisit(Object node, ArrayList result, HashSet inProgress) {
        // A node already in the result was finished by an earlier walk, so it is skipped. This
        // check scans the whole list.
        if (result.contains(node)) {
            return;
        }

        if (inProgress.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }

        inProgress.add(node);

        ArrayList edges = (ArrayList) this.adjacencyMap.get(node);
        if (edges != null) {
            int size = edges.size();

            for(int index = 0; index < size; ++index) {
                this.dfsVisit(edges.get(index), result, inProgress);
            }
        }

        // Removing the node once its edges are done lets another path reach it again without a
        // false cycle. With edges A→B and B→C, the result grows as C, B, A. With A→B and B→A, the
        // walk opens A, then B, then meets A still open and throws.
        inProgress.remove(node);
        result.add(node);
    }

    public final ArrayList obtainList() {
        ArrayList list = (ArrayList)this.listPool.acquire();
        if (list == null) {
            list = new ArrayList();
        }

        return list;
    }

    /**
     * Returns null rather than an empty list when no node has an edge to the given node.
     */
    public List getPredecessors(Object node) {
        int index = 0;
        ArrayList result= null;

        for(int size = this.adjacencyMap.size(); index < size; ++index) {
            ArrayList edges = (ArrayList)this.adjacencyMap.valueAt(index);
            if (edges != null && edges.contains(node)) {
                ArrayList found = result;
                if (result == null) {
                    found = new ArrayList();
                }

                found.add(this.adjacencyMap.keyAt(index));
                result = found;
            }
        }

        return result;
    }

    public ArrayList topologicalSort() {
        this.sortedNodes.clear();
        // visitedNodes serves as dfsVisit's in-progress set. It is empty again after a walk that
        // finds no cycle.
        this.visitedNodes.clear();
        int index = 0;

        for(int size = this.adjacencyMap.size(); index < size; ++index) {
            // Starting from every key includes nodes that no edge connects. The returned list is
            // the sortedNodes field itself, so the next sort clears and refills the list callers
            // hold.
            this.dfsVisit(this.adjacencyMap.keyAt(index), this.sortedNodes, this.visitedNodes);
        }

        return this.sortedNodes;
    }

    public boolean hasIncomingEdge(Object node) {
        int index = 0;

        for(int size = this.adjacencyMap.size(); index < size; ++index) {
            ArrayList edges = (ArrayList)this.adjacencyMap.valueAt(index);
            if (edges != null && edges.contains(node)) {
                return true;
            }
        }

        return false;
    }

    public final void recycleList(ArrayList list) {
        list.clear();
        this.listPool.release(list);
    }
}
