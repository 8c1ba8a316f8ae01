package tellavio;

import javax.swing.JPopupMenu;

/**
 * Implemented by objects that can add their own entries to a popup menu.
 */
public interface GUIMenuFiller {

    /** 
     * fill the popup menu m (return true) or leave it empty 
     * (return false).  It is assumed that the implementer will
     * add handlers and be called back by actionPerformed. 
     */
    public boolean fillPopupMenu(final JPopupMenu m);

}
