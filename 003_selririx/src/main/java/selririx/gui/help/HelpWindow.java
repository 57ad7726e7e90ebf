/*
 * Builds the help window: a tree of topics on the left and an HTML view on the right, with back
 * and forward buttons and a button that hides the left panel. The constructor parses the help file
 * through HelpParser, mirrors the result into tree nodes and the id map, picks the viewer, and
 * assembles the toolbar, split pane and frame. Selecting a tree node or calling showHelpID goes
 * through showPage, which keeps the back and forward stacks in step with the view's current page.
 * The history actions then move URLs between the two stacks, and showHelpWindow shows the frame
 * built in the constructor.
 */
package selririx.gui.help;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import selririx.gui.ToolbarUtils;

import dornevia.layout.SpecPanel;
import dornevia.utils.Dialogs;
import dornevia.utils.Gaps;
import dornevia.utils.TreeSelectionDelay;
import dornevia.utils.Utils;

/**
 * Help window showing a tree of help topics next to an HTML view of the
 * selected topic, with back/forward history.
 */
public class HelpWindow {

    JButton m_btnBack = null;

    JButton m_btnForward = null;

    JButton m_btnSearch = null;

    JTextField m_txtSearch = null;

    JList m_list;

    JTree m_tree;

    /**
     * Viewer chosen in the constructor; the page it reports as current is what the history stacks
     * compare against and push.
     */
    IHTMLPanel m_view;

    /**
     * Gray line border wrapped around the view's original border, swapped in briefly to flash the
     * view when a topic with an empty url is selected.
     */
    Border goMark;

    JButton m_btnToggleTabs = null;

    JTabbedPane m_tabbedPane = null;

    JSplitPane m_splitPane = null;

    ImageIcon m_showIcon = new ImageIcon("images/help_window_show_tabs.gif");

    ImageIcon m_hideIcon = new ImageIcon("images/help_window_hide_tabs.gif");

    String m_hideText = "Hide";

    String m_showText = "Show";

    /**
     * Maps topic id to HelpElement, filled by load; showHelpID looks ids up here.
     */
    HashMap helpTopics = new HashMap();

    int m_historyIndex = -1;

    int m_historySize = 10;

    HelpElement[] m_history = new HelpElement[m_historySize];

    /**
     * Back history of URLs with the most recently left page on top; trimmed from the bottom
     * whenever a push brings it to 10, so it holds at most 9.
     */
    Stack m_backStack = new Stack();

    /**
     * Forward history of URLs, filled by the back action and trimmed the same way to at most 9
     * entries.
     */
    Stack m_forwardStack = new Stack();

    JFrame frame;

    JPanel m_mainPanel = null;

    public HelpWindow(String helpFile) {
        // create tree from the help file
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        // A parse failure is only printed; the tree is then built from the empty root and the
        // window still opens.
        try {
            HelpElement[] topics = HelpParser.parse(new File(helpFile));
            load(topics, root);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        m_btnBack = ToolbarUtils.createToolbarButton("Back");
        m_btnForward = ToolbarUtils.createToolbarButton("Forward");
        // The viewer depends on whether a file named hook.txt exists relative to the working
        // directory: WebWindowPanel if so, otherwise SimpleHTMLPanel.
        if (new File("hook.txt").exists())
            m_view = new WebWindowPanel();
        else
            m_view = new SimpleHTMLPanel();
        m_tree = new JTree(root);

        m_btnSearch = new JButton();
        m_txtSearch = new JTextField();
        m_list = new JList();

        // ////////////////////////////////////////////////////////////////////
        // get HTML viewer and set border to be skinny empty
        // ////////////////////////////////////////////////////////////////////
        m_btnBack.setFocusable(false);
        m_btnForward.setFocusable(false);
        // The original border is kept so both the normal one-pixel empty padding and the one-pixel
        // gray goMark wrap the same inner border, and swapping between them does not change the
        // view's insets.
        Border obb = m_view.getComponent().getBorder();
        m_view.getComponent().setBorder(
                new CompoundBorder(new EmptyBorder(1, 1, 1, 1), obb));
        goMark = new CompoundBorder(new LineBorder(Color.gray), obb);
        // ////////////////////////////////////////////////////////////////////
        // toolbar setup
        // ////////////////////////////////////////////////////////////////////
        m_btnBack.setVerticalTextPosition(AbstractButton.BOTTOM);
        m_btnBack.setHorizontalTextPosition(AbstractButton.CENTER);

        m_btnForward.setVerticalTextPosition(AbstractButton.BOTTOM);
        m_btnForward.setHorizontalTextPosition(AbstractButton.CENTER);

        // The toggle button starts with the hide icon and text because the tabs start visible;
        // ToggleTabsAction reads the icon to decide what to do.
        m_btnToggleTabs = ToolbarUtils.createToolbarButton("");
        m_btnToggleTabs.setVerticalTextPosition(AbstractButton.BOTTOM);
        m_btnToggleTabs.setHorizontalTextPosition(AbstractButton.CENTER);
        m_btnToggleTabs.setIcon(m_hideIcon);
        m_btnToggleTabs.setText(m_hideText);
        m_btnToggleTabs.addActionListener(new ToggleTabsAction());
        m_btnBack.addActionListener(new HistoryBackAction());
        m_btnForward.addActionListener(new HistoryForwardAction());

        // assemble toolbar
        SpecPanel toolBar = new SpecPanel("X", "P2");
        Insets insets = new Insets(0, 4, 0, 4);
        m_btnBack.setMargin(insets);
        m_btnForward.setMargin(insets);
        m_btnToggleTabs.setMargin(insets);
        m_btnBack.setIcon(new ImageIcon("images/left.png"));
        m_btnForward.setIcon(new ImageIcon("images/right.png"));

        Utils.sizeToMaxWidth(m_btnBack, m_btnForward, m_btnToggleTabs);
        toolBar.add(m_btnBack);
        toolBar.add(Gaps.h(5));
        toolBar.add(m_btnForward);
        toolBar.add(Gaps.h(5));
        toolBar.add(m_btnToggleTabs);

        // ////////////////////////////////////////////////////////////////////
        // setup tree
        // ////////////////////////////////////////////////////////////////////

        DefaultTreeCellRenderer cr = new DefaultTreeCellRenderer();
        m_tree.setCellRenderer(cr);
        // The root is an unnamed wrapper holding the top-level topics, so it is hidden and every
        // path beneath it is expanded.
        m_tree.setRootVisible(false); // root wrapper
        m_tree.expandRow(0);
        expandAll(m_tree, true);
        TreeSelectionDelay.configureTree(m_tree, new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                if (e.getPath().getLastPathComponent() != null) {
                    DefaultMutableTreeNode r = (DefaultMutableTreeNode) e
                            .getPath().getLastPathComponent();
                    HelpElement topic = (HelpElement) r.getUserObject();
                    // Topics with a url load it as a file: URL through showPage, which records
                    // history; topics with an empty url only flash the view border.
                    if (topic.url.length() > 0) {
                        try {
                            showPage(new URL("file:" + topic.url));
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    } else {
                        // do a quick blink-flash animation
                        final Border v = m_view.getComponent().getBorder();
                        m_view.getComponent().setBorder(goMark);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                try {
                                    Thread.sleep(20);
                                } catch (Exception sExp) {
                                }
                                m_view.getComponent().setBorder(v);
                            }
                        });
                    }
                }
            }
        });
        cr.setOpenIcon(new ImageIcon("images/help_window_tree_open.gif"));
        cr.setClosedIcon(new ImageIcon("images/help_window_tree_closed.gif"));
        cr.setLeafIcon(new ImageIcon("images/help_window_tree_leaf.gif"));

        // add tree to scroller
        JScrollPane treeScroller = new JScrollPane(m_tree);
        treeScroller.setBorder(new CompoundBorder(
                new EmptyBorder(5, 5, 5, 5), treeScroller.getBorder()));

        // ////////////////////////////////////////////////////////////////////
        // search tab
        // ////////////////////////////////////////////////////////////////////

        // build button panel (hack to place button on far right)
        JPanel btnSearchPanel = new JPanel();
        btnSearchPanel.setLayout(new BoxLayout(btnSearchPanel, BoxLayout.LINE_AXIS));
        btnSearchPanel.add(Box.createHorizontalGlue());
        btnSearchPanel.add(m_btnSearch);

        Utils.fixCompHeight(m_txtSearch, 21);

        // ////////////////////////////////////////////////////////////////////
        // build tabbed pane enclosing extreme left panel(s)
        // ////////////////////////////////////////////////////////////////////
        m_tabbedPane = new JTabbedPane();
        m_tabbedPane.addTab("Contents", treeScroller);
        
        m_tabbedPane.setBorder(new EmptyBorder(5, 0, 0, 0));

        m_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_tabbedPane,
                m_view.getComponent());
        // Resize weight 0 gives all extra width to the view, so the topic panel keeps its width
        // when the frame grows.
        m_splitPane.setResizeWeight(0.0);

        m_splitPane.setBorder(new CompoundBorder(new CompoundBorder(
                new MatteBorder(1, 0, 0, 0, Color.gray), new MatteBorder(1, 0,
                        0, 0, Color.white)), new EmptyBorder(0, 0, 0, 0)));

        m_mainPanel = new JPanel();
        m_mainPanel.setLayout(new BorderLayout());
        m_mainPanel.add(toolBar, BorderLayout.NORTH);
        m_mainPanel.add(m_splitPane, BorderLayout.CENTER);

        // ////////////////////////////////////////////////////////////////////
        // add to frame
        // ////////////////////////////////////////////////////////////////////
        buildFrame();

        // Runs after buildFrame has packed the frame so the split pane has a width to measure; the
        // right-to-left case places the divider at that width minus the tree's preferred width
        // minus 30, e.g. 780 - 120 - 30 = 630, while left-to-right uses a fixed 160, matching the
        // initial value of last.
        if (Utils.getOrientation() == ComponentOrientation.RIGHT_TO_LEFT)
            m_splitPane.setDividerLocation(m_splitPane.getWidth()
                    - m_tree.getPreferredSize().width - 30);
        else
            m_splitPane.setDividerLocation(160);
    }

    public void buildFrame() {
        // Disposing any earlier frame lets buildFrame be called again to rebuild the window around
        // the same main panel.
        if (frame != null)
            frame.dispose(); // kill old if there was one
        frame = new JFrame("WIDE Help");
        // add components
        frame.setIconImage(new ImageIcon("images/help_window_icon.gif")
                .getImage());
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.getContentPane().add(m_mainPanel);
        frame.applyComponentOrientation(Utils.getOrientation());
        // Closing only hides the frame, so the one window held by HelpManager can be shown again;
        // main switches this to exit instead.
        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        Utils.addEscKeyFeature(frame, frame.getRootPane());
        frame.pack();
        frame.setSize(550, 450);
        frame.setLocationRelativeTo(null);

        // Packed and sized a second time; this pass leaves the frame at 790 by 580, centered on
        // the screen.
        frame.pack();
        frame.setSize(790, 580);
        frame.setLocationRelativeTo(null);
    }

    /**
     * Recursive and depth-first: each topic gets one node and one map entry before its children
     * are added beneath it; a later topic with an id already seen replaces the earlier map entry,
     * while both stay in the tree.
     */
    void load(HelpElement[] topics, DefaultMutableTreeNode parent) {
        for (int i = 0; i < topics.length; i++) {
            HelpElement topic = topics[i];
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(topic);
            helpTopics.put(topic.id, topic);
            load(topic.getList(), node);
            parent.add(node);
        }
    }

    /**
     * Collects the buttons, trees, editor panes, text fields and lists inside a container, at any
     * depth, in the order listAll reaches them.
     */
    Component[] getCompsFromPane(Container c) {
        java.util.ArrayList comps = new java.util.ArrayList();
        listAll(comps, "", c);
        return (Component[]) comps.toArray(new Component[0]);
    }

    /**
     * Each child that is a Container is searched before it is checked itself, so nested matches
     * come before their enclosing component; Swing components such as JButton are Containers too
     * and are searched as well.
     */
    void listAll(java.util.ArrayList comps, String indent, Container c) {
        Component cs[] = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof Container) {
                indent += "  ";
                listAll(comps, indent, (Container) cs[i]);
            }
            if (cs[i] instanceof JButton) {
                comps.add(cs[i]);
            }
            if (cs[i] instanceof JTree) {
                comps.add(cs[i]);
            }
            if (cs[i] instanceof JEditorPane) {
                comps.add(cs[i]);
            }
            if (cs[i] instanceof JTextField) {
                comps.add(cs[i]);
            }
            if (cs[i] instanceof JList) {
                comps.add(cs[i]);
            }
        }
    }

    public void showHelpWindow() {
        frame.show();
    }

    /**
     * Runs the wrapped search action, then shows an error dialog over the list when the list model
     * is empty afterwards.
     */
    class SearchActionListener implements ActionListener {
        ActionListener searchAction;

        SearchActionListener(ActionListener searchAction) {
            this.searchAction = searchAction;
        }

        public void actionPerformed(ActionEvent e) {
            searchAction.actionPerformed(e);

            if (m_list.getModel().getSize() == 0) {
                Dialogs.showErrorDialog(m_list, "No Topics Found.", null);
            }
        }
    }

    /**
     * Show or hide the tabs panel
     * 
     * @param v
     */
    public void setTabsVisible(boolean v) {
        if (v) {
            showTabs();
        } else {
            hideTabs();
        }
    }

    /**
     * The hide icon is on the button exactly while the tabs are shown, so comparing the icon by
     * identity tells which way to toggle.
     */
    class ToggleTabsAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Icon icon = m_btnToggleTabs.getIcon();
            if (icon == m_hideIcon) {
                hideTabs();
            } else {
                showTabs();
            }
        }
    }

    /**
     * Divider size saved by hideTabs and restored by showTabs.
     */
    int divSize = 0;

    int divLocation = 0;

    /**
     * Returns early when already hidden, so a second call cannot overwrite the saved divider
     * location and size with the collapsed values.
     */
    void hideTabs() {
        if (!m_tabbedPane.isVisible())
            return;
        // The divider location is recorded before hiding so showTabs can put it back.
        last = m_splitPane.getDividerLocation();
        m_tabbedPane.setVisible(false);
        divLocation = m_tabbedPane.getWidth();
        divSize = m_splitPane.getDividerSize();
        // Divider size 0 removes the divider, leaving the view to fill the split pane.
        m_splitPane.setDividerSize(0);
        m_btnToggleTabs.setIcon(m_showIcon);
        m_btnToggleTabs.setText(m_showText);
    }

    /**
     * Divider location saved by hideTabs; starts at 160, the initial left-to-right divider
     * position.
     */
    int last = 160;

    /**
     * Returns early when visible, so divSize, still 0 before any hide, is never applied to a
     * visible divider.
     */
    void showTabs() {
        if (m_tabbedPane.isVisible())
            return;
        // Divider size and location are restored before the tabs reappear, e.g. a divider last at
        // 200 returns to 200.
        m_splitPane.setDividerSize(divSize);
        m_splitPane.setDividerLocation(last);
        m_tabbedPane.setVisible(true);
        m_btnToggleTabs.setIcon(m_hideIcon);
        m_btnToggleTabs.setText(m_hideText);
    }

    /**
     * Enables the search button only while the search field is not empty
     */
    class EmptynessListener implements DocumentListener, FocusListener {
        public void insertUpdate(DocumentEvent e) {
            updateSearchButton(e);
        }

        public void removeUpdate(DocumentEvent e) {
            updateSearchButton(e);
        }

        public void changedUpdate(DocumentEvent e) {
            updateSearchButton(e);
        }

        /**
         * Enabled exactly when the document holds at least one character.
         */
        void updateSearchButton(DocumentEvent e) {
            m_btnSearch.setEnabled(e.getDocument().getLength() != 0);
        }

        /**
         * Selects the whole previous query and makes the search button the frame's default button,
         * so Enter runs a search while the field has focus; focusLost clears it again.
         */
        public void focusGained(FocusEvent e) {
            m_txtSearch.setCaretPosition(m_txtSearch.getText().length());
            m_txtSearch.selectAll();

            m_btnSearch.setEnabled(m_txtSearch.getDocument().getLength() != 0);
            JFrame fr = (JFrame) JOptionPane.getFrameForComponent(m_btnSearch);
            fr.getRootPane().setDefaultButton(m_btnSearch);
        }

        public void focusLost(FocusEvent e) {
            m_btnSearch.setEnabled(m_txtSearch.getDocument().getLength() != 0);
            JFrame fr = (JFrame) JOptionPane.getFrameForComponent(m_btnSearch);
            fr.getRootPane().setDefaultButton(null);
        }
    }

    /**
     * history backward action
     */
    class HistoryBackAction implements ActionListener {
        /**
         * Moves back one page: the current page goes onto the forward stack, capped at 9 entries
         * by dropping the oldest, and the popped URL is loaded directly through showPageOnView so
         * it is not pushed onto the back stack again.
         */
        public void actionPerformed(ActionEvent e) {
            if (m_backStack.size() == 0)
                return;

            // push current page onto forward stack
            if (m_view.getCurrentPage() != null) {
                m_forwardStack.push(m_view.getCurrentPage());
                m_btnForward.setEnabled(true);
                if (m_forwardStack.size() == 10)
                    m_forwardStack.remove(0);
            }
            showPageOnView((URL) m_backStack.pop());

            m_btnBack.setEnabled(m_backStack.size() != 0);
        }
    }

    /**
     * history foward action
     */
    class HistoryForwardAction implements ActionListener {
        /**
         * Goes through showPage with clearForwardHistory false, so the current page is pushed onto
         * the back stack while the remaining forward entries are kept.
         */
        public void actionPerformed(ActionEvent e) {
            if (m_forwardStack.size() == 0)
                return;

            showPage((URL) m_forwardStack.pop(), false);

            m_btnForward.setEnabled(m_forwardStack.size() != 0);
        }
    }

    void showPage(URL url) {
        showPage(url, true);
    }

    /**
     * A URL equal to the current page returns before any history change, so reselecting the shown
     * topic leaves both stacks untouched. New navigation empties the forward stack; the previous
     * page is pushed onto the back stack, and when that push brings it to 10 the bottom entry is
     * removed, e.g. 9 entries plus 1 gives 10, then back to 9.
     */
    void showPage(URL url, boolean clearForwardHistory) {
        if (url.equals(m_view.getCurrentPage()))
            return;

        if (clearForwardHistory) {
            m_btnForward.setEnabled(false);
            m_forwardStack.clear();
        }
        // push current page onto backward stack
        if (m_view.getCurrentPage() != null) {
            m_backStack.push(m_view.getCurrentPage());
            if (m_backStack.size() == 10)
                m_backStack.remove(0);
            m_btnBack.setEnabled(true);
        }

        showPageOnView(url);
    }

    /**
     * Unknown ids do nothing. For a known id the page loads first, then the tree is searched in
     * preorder for the node holding that exact HelpElement, which is selected and expanded so the
     * contents panel matches the page; showPage ignores a repeat request equal to the page the
     * view reports as current.
     */
    public void showHelpID(String id) {
        if (helpTopics.containsKey(id)) {
            HelpElement hElement = (HelpElement) helpTopics.get(id);
            String url = hElement.url;
            try {
                showPage(new URL("file:" + url));
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            // Find help topic in tree
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) m_tree
                    .getModel().getRoot();
            Enumeration children = root.preorderEnumeration();
            while (children.hasMoreElements()) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) children
                        .nextElement();
                if (child.getUserObject() == hElement) {
                    TreePath tp = new TreePath(child.getPath());
                    m_tree.setSelectionPath(tp);
                    m_tree.expandPath(tp);
                }
            }
        }
    }

    /**
     * Load failures are only printed; by then both callers have already updated the history
     * stacks.
     */
    void showPageOnView(URL url) {
        try {
            m_view.loadPage(url);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

	/**
	 * Expands or collapses every path below the tree's root.
	 */
	public void expandAll(JTree tree, boolean expand) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		expandAll(tree, new TreePath(root), expand);
	}

	/**
	 * Children are handled before their parent path, so in collapse mode inner nodes are collapsed
	 * before the parent that encloses them.
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand) {
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			Enumeration e = node.children();
			while (e.hasMoreElements()) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, expand);
			}
		}
		if (expand)
			tree.expandPath(parent);
		else
			tree.collapsePath(parent);
	}

    /**
     * Standalone entry that opens the help window from widehelp.xml and ends the program when the
     * window closes.
     */
    public static void main(String[] args) throws Exception {
        HelpWindow x = new HelpWindow("widehelp.xml");
        x.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        x.frame.show();
    }
}
