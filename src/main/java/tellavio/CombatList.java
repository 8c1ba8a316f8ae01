/*
 * An ordered list of combats shown as a tree node, labelled by an explicit name or else by the
 * span from first to last combat; its popup menu is delegated to an optional filler and it has no
 * report.
 */
package tellavio;

import java.util.Vector;

import javax.swing.JPopupMenu;

/** A list of Combats */
public class CombatList extends GUITreeNode {

    private Vector<Combat> combats;
    private String name;      // name to show when folded
    private String tooltip;   // tooltip to explain it
    private GUIMenuFiller filler;   // a filler for the popup menu

    public void addCombat(Combat combat)     {
	// Each added combat is reparented here and announced as inserted.
	combats.add(combat);
	combat.setParent(this);
	combat.fireEvent(INSERTED);		
    }

    public Combat lastCombat() {
	// Throws on an empty list, since Vector.lastElement does.
	return combats.lastElement();
    }

    public void setName(String name) {
	// The name must be non-null, and CHANGED fires only on a real change.
	if (! name.equals(this.name)) {
	    this.name = name;
	    fireEvent(CHANGED);	
	}
    }

    public void setTooltip(String tooltip) {
	this.tooltip = tooltip;
	fireEvent(CHANGED);	
    }

    public void setMenuFiller(GUIMenuFiller f) {
	this.filler = f;
    }

    public CombatList() {
	combats = new Vector<Combat>();
	name = null;
	tooltip = null;
	filler = null;
    }


    public String toString() {
	if (name != null) {
	    return name;
	}
	if (combats.size() > 0) {
	    return combats.firstElement().toString() + " to " + combats.lastElement().toString();
	}
	return "No combats...";
    }

    public GUITreeNode getChild(int index) {
	return combats.elementAt(index);
    }

    public int getChildCount() {
	return combats.size();
    }

    public boolean isLeaf() {
	if (combats.size() == 0) {
	    return true;
	}
	return false;
    }

    public int getIndexOfChild(GUITreeNode child) {
	return combats.indexOf(child);
    }

    public Report getReport() {
	return null;
    }

    public String getTooltip(){
	return tooltip;
    }

    public boolean fillPopupMenu(final JPopupMenu m) {
	if (filler != null) {
	    // Without a filler the menu stays empty and false is returned.
	    return filler.fillPopupMenu(m);
	}
	return false;
    }


}
