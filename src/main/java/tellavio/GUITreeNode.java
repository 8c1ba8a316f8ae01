/*
 * Abstract base for tree nodes, in which each node knows only its parent and upward walks build
 * paths and carry events. fireEvent starts with an empty path list, and each node that has a
 * parent appends itself and hands the event on. The event ends at whichever ancestor overrides
 * propagateEvent, normally the root model.
 */
package tellavio;

import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;

public abstract class GUITreeNode implements GUIMenuFiller {

    public static final int CHANGED = 0;
    public static final int INSERTED = 1;
    public static final int REMOVED = 2;
    public static final int STRUCTURE = 3; // root changed
    protected GUITreeNode parent = null;

    public void setParent(GUITreeNode parent) {
        this.parent = parent;
    }

    /**
     * Recursion reaches the parentless top first, which creates the vector; each level then
     * appends itself on the way back, giving root-first order.
     */
    public Vector<GUITreeNode> getPath() {
        Vector<GUITreeNode> v;
        if (parent != null) {
            v = parent.getPath();
            v.add(this);
            return v;
        }
        v = new Vector<>();
        v.add(this);
        return v;
    }

    public TreeModelEvent getEvent() {
        return new TreeModelEvent(this, getPath().toArray());
    }

    public void fireEvent(int event) {
        Vector<GUITreeNode> nodes = new Vector<>();
        propagateEvent(this, nodes, event);
    }

    // collects the path up to the root, which dispatches the event
    protected void propagateEvent(GUITreeNode node, Vector<GUITreeNode> nodes, int event) {
        // A node without a parent that does not override this method ends the event here with
        // nothing dispatched.
        if (parent != null) {
            nodes.add(this);
            parent.propagateEvent(node, nodes, event);
        }
    }

    public abstract GUITreeNode getChild(int index);

    public abstract int getChildCount();

    public abstract boolean isLeaf();

    public abstract int getIndexOfChild(GUITreeNode child);

    public abstract Report getReport();

    public String getTooltip() {
        return null;
    }

    @Override
    public boolean fillPopupMenu(JPopupMenu m) {
        return false;
    }
}
