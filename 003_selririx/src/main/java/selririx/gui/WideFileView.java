/*
 * Shows the project's files in a Swing tree with a fixed root and two category nodes. Files whose
 * names end in ".wcl" go under the "List Notation" branch and all others go under "String
 * Notation". checkFile and updateList insert leaves in name order through addChild, which skips a
 * file already present. getFile, selectFile and findTreePath search only the direct children of
 * each branch, list branch first. Mouse, keyboard and popup-menu handlers all act on the single
 * current selection and pass open, compile, remove, matching-source and properties requests to the
 * IDE object WhileIDE.ide.
 */
package selririx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import selririx.SysLog;

import dornevia.layout.SpecLayout;
import dornevia.utils.Utils;

public class WideFileView extends JPanel {

	/**
	 * The tree is always three levels deep: the root, the two category nodes, and leaves whose
	 * user object is a FileNode; code throughout casts every category child's user object to
	 * FileNode on that basis.
	 */
	private DefaultMutableTreeNode m_root;
	private DefaultMutableTreeNode m_abstractRoot;
	private DefaultMutableTreeNode m_concreteRoot;
    private DefaultTreeModel m_model;
    private JTree m_tree;
    
    /**
     * These strings are both the labels of the fixed nodes and identity tokens, since TCR compares
     * a node's user object to them with ==, so the fixed nodes must keep holding these exact
     * instances.
     */
    private String ROOT = "WIDE" ;
	private String ABSTRACT = "String Notation";
	private String CONCRETE = "List Notation";

    private JScrollPane scroller;
    
    public WideFileView() {
		
		m_root = new DefaultMutableTreeNode(ROOT);
		m_abstractRoot = new DefaultMutableTreeNode(ABSTRACT);
		m_concreteRoot= new DefaultMutableTreeNode(CONCRETE);
		
		m_root.add(m_abstractRoot);
		m_root.add(m_concreteRoot);
		m_model = new DefaultTreeModel(m_root);
        
        m_tree = new JTree(m_model){
			// The background runs horizontally from white at the left edge to a light gray at the
			// right edge.
			private final Color COLOR_1 = Color.white, COLOR_2 = new Color(0xf5, 0xf5, 0xf5);
			protected void paintComponent(Graphics g) {
			    Graphics2D g2d  = (Graphics2D) g;
			    Paint oldPaint  = g2d.getPaint();
			    GradientPaint gradientPaint = 
			    	new GradientPaint(0, 0, COLOR_1, getWidth(), 0, COLOR_2);
			    g2d.setPaint(gradientPaint);
			    // Fills the whole component before super paints the rows; the gradient survives
			    // because setOpaque(false) below stops the default painting from filling the
			    // background over it.
			    g2d.fillRect(0, 0, getWidth(), getHeight());
			    // Restores the previous paint so the row painting done by super is not drawn with
			    // the gradient.
			    g2d.setPaint(oldPaint);
			    super.paintComponent(g);
			}
		};
		m_tree.setOpaque(false);
        m_tree.addMouseListener(new ML());
        m_tree.setCellRenderer(new TCR(this));
        
        // Single selection lets every action below treat getSelectionPath as the one target row.
        m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION );
        m_tree.addKeyListener(new KeyAdapter() {public void keyPressed(KeyEvent e) {
            // Escape returns focus to the editor, while Enter opens the selected file but passes
            // false so focus stays in the tree.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            	WhileIDE.ide.transferFocusToEditor();
            }
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                openFile(false);
            }
        }});
                
        scroller = new JScrollPane(m_tree);
        scroller.getViewport().setBackground(Color.cyan);
        // Non-focusable scroll bars keep keyboard focus, and so the Escape/Enter handling, on the
        // tree.
        scroller.getVerticalScrollBar().setFocusable(false);
        scroller.getHorizontalScrollBar().setFocusable(false);
        
        JLabel label = new JLabel("File View:");
        makeFontBold(label);
        label.setBorder
        (new CompoundBorder
            (new LineBorder(Color.gray), new EmptyBorder(2, 5, 2, 5) ));
        // Wraps the border set just above in a 3-pixel top gap outside the gray line; it depends
        // on running after that call because it reads label.getBorder().
        label.setBorder(new CompoundBorder(new EmptyBorder(3, 0, 0, 0), label.getBorder()));

        setLayout(new BorderLayout(3, 3));
        add(label,  "North");
        add(scroller,  "Center");
        
    }
    
    public void makeFontBold(JLabel label) {
    	Font font = label.getFont().deriveFont(Font.BOLD);
		label.setFont(font);
    }
    
    void checkFile(File file) {
        checkFile(new FileNode(file)); 
    }
    
    void checkFile(FileNode fileNode) {
        // Classification uses the name suffix only and is case-sensitive: "a.wcl" goes to the list
        // branch, while "a.WCL" or a name with no extension goes to the string branch.
        boolean isConcrete = fileNode.getFileName().endsWith(".wcl");
        
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(fileNode);
        if (isConcrete) {
            addChild(node, m_concreteRoot, m_model);
            // Expanding the branch right after the insert makes the new leaf visible even if the
            // branch was collapsed.
            m_tree.expandPath(new TreePath(m_concreteRoot.getPath()));
        }
        else {
            addChild(node, m_abstractRoot, m_model);
            m_tree.expandPath(new TreePath(m_abstractRoot.getPath()));
        }
        
    }
    
    /**
     * Each entry goes through checkFile, so files already in the tree are ignored and the rest
     * land in sorted position.
     */
    void updateList(File[] files) {
        for (int i=0; i < files.length; i++) {
            checkFile(files[i]);
        }
    }
        
    /**
     * Insert a new node in the tree, when new elements are added to the tree,
     * they must be inserted in sorted order and not appended
     */
    private void addChild(DefaultMutableTreeNode newChild, DefaultMutableTreeNode parent, DefaultTreeModel model) {
        // Scans children in order and inserts before the first one whose display name sorts after
        // the new one; e.g. with children "a" and "c", adding "b" passes "a" and is inserted at
        // index 1.
        FileNode newFileNode = (FileNode)newChild.getUserObject();
        for (int i=0; i<parent.getChildCount(); i++) {
            DefaultMutableTreeNode curChild = (DefaultMutableTreeNode)parent.getChildAt(i);
            FileNode curFileNode = (FileNode)curChild.getUserObject();
            
            int compare = newFileNode.toString().compareTo(curFileNode.toString());
            // An equal name means a duplicate only when the File also matches; a different File
            // with the same name is forced to compare as smaller, so it goes just before that
            // child.
            if (compare==0) {
                if (newFileNode.getFile().equals(curFileNode.getFile())) {
                    return;
                }
                compare = -1;
            }
            if (compare<0) {
                // Inserting through the model rather than the node fires the event that makes the
                // JTree show the new row.
                model.insertNodeInto(newChild, parent, i);
                return;
            }
        }
        // Reached when no child sorts after the new one, including an empty branch, so the node is
        // appended last.
        model.insertNodeInto(newChild, parent, parent.getChildCount());
    }
    
    /**
     * @param file
     * @return a FileNode in the file tree, representing the given File 
     * 			<i>file</i>, or <i>Null</i> if no such node exists in the tree.
     */
    public FileNode getFile(File file) {
        // The list branch is searched first; null comes back only when neither branch has a
        // matching leaf.
        TreePath path = findTreePath(file, m_concreteRoot);
        if (path==null) {
            path = findTreePath(file, m_abstractRoot);
        }
        if (path==null) {
            return null;
        }

        DefaultMutableTreeNode x = (DefaultMutableTreeNode) path.getLastPathComponent();
        return (FileNode) x.getUserObject();
    }
    
    /**
     * select the given file if it exists in the tree, otherwise do nothing.
     * @param file
     */
    public void selectFile(File file) {
        boolean ok = selectFileImpl(file, m_concreteRoot);
        if (ok) {
            return;
        }
        selectFileImpl(file, m_abstractRoot);
    }
    
    private boolean selectFileImpl(File file, DefaultMutableTreeNode parent) {
        TreePath path = findTreePath(file, parent);
        if (path==null) {
            return false;
        }
        
        // makeVisible expands the ancestors so the selected row can actually be shown.
        this.m_tree.setSelectionPath(path);
        this.m_tree.makeVisible(path);
        return true;
    }
    
    /**
     * @param file the file looked for
     * @param parent a node which the file is expected to be a direct child of.
     * @return the Tree Path from the root to the child of <i>parent</i>
     * 			whose User Object represents the given <i>file</i>,
     * 			or <i>null</i> if no such node exists
     */
    private TreePath findTreePath(File file, DefaultMutableTreeNode parent) {
        // The FileNode wrapper exists only to get the same display name the stored nodes use, so
        // names are compared like for like.
        FileNode aFileNode = new FileNode(file);
        
        // The scan runs through every child and does not stop early, even though addChild keeps
        // the children sorted by name.
        for (int i=0; i<parent.getChildCount(); i++) {
            DefaultMutableTreeNode curChild = (DefaultMutableTreeNode)parent.getChildAt(i);
            FileNode curFileNode = (FileNode)curChild.getUserObject();
            
            //compare names lexically
            int compare = aFileNode.toString().compareTo(curFileNode.toString());
            
            if (compare==0) {
                //the names are equal, compare paths
                if (aFileNode.getFile().equals(curFileNode.getFile())) {
                    //the names & paths are equal, the file is found
                    return new TreePath(curChild.getPath());
                }
            }
        }
        return null;
    }

/**
 * Pressing selects the row under the pointer first, so a later double-click or popup item acts on
 * the clicked row; the popup is built once on first need and reused.
 */
class ML implements MouseListener{ 
        JPopupMenu popup;
        
        public void mouseClicked(MouseEvent e){
            // The double-click relies on mousePressed having already selected the row, and the
            // null event is never read by OpenFile.
            if(e.getClickCount()==2)
            if(SwingUtilities.isLeftMouseButton(e))
            new OpenFile().actionPerformed(null);
        }
        
        public void mouseReleased(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
        
        public void mousePressed(MouseEvent e) {
            TreePath tp = m_tree.getPathForLocation(e.getX(), e.getY());
            // A press on empty space leaves the current selection as it was.
            if (tp==null) {
                return;
            }
            m_tree.setSelectionPath(tp);
            
            if(SwingUtilities.isRightMouseButton(e)) {
                // Show a pop-up menu
                Object o = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
                // Only file leaves get the menu; the root and category nodes hold plain Strings.
                if (o instanceof FileNode) {
                    if (popup==null) {
                        cp();
                    }
                    popup.show(m_tree, e.getX(), e.getY());
                }
            }
        }
        
        /**
         * Each item's listener reads the tree selection when it is clicked, not the row that was
         * clicked when the menu was built; the icons load from paths relative to the working
         * directory.
         */
        void cp() {
            JMenuItem miOpen = new JMenuItem("Open", new ImageIcon("images/open.gif"));
            JMenuItem miCompile = new JMenuItem("Compile", new ImageIcon("images/compile.png"));
            JMenuItem miRemove = new JMenuItem("Remove", new ImageIcon("images/remove.gif"));
            JMenuItem miOpenMatchingSource = new JMenuItem("Open matching source",new ImageIcon("images/empty.gif"));
            JMenuItem miProperties = new JMenuItem("Properties",new ImageIcon("images/empty.gif"));

            miOpen.setMnemonic('O');
            miCompile.setMnemonic('C');
            miRemove.setMnemonic('R');
            miOpenMatchingSource.setMnemonic('M');
            miProperties.setMnemonic('P');
            
            miOpen.addActionListener(new OpenFile());
            miCompile.addActionListener(new CompFile());
            miRemove.addActionListener(new RemoveFile());
            miOpenMatchingSource.addActionListener(new OpenMatchingSource());
            miProperties.addActionListener(new PropertiesAction());
            
            popup = new JPopupMenu();
            popup.add(miOpen);
            popup.add(miCompile);
            popup.add(miRemove);
            popup.addSeparator();
	        popup.add(miOpenMatchingSource);
	        popup.add(miProperties);
    }
}

/**
 * Takes the view only to reach its ROOT, ABSTRACT and CONCRETE strings for identity checks; the
 * icons are loaded once here and reused for every cell.
 */
static class TCR extends DefaultTreeCellRenderer2 {
	ImageIcon root, abst, conc, closed, opened;
	private final WideFileView fileView;

    TCR(WideFileView fileView) {
    	this.fileView = fileView;
        super.setBorderSelectionColor(Color.gray);
        
        root = new ImageIcon("images/tree_root.gif");
        abst = new ImageIcon("images/fileTypes/text.gif");
        conc = new ImageIcon("images/fileTypes/list.gif");
        closed = new ImageIcon("images/tree_fclosed.gif");
        opened  = new ImageIcon("images/tree_fopened.gif");
        UIManager.get("Tree.drawsFocusBorderAroundIcon");
        super.setBackgroundNonSelectionColor(null);
     }
    
    @Override
	public Component getTreeCellRendererComponent(JTree tree, Object _value,
            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        
        super.getTreeCellRendererComponent(tree,
            _value, sel, expanded, leaf, row, hasFocus);

        Object value = ((DefaultMutableTreeNode) _value).getUserObject();
        // Any user object that is not one of the three fixed strings is treated as a FileNode, and
        // its getType of 0 selects the text icon, anything else the list icon.
        if(value == fileView.ROOT)
            setIcon(root);
        else if(value==fileView.ABSTRACT || value==fileView.CONCRETE)
        	if(expanded)
        		setIcon(opened);
        	else
        		setIcon(closed);
        else {
        	// type 0 is the string (abstract) notation
        	if (((FileNode)value).getType() == 0)
        		setIcon(abst);
        	else
        		setIcon(conc);
        }
        return this;
    }

    /**
     * Gives the x offset where the label text starts, which is the icon width plus the icon-text
     * gap minus one, with the gap part never below zero; e.g. a 16-pixel icon with gap 4 gives 19,
     * and no icon or no text gives 0.
     */
    private int getLabelStart() {
        Icon currentI = getIcon();
        if (currentI!=null && getText()!=null) {
            return currentI.getIconWidth() + Math.max(0, getIconTextGap() - 1);
        }
        return 0;
    }
}


/**
 * Opens the selected file and, unlike the Enter key, moves focus to the editor.
 */
class OpenFile implements ActionListener {
		public void actionPerformed(ActionEvent e) {
            openFile(true);
		}
}

/**
 * Does nothing when there is no selection or a category node is selected; otherwise passes the
 * file and its stored breakpoints to the IDE's open action.
 */
final void openFile(boolean moveFocusToEditor) {
    TreePath tp = m_tree.getSelectionPath();
    if (tp==null) {
        return;
    }
    Object o = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
    if (o instanceof FileNode) {
        FileNode fileNode = (FileNode)o;
        WhileIDE.ide.m_openAction.openFile(fileNode.getFile(), fileNode.getBreakPoints(), moveFocusToEditor);
    }
}

class CompFile implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    TreePath tp = m_tree.getSelectionPath();
	    if(tp==null)
	        return;
	    Object o = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
	    if(o instanceof FileNode) {
	        // The message panel is shown before the compile call starts.
	        WhileIDE.ide.lowerPanel.showMsg();
	        WhileIDE.ide.m_compAction.compile(((FileNode)o).getFile(), false);
	    }
	}
}

/**
 * Asks Yes/No/Cancel: Yes drops the file from the project and deletes it from disk, No only drops
 * it from the project, and Cancel or closing the dialog changes nothing.
 */
class RemoveFile implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    TreePath tp = m_tree.getSelectionPath();
	    if (tp==null) {
	        return;
	    }
	    Object o = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
	    if(o instanceof FileNode) {
	    		String prompt = 
				"Removing "+ ((FileNode)o).getFile().getName() +" From project...\n"+
				"Delete file from disk as well ?\n\n";
			
			JOptionPane opt = 
				new JOptionPane(prompt, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
			
			ButtonsFisher.fish(opt);
			javax.swing.JDialog d =
				opt.createDialog(Utils.windowForComponent(m_tree), "WIDE");
			
			d.pack();
			// The JOptionPane dialog is modal, so this call returns only once the user has
			// answered and getValue below holds the choice.
			d.show();
			
			// The value is the Integer of the pressed button, read back with parseInt; null, which
			// comes from closing without a choice, is treated as cancel.
			Object ansObj = opt.getValue();
			int ans;
			if (ansObj == null) {
				ans = JOptionPane.CANCEL_OPTION;
			} else {
				ans = Integer.parseInt(ansObj.toString());
			}
	        
			if (ans == JOptionPane.CLOSED_OPTION) {
				return; //user closed the dialog
			}
			if (ans == JOptionPane.CANCEL_OPTION) {
				return; //user cancelled the operation
			}
	        
			//now removing the node from the tree:
			CodeTextEditor edit = WhileIDE.ide.fileToEditor(((FileNode)o).getFile()); 
			if (edit != null) {
				// close the matching editor, if one is open
				WhileIDE.ide.m_closeAction.close(edit, true, true);
			}
			
	        // Removal goes through the model so the tree updates; the file's saved last-used input
	        // is discarded whether or not the file is deleted from disk.
	        m_model.removeNodeFromParent((DefaultMutableTreeNode)tp.getLastPathComponent());
	        File file = ((FileNode)o).getFile();
	        CodeTextEditor.deleteLastUsedInput(file);
	        if (ans == JOptionPane.YES_OPTION) {
	            SysLog.out.println("deleting "+file);
	            file.delete();
	        }
	    }
	}
}

class OpenMatchingSource implements ActionListener{
	public void actionPerformed(ActionEvent e){
		TreePath tp = m_tree.getSelectionPath();
		if(tp==null)
			return;
		Object o = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
		if(o instanceof FileNode){
			FileNode node = (FileNode)o;
			File otherFile = null;
			// Type 0 files look for a ".wcl" sibling and others a ".while" sibling, always in the
			// same directory as the selected file.
			if(node.getType() == 0){
				File file = node.getFile();
				otherFile = new File(file.getParentFile(), wclIT(file.getName()));
			}
			else {
				File file = node.getFile();
				otherFile = new File(file.getParentFile(), wctIT(file.getName()));
			}
			
			// If the sibling is missing, a message shows its absolute path instead of opening
			// anything.
			if(otherFile.exists())
				WhileIDE.ide.m_openAction.openFile(otherFile);
			else
				WhileIDE.okDialog(m_tree,otherFile.getAbsolutePath()+" was not found",true);
		}
	}
	
	// abstract to concrete
	String wclIT(String n) {
		// Replaces everything from the last dot with ".wcl", or appends it if there is no dot;
		// e.g. "prog.while" becomes "prog.wcl" and "a.b.c" becomes "a.b.wcl".
		int index = n.lastIndexOf(".");
		if(index != -1)
		return n.substring(0, index) + ".wcl";
		return n+".wcl";
	}
	
	// concrete to abstract
	String wctIT(String n) {
		// Replaces everything from the last dot with ".while", e.g. "prog.wcl" becomes
		// "prog.while", but a name with no dot gets ".wct" appended.
		int index = n.lastIndexOf(".");
		if(index != -1)
		return n.substring(0, index) + ".while";
		return n+".wct";
	}
}

class PropertiesAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		TreePath tp = m_tree.getSelectionPath();
		if(tp==null)
			return;
		Object o = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
		if(o instanceof FileNode){
			java.io.File file = ((FileNode)o).getFile();
			showProperties(file);
		}
	}
}

    /**
     * @return all the FileNodes in the file tree
     */
    FileNode[] getAllFiles() {
        // Collects the string-notation leaves first, then the list-notation ones, each in tree
        // order; an empty tree gives an empty array.
        ArrayList list = new ArrayList();
        
        for (int i=0; i<m_abstractRoot.getChildCount(); i++) {
            DefaultMutableTreeNode curChild = (DefaultMutableTreeNode)m_abstractRoot.getChildAt(i);
            FileNode fileNode = (FileNode)curChild.getUserObject();
            list.add(fileNode);
        }
        
        for (int i=0; i<m_concreteRoot.getChildCount(); i++) {
            DefaultMutableTreeNode curChild = (DefaultMutableTreeNode)m_concreteRoot.getChildAt(i);
            FileNode fileNode = (FileNode)curChild.getUserObject();
            list.add(fileNode);
        }
        return (FileNode[]) list.toArray(new FileNode[0]);
    }
    
    private void showProperties(File file) {
		// The path goes in a read-only field with a visible caret and everything selected, so it
		// can be selected and copied but not changed.
		JTextField txt = new JTextField(file.getAbsolutePath());
		txt.setFont(txt.getFont().deriveFont(txt.getFont().getSize()+1f));
		txt.setEditable(false);
		txt.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		txt.getCaret().setVisible(true);
		txt.selectAll();
		ClipboardMenuHandler.config(txt);
		// File.lastModified gives 0 when the file no longer exists, and that value is still
		// formatted below.
		long lm = file.lastModified();
		
		JPanel x = new JPanel(new SpecLayout("P, 10, 250", "P,10,P"));
		x.add(new JLabel("File Name:"), "0,0");
		x.add(txt, "2,0");
		
		x.add(new JLabel("Last Modified:"), "0,2");
		x.add(new JLabel(Utils.dateAsText(lm)+", "+Utils.hourAsText(lm)), "2,2");
		
		x.setBorder(new CompoundBorder(new EmptyBorder(8,8,8,8), new CompoundBorder(new EtchedBorder(), new EmptyBorder(5,15,5,15))));
		
		JDialog dialog = Utils.createDialog(this, "Properties", true);
		dialog.getContentPane().add(x);
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(Utils.windowForComponent(this));
		Utils.makeHideOnEscape(dialog);
		dialog.show();
		// Disposing right after show frees the dialog once the user has closed it.
		dialog.dispose();
	}
}
