/*
 * Turns a Node structure into a Swing tree view and can select the view node that stands for a
 * given Node. The constructor builds the view from p.t.h through process, which shows leaves by
 * their text, chains whose heads are all NIL as a count via toInt, and any other chain as a
 * "(...)" entry with one child per element. lookup searches only those "(...)" entries and
 * compares the wrapped Node by reference.
 */
package selririx.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import selririx.SysLog;
import selririx.cid.Node;

/**
 * Offer PS-Tree Viewing
 */
public class PSTree extends JPanel {

  private DefaultMutableTreeNode m_root;
  DefaultMutableTreeNode         m_abstractRoot;
  DefaultMutableTreeNode         m_concreteRoot;
  private DefaultTreeModel       m_model;
  private JTree                  m_tree;

  /**
   * Ctor.
   */
  public PSTree(Node p) {
    // Only the head of p's tail is displayed; the rest of p is not shown.
    Node body = p.t.h;

    m_root = process(body, "1");

    m_model = new DefaultTreeModel(m_root);
    m_tree = new JTree(m_model);
    m_tree.setFont(new Font("Courier New", Font.PLAIN, m_tree.getFont().getSize()));
    JScrollPane scroller = new JScrollPane(m_tree);

    setLayout(new BorderLayout());
    add(scroller);
  }

  /**
   * List Holer class
   */
  class ListHolder {
    /**
     * Wraps the Node so that lookup can match it by identity, while the tree shows a fixed
     * placeholder label.
     */
    Node node;

    public ListHolder(Node node) {
      this.node = node;
    }

    public String toString() {
      return "(...)";
    }
  }

  /**
   * Process
   */
  private DefaultMutableTreeNode process(Node p, String index) {
    DefaultMutableTreeNode root = null;

    index = "";
    
    if (p.isLeaf()) {
      root = new DefaultMutableTreeNode(index + " " + p + "");
      return root;
    }

    // A chain whose heads are all NIL is shown as its length, so three such cells display as 3.
    int value = toInt(p);
    if (value != -1) {
      root = new DefaultMutableTreeNode(index + " " + value + "");
      return root;
    }
     
    root = new DefaultMutableTreeNode(new ListHolder(p));

    int i = 1;
    // Walks the chain by tails until NIL and adds one child per head, in order.
    while (p != Node.NIL) {
      root.add(process(p.h, index + "." + i));
      p = p.t;
      i++;
    }
    return root;
  }

  /**
   * Lookup
   */
  public void lookup(Node node) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) m_model.getRoot();
    SysLog.out.println(node);
    lookup_impl(root, node);
  }

  /**
   * Find subtree
   */
  private void lookup_impl(DefaultMutableTreeNode root, Node node) {
    // Searches depth-first over the children; a match expands and selects its path, and the return
    // ends only the current level, so callers keep scanning later siblings.
    for (int i = 0; i < root.getChildCount(); i++) {
      DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) root.getChildAt(i);
      if (aNode.getUserObject() instanceof ListHolder) {
        if (((ListHolder) aNode.getUserObject()).node == node) {
          SysLog.out.println("root = " + root);
          TreePath tp = new TreePath(aNode.getPath());
          m_tree.expandPath(tp);
          m_tree.makeVisible(tp);
          m_tree.setSelectionPath(tp);
          return;
        } else {
          lookup_impl(aNode, node);
        }
      }
    }
  }

  /**
   * toInt
   */
  private static int toInt(Node num) {
    // Counts the cells of the chain. Every head must be NIL, or the result is -1.
    // Three cells with NIL heads give 3.
    if (num == Node.NIL)
      return 0;

    int value = 1;
    while (num.t != Node.NIL) {
      if (num.h != Node.NIL)
        return -1;

      num = num.t;
      value++;
    }
    if (num.h != Node.NIL)
      return -1;
    return value;
  }

  /**
   * Show dialog
   */
  public void showDialog(Component c) {
    JFrame dialog = new JFrame("PSTree");
    dialog.getContentPane().add(this);
    dialog.pack();
    dialog.setBounds(0, 0, 800, 600);
    // Closing this frame exits the whole JVM, not only the window.
    dialog.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    dialog.show();
  }

}
