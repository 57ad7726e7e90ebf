/*
 * Serves one Node tree both as a tree model and as a tree selection model, so the same instance
 * can be handed to a tree in both roles. The tree structure comes from NodeTreeModel, except that
 * a visibility flag can make every node report no children. Flipping that flag fires a structure
 * change from the root so that listening views rebuild. Every selection method forwards to a
 * private DefaultTreeSelectionModel, which keeps the selected paths, lead, mode and listeners.
 */
package meltevel.view.outline;

import java.beans.PropertyChangeListener;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.RowMapper;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import meltevel.data.Node;
import meltevel.data.NodeTreeModel;

public class OutlineModel extends NodeTreeModel implements TreeSelectionModel
{
    /**
     * Holds all selection state; no selection logic is added here, so mode rules and lead tracking
     * behave exactly as in DefaultTreeSelectionModel.
     */
    private DefaultTreeSelectionModel moSelectionModel = new DefaultTreeSelectionModel();
    /**
     * Starts true, so a new model shows its full tree until setVisible(false) is called.
     */
    private boolean mbVisible = true;

    public OutlineModel(Node aoRoot)
    {
        super(aoRoot);
    }

    public void setVisible(boolean abVisible)
    {
        // Setting the current value again returns early, so listeners get no redundant
        // structure-change event.
        if (mbVisible == abVisible)
            return;
        mbVisible = abVisible;
        // Rooting the event at the root path makes views drop everything below it and ask for
        // child counts again, which now answer zero or the real counts.
        fireTreeStructureChanged(new TreeModelEvent(this, new TreePath(getRoot())));
    }

    public boolean isVisible()
    {
        return mbVisible;
    }

    /* TreeModel */

    public int getChildCount(Object aoParent)
    {
        // Hiding works by answering zero here, so a hidden model appears as a lone root to views
        // that walk the tree through child counts.
        if (isVisible())
            return super.getChildCount(aoParent);
        return 0;
    }

    /* TreeSelectionModel */

    public void addPropertyChangeListener(PropertyChangeListener aoListener)
    {
        moSelectionModel.addPropertyChangeListener(aoListener);
    }

    public void addSelectionPath(TreePath aoPath)
    {
        moSelectionModel.addSelectionPath(aoPath);
    }

    public void addSelectionPaths(TreePath[] aaPaths)
    {
        moSelectionModel.addSelectionPaths(aaPaths);
    }

    public void addTreeSelectionListener(TreeSelectionListener aoListener)
    {
        // Listeners are registered on the delegate, so the TreeSelectionEvents they receive name
        // the DefaultTreeSelectionModel as their source, not this model.
        moSelectionModel.addTreeSelectionListener(aoListener);
    }

    public void clearSelection()
    {
        moSelectionModel.clearSelection();
    }

    public TreePath getLeadSelectionPath()
    {
        return moSelectionModel.getLeadSelectionPath();
    }

    public int getLeadSelectionRow()
    {
        return moSelectionModel.getLeadSelectionRow();
    }

    public int getMaxSelectionRow()
    {
        return moSelectionModel.getMaxSelectionRow();
    }

    public int getMinSelectionRow()
    {
        return moSelectionModel.getMinSelectionRow();
    }

    public RowMapper getRowMapper()
    {
        return moSelectionModel.getRowMapper();
    }

    public int getSelectionCount()
    {
        return moSelectionModel.getSelectionCount();
    }

    public int getSelectionMode()
    {
        return moSelectionModel.getSelectionMode();
    }

    public TreePath getSelectionPath()
    {
        return moSelectionModel.getSelectionPath();
    }

    public TreePath[] getSelectionPaths()
    {
        return moSelectionModel.getSelectionPaths();
    }

    public int[] getSelectionRows()
    {
        return moSelectionModel.getSelectionRows();
    }

    public boolean isPathSelected(TreePath aoPath)
    {
        return moSelectionModel.isPathSelected(aoPath);
    }

    public boolean isRowSelected(int aiRow)
    {
        return moSelectionModel.isRowSelected(aiRow);
    }

    public boolean isSelectionEmpty()
    {
        return moSelectionModel.isSelectionEmpty();
    }

    public void removePropertyChangeListener(PropertyChangeListener aoListener)
    {
        moSelectionModel.removePropertyChangeListener(aoListener);
    }

    public void removeSelectionPath(TreePath aoPath)
    {
        moSelectionModel.removeSelectionPath(aoPath);
    }

    public void removeSelectionPaths(TreePath[] aaPaths)
    {
        moSelectionModel.removeSelectionPaths(aaPaths);
    }

    public void removeTreeSelectionListener(TreeSelectionListener aoListener)
    {
        moSelectionModel.removeTreeSelectionListener(aoListener);
    }

    public void resetRowSelection()
    {
        moSelectionModel.resetRowSelection();
    }

    public void setRowMapper(RowMapper aoMapper)
    {
        // Row-based queries such as getSelectionRows and the lead row depend on this mapper to
        // translate between selected paths and row numbers.
        moSelectionModel.setRowMapper(aoMapper);
    }

    public void setSelectionMode(int aiMode)
    {
        moSelectionModel.setSelectionMode(aiMode);
    }

    public void setSelectionPath(TreePath aoPath)
    {
        moSelectionModel.setSelectionPath(aoPath);
    }

    public void setSelectionPaths(TreePath[] aaPaths)
    {
        moSelectionModel.setSelectionPaths(aaPaths);
    }
}
