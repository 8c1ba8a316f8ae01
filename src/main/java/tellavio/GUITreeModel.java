/*
 * Acts as both the invisible root node and the Swing TreeModel for the navigation tree. Top-level
 * nodes enter through addNode, which links them to this root and fires an insertion. Later events
 * climb the parent chain through GUITreeNode.propagateEvent, collecting nodes child-first. The
 * override here turns that list into a root-first path and sends the matching TreeModelEvent to
 * every registered listener. The TreeModel query methods cast their Object arguments to
 * GUITreeNode and delegate, so every node in the tree must be a GUITreeNode.
 */
package tellavio;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class GUITreeModel extends GUITreeNode implements TreeModel {

    private Vector<GUITreeNode> nodes = new Vector<>();
    private Vector<TreeModelListener> treeModelListeners = new Vector<>();

    public GUITreeModel() {
    }

    public void addNode(GUITreeNode node) {
        // A node already present (by equals) is ignored, so no second insertion event is fired.
        if (-1 == nodes.indexOf(node)) {
            nodes.add(node);
            // The parent link must be set before firing, because the event reaches this root only
            // by walking parent references.
            node.setParent(this);
            node.fireEvent(INSERTED);
        }
    }

    @Override
    protected void propagateEvent(GUITreeNode node, Vector<GUITreeNode> nodes, int event) {
        TreeModelEvent treeEvent;
        int[] childIndices = null;
        if (event != STRUCTURE) {
            GUITreeNode nodeParent = node.parent;
            childIndices = new int[1];
            childIndices[0] = nodeParent.getIndexOfChild(node);
            // An insertion at index 0 is reported instead as a structure change of the parent,
            // with the path ending at that parent.
            if (event == INSERTED && childIndices[0] == 0) {
                event = STRUCTURE;
                node = nodeParent;
                nodes.remove(0); // drop the inserted child, so the path ends at its parent
            }
        }
        int size = nodes.size();
        if (event != STRUCTURE) { // skip top node because it's in childIndices or changed
            size--;
        }
        // path[0] is always this root; the other slots take the collected nodes from the end of
        // the vector backwards, giving root-first order.
        Object[] path = new Object[size + 1];
        path[0] = this;
        for (int i = 1; i < size + 1; i++) {
            path[i] = nodes.elementAt(nodes.size() - 1 - (i - 1)); // get nodes in reverse order
        }
        if (event == STRUCTURE) {
            treeEvent = new TreeModelEvent(node, path);
        } else {
            treeEvent = new TreeModelEvent(node, path, childIndices, new Object[]{node});
        }
        for (TreeModelListener l : treeModelListeners) {
            switch (event) {
                case CHANGED:
                    l.treeNodesChanged(treeEvent);
                    break;
                case INSERTED:
                    l.treeNodesInserted(treeEvent);
                    break;
                case REMOVED:
                    l.treeNodesRemoved(treeEvent);
                    break;
                case STRUCTURE:
                    l.treeStructureChanged(treeEvent);
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return "Model Root";
    }

    @Override
    public Object getRoot() {
        return this;
    }

    @Override
    public Object getChild(Object parent, int index) {
        GUITreeNode tnode = (GUITreeNode) parent;
        return tnode.getChild(index);
    }

    @Override
    public int getChildCount(Object parent) {
        GUITreeNode tnode = (GUITreeNode) parent;
        return tnode.getChildCount();
    }

    @Override
    public boolean isLeaf(Object node) {
        GUITreeNode tnode = (GUITreeNode) node;
        return tnode.isLeaf();
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        GUITreeNode tnode = (GUITreeNode) parent;
        return tnode.getIndexOfChild((GUITreeNode) child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        treeModelListeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        treeModelListeners.remove(l);
    }

    @Override
    public GUITreeNode getChild(int index) {
        return nodes.elementAt(index);
    }

    @Override
    public int getChildCount() {
        return nodes.size();
    }

    @Override
    public boolean isLeaf() {
        if (nodes.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int getIndexOfChild(GUITreeNode child) {
        return nodes.indexOf(child);
    }

    @Override
    public Report getReport() {
        return null;
    }

}
