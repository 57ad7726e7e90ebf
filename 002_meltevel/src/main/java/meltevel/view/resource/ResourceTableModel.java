/*
 * Shows the children of one Resource as table rows, and every column of a row returns the same
 * child object, so the renderers and editor choose which resource to display for each column.
 * setNode moves the model's node-listener registration from the old resource to the new one. It
 * then fires a full table-changed event to every registered TableModelListener through Refresh.
 * Refresh runs at once on the event dispatch thread and is queued onto it from any other thread.
 * Whether a cell can be edited depends on the child's "editable" flag.
 */
package meltevel.view.resource;

import java.awt.EventQueue;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import meltevel.data.NodeEvent;
import meltevel.data.NodeListener;
import meltevel.resource.Resource;
import meltevel.resource.ResourceListener;

public class ResourceTableModel implements TableModel, NodeListener
{
   private Resource moNode;
   private ResourceListener moResourceHandler;
   private Vector mvListeners;

   public ResourceTableModel()
   {
      this(null);
   }
   
   public ResourceTableModel(Resource aoNode)
   {
      mvListeners = new Vector();
      // The constructor also calls refresh through setNode, but no table listeners exist yet, so
      // that first event reaches no one.
      setNode(aoNode);
   }
   
   public void refresh()
   {
      new Refresh();
   }
   
   public void setNode(Resource aoNode)
   {
      // Unregistering from the previous resource first stops the model from listening to a node it
      // no longer shows.
      if (moNode != null) moNode.removeNodeListener(this);
      moNode = aoNode;
      if (aoNode != null) aoNode.addNodeListener(this);
      refresh();
   }

   public Resource getNode()
   {
      return moNode;
   }
   
   // NodeListener interface
   public void nodeEventOccurred(NodeEvent aoEvent)
   {
   }
   
   // TableModel interface
   private static Class cachedObjectClass;

   public Class getColumnClass(int aiColumnIndex)
   {
      // Every column reports Object as its class, so JTable chooses its Object renderer and editor
      // unless the columns set their own. The Class is looked up once and kept in a static field.
      return cachedObjectClass == null ? (cachedObjectClass = classForName("java.lang.Object")) : cachedObjectClass;
   }

   public int getColumnCount()
   {
      return 6;
   }

   public String getColumnName(int aiIndex)
   {
      switch (aiIndex)
      {
         case 0: return "";
         case 1: return "Name";
         case 2: return "Description";
         case 3: return "Size";
         case 4: return "Modified";
         case 5: return "Attributes";
      }
      
      return "";
   }

   public int getRowCount()
   {
      // The row count follows the resource's child count, and with no node the table is empty.
      return moNode == null ? 0 : moNode.getChildCount();
   }

   public Object getValueAt(int aiRowIndex, int aiColumnIndex)
   {
      // The column index is ignored, so all six cells of a row get the same child.
      return moNode == null ? null : moNode.getChild(aiRowIndex);
   }

   public boolean isCellEditable(int aiRowIndex, int aiColumnIndex)
   {
      // Rows exist only while a node is set, so a call for an existing row gets a child from
      // moNode.
      Resource oNode = (Resource)getValueAt(aiRowIndex, aiColumnIndex);
      boolean bEditable = oNode.getBoolean("editable");
      return bEditable;
   }

   public void setValueAt(Object aoValue, int aiRowIndex, int aiColumnIndex)
   {
   }
   
   public void addTableModelListener(TableModelListener aoListener)
   {
      mvListeners.add(aoListener);
   }

   public void removeTableModelListener(TableModelListener aoListener)
   {
      mvListeners.remove(aoListener);
   }
   
   static Class classForName(String asClassName)
   {
      try
      {
         return Class.forName(asClassName);
      }
      catch (ClassNotFoundException oException)
      {
         // A missing class is rethrown as NoClassDefFoundError, which is unchecked, so callers do
         // not have to handle a checked exception.
         throw new NoClassDefFoundError(oException.getMessage());
      }
   }

   public class Refresh implements Runnable
   {
    public Refresh()
    {
        // All of the work happens in the constructor, and refresh throws the object away.
        if (EventQueue.isDispatchThread())
        {
            run();
        }
        else
        {
            EventQueue.invokeLater(this);
        }
    }
    
    public void run()
    {
       // An event that carries only its source means every row may have changed, so JTable rereads
       // the row count and all cells.
       TableModelEvent oEvent = new TableModelEvent(ResourceTableModel.this);
       int iCount = mvListeners.size();
        
        for (int iIndex = 0; iIndex < iCount; iIndex++)
      {
            ((TableModelListener)mvListeners.get(iIndex)).tableChanged(oEvent);
      }
    }
   }
}
