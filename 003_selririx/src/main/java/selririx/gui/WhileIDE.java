/*
 * Builds and wires the IDE. The constructor creates the panels, the frame, the menus, the tool bar
 * and the key bindings, then restores window bounds, sugar switches and project files from prefs.
 * Open editors are kept in the editors list and matched to tabs through their scroll panes. Each
 * change of the selected tab runs editorSelected, which sets the title and the enabled actions.
 * Compiling, running and debugging all go through CompileAction's private compile, which picks a
 * compiler by file extension and reports into the lower panel. Exit closes every editor through
 * CloseAction.close, then savePreferences writes the preferences and project back.
 */
package selririx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import selririx.cid.CompileWarning;
import selririx.cid.IWhileCompiler;
import selririx.cid.WCCException;
import selririx.cid.WhileCompiler3;
import selririx.cid.WhileConcreteCompiler2;
import selririx.cid.WhileUtils;
import selririx.general.SugarHandler;
import selririx.gui.actions.AccelratorKeyListener;
import selririx.gui.help.HelpManager;
import selririx.gui.options.OptionsDialog;
import selririx.gui.searchreplace.SearchActions;

import dornevia.utils.PropertyBag;

/**
 * The While IDE's main window: the project's file tree beside the editor tabs, the messages, run
 * and debug cards below them, a menu bar, a tool bar and a status bar. It is the content pane of
 * its frame. Preferences, the project's files and their breakpoints are kept in PREFS_FILE in the
 * working directory, which must also hold images/, etc/ and widehelp.xml.
 */
public class WhileIDE extends JPanel implements AccelratorKeyListener, DirtyListener, UndoRedoListener {

    /**
     * Set first in the constructor. okDialog(String), DebugActions and other classes reach the IDE
     * through it, so they need a constructed instance.
     */
    public static WhileIDE ide;

    private static final String TITLE = "WIDE - While IDE";
    private static final String PREFS_FILE = "wide.ini";

    public JFrame frame;
    JSplitPane split1, split2;
    LowerPanel lowerPanel;
    WideFileView fileView;
    StatusBar statusBar;
    JTabbedPane tabbedPane;

    /**
     * Read in the constructor for bounds, sugars and project files, and by OpenAction for the last
     * folder; written to disk only in savePreferences.
     */
    private PropertyBag prefs = new PropertyBag(PREFS_FILE, true);
    /**
     * The open editors, in the order they were opened.
     */
    private ArrayList editors = new ArrayList();

    /**
     * Field initializers run before the constructor body, so the menu bar and tool bar built there
     * share these same action instances.
     */
    OpenAction m_openAction = new OpenAction();
    CompileAction m_compAction = new CompileAction();
    CloseAction m_closeAction = new CloseAction();
    Action m_saveAction = new SaveAction();
    Action m_gotoErrorAction = new GotoErrorAction();
    Action m_runAction = new RunAction();
    InputAction m_inputAction = new InputAction();
    Action m_suspendAction = new SuspendAction();
    private Action m_newAction = new NewAction();
    private Action m_undoAction = new UndoAction();
    private Action m_redoAction = new RedoAction();
    private Action m_toggleBreakPointAction = new ToggleBreakPointAction();

    public WhileIDE() {
        // Assigned before anything else, so code run from here on can reach this instance through
        // WhileIDE.ide.
        ide = this;
        lowerPanel = new LowerPanel();
        fileView = new WideFileView();
        statusBar = new StatusBar();
        tabbedPane = new JTabbedPane();
        tabbedPane.addMouseListener(new TabPopupListener(this));
        tabbedPane.addFocusListener(new FocusHandler(this));
        // Runs on each change of the selected tab, including the selection of a first added tab
        // and the shift after a tab is removed.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                editorSelected();
            }
        });
        split1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, fileView, tabbedPane);
        split2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, split1, lowerPanel);
        // A bigger window gives its extra height to the editors.
        split2.setResizeWeight(1);

        setLayout(new BorderLayout());
        add(createToolBar(), BorderLayout.NORTH);
        add(split2, BorderLayout.CENTER);
        add(statusBar, BorderLayout.SOUTH);

        frame = new JFrame(TITLE);
        frame.setIconImage(new ImageIcon("images/wide.gif").getImage());
        frame.setContentPane(this);
        frame.setJMenuBar(createMenuBar());
        // Keys without a menu item are bound on the root pane the same way menu accelerators are.
        keyRegistered(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"), new NextTabAction(this));
        keyRegistered(KeyStroke.getKeyStroke("ctrl PAGE_UP"), new PreviousTabAction(this));
        // The tab pane and the editors' scroll panes would take these two keys first.
        IDEUtils.removeBinding(tabbedPane, "ctrl PAGE_DOWN");
        IDEUtils.removeBinding(tabbedPane, "ctrl PAGE_UP");
        // Closing goes through exit(), which keeps the window open when the user cancels a save
        // question.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new DividerRestoreListener(this, prefs));
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: on a 1280x800 screen with no stored values the frame is 1000x720 at x
        // (1280-1000)/2 = 140 and y (800-720)/2 = 40; on an 800x600 screen it is 800x600 at 0,0.
        int w = prefs.getInt("mainFrame.width", Math.min(1000, screen.width));
        int h = prefs.getInt("mainFrame.height", Math.min(720, screen.height));
        frame.setBounds(prefs.getInt("mainFrame.x", (screen.width - w) / 2), prefs.getInt("mainFrame.y", (screen.height - h) / 2), w, h);

        // Each stored switch falls back to the current value, so a missing key keeps the default,
        // which is on.
        SugarHandler.setBooleansSugarActive(prefs.getBool("sugar.booleans", SugarHandler.isBooleansSugarActive()));
        SugarHandler.setCaseSugarActive(prefs.getBool("sugar.case", SugarHandler.isCaseSugarActive()));
        SugarHandler.setElseSugarActive(prefs.getBool("sugar.else", SugarHandler.isElseSugarActive()));
        SugarHandler.setListSuagrActive(prefs.getBool("sugar.list", SugarHandler.isListSuagrActive()));
        // Runs after fileView exists, since project files are added to it.
        loadProject();
        // Start state: no compile error is stored yet, and the run actions are set as when no
        // program runs.
        m_gotoErrorAction.setEnabled(false);
        prepareGuiForRunTermination();
        // No tab is open yet, so this sets the bare title and disables Save, Close, Toggle
        // Breakpoint, Undo and Redo.
        editorSelected();
    }

    // ------------------------------------------------------------------ menus and tool bar

    /**
     * The menu bar only shows the accelerators; every one of them is bound to the window by
     * keyRegistered, which also works while the menus are closed.
     */
    private JMenuBar createMenuBar() {
        // NoKeyBindingMenuBar consumes every key binding without acting, so an accelerator runs
        // its action through the root-pane binding made in menu() and not also through the menu
        // bar.
        JMenuBar mb = new NoKeyBindingMenuBar();
        menu(mb, "File", 'F', new Action[] { m_newAction, m_openAction, m_saveAction, m_closeAction, null,
                new PrintPreviewAction(), new PrintAction(), null, new ExitAction() });
        menu(mb, "Edit", 'E', new Action[] { m_undoAction, m_redoAction, null, SearchActions.FIND_ACTION,
                SearchActions.FIND_NEXT, SearchActions.FIND_PREVIOUS, SearchActions.REPLACE_ACTION });
        menu(mb, "Run", 'U', new Action[] { m_compAction, m_runAction, m_inputAction, m_suspendAction, new RunDialogAction(), null,
                m_gotoErrorAction });
        menu(mb, "Debug", 'G', new Action[] { DebugActions.debugAction, DebugActions.resumeAction, DebugActions.suspendAction,
                DebugActions.stepOverAction, DebugActions.runToCursorAction, DebugActions.showExePointAction, null,
                m_toggleBreakPointAction });
        menu(mb, "Options", 'O', new Action[] { new OptionsAction() });
        menu(mb, "Help", 'H', new Action[] { new HelpAction(), new AboutAction() });
        return mb;
    }

    /**
     * A null entry is a separator.
     */
    private void menu(JMenuBar mb, String name, char mnemonic, Action[] actions) {
        JMenu menu = new JMenu(name);
        menu.setMnemonic(mnemonic);
        // The array order is the menu order.
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] == null) {
                menu.addSeparator();
                continue;
            }
            menu.add(actions[i]);
            // Only entries with an accelerator get a window binding; Print Preview, Exit, Input,
            // Run in Dialog, Options and About set none and are reached only through the menu.
            KeyStroke key = (KeyStroke) actions[i].getValue(Action.ACCELERATOR_KEY);
            if (key != null)
                keyRegistered(key, actions[i]);
        }
        mb.add(menu);
    }

    /**
     * Binds the key to the action anywhere in the main window, unless the focused component uses
     * the key itself.
     */
    public void keyRegistered(KeyStroke key, Action source) {
        // Both maps are keyed on the action object, so each action has its own entry; putting a
        // key again replaces the action it was bound to.
        frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, source);
        frame.getRootPane().getActionMap().put(source, source);
    }

    private JToolBar createToolBar() {
        Action[] actions = { m_newAction, m_openAction, m_saveAction, null, SearchActions.FIND_ACTION,
                SearchActions.REPLACE_ACTION, null, m_compAction, m_runAction, DebugActions.debugAction,
                m_toggleBreakPointAction };
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        // As in the menus, a null entry becomes a separator.
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] == null) {
                tb.addSeparator();
                continue;
            }
            JButton b = ToolbarUtils.createToolbarButton(actions[i]);
            b.setText("");
            // Buttons never take focus, so clicking one leaves focus and caret in the editor.
            b.setFocusable(false);
            tb.add(b);
        }
        return tb;
    }

    /**
     * Appends Run and Debug to a popup; the same action objects as the menus, so their enabled
     * flags show whether a program runs.
     */
    void addTabSensitiveMenuItems(JPopupMenu pop) {
        pop.addSeparator();
        pop.add(m_runAction);
        pop.add(DebugActions.debugAction);
    }

    // ------------------------------------------------------------------ editors

    /**
     * @return the editor of the selected tab, or null when no file is open
     */
    public CodeTextEditor editor() {
        // Tabs hold the editor's scroll pane, not the editor, so the selected component is matched
        // against each editor's scroller in list order.
        Component c = tabbedPane.getSelectedComponent();
        for (int i = 0; i < editors.size(); i++) {
            CodeTextEditor ed = (CodeTextEditor) editors.get(i);
            if (ed.scroller == c)
                return ed;
        }
        return null;
    }

    CodeTextEditor fileToEditor(File file) {
        for (int i = 0; i < editors.size(); i++) {
            CodeTextEditor ed = (CodeTextEditor) editors.get(i);
            // File.equals compares paths as given, so callers pass absolute files, as openFile
            // does.
            if (ed.getFile().equals(file))
                return ed;
        }
        return null;
    }

    public CodeTextEditor[] getCodeTextEditors() {
        // A new array, so callers can close editors while looping over it.
        return (CodeTextEditor[]) editors.toArray(new CodeTextEditor[0]);
    }

    void transferFocusToEditor() {
        CodeTextEditor ed = editor();
        if (ed != null)
            ed.txt.requestFocusInWindow();
    }

    /**
     * Follows the selected tab in the window title, the lower panel's titles and the actions that
     * need an editor.
     */
    private void editorSelected() {
        CodeTextEditor ed = editor();
        // Example: with a.while open the title is TITLE, a dash and the file's absolute path; with
        // no tab it is TITLE alone.
        frame.setTitle(ed == null ? TITLE : TITLE + " - " + ed.getFile().getAbsolutePath());
        // A null name tells the lower panel that no file is open.
        lowerPanel.setTitles(ed == null ? null : ed.getFile().getName());
        m_saveAction.setEnabled(ed != null);
        m_closeAction.setEnabled(ed != null);
        m_toggleBreakPointAction.setEnabled(ed != null);
        updateUndoRedo();
        if (ed != null) {
            fileView.selectFile(ed.getFile());
            ed.updateLineCol(statusBar);
        }
    }

    private void updateUndoRedo() {
        CodeTextEditor ed = editor();
        m_undoAction.setEnabled(ed != null && ed.hasUndo());
        m_redoAction.setEnabled(ed != null && ed.hasRedo());
    }

    public void undoRedoChanged(CodeTextEditor source, int type) {
        updateUndoRedo();
    }

    public void editorDirtyChanged(CodeTextEditor editor, boolean isDirty) {
        editorContentChanged(editor);
    }

    /**
     * A changed file shows a star before its name in the tab.
     */
    public void editorContentChanged(CodeTextEditor editor) {
        // indexOfComponent returns -1 for an editor whose tab is gone, and then no title changes.
        int index = tabbedPane.indexOfComponent(editor.scroller);
        if (index != -1)
            tabbedPane.setTitleAt(index, (editor.isDirty() ? "*" : "") + editor.getFile().getName());
    }

    private static boolean isListFile(File file) {
        // Only a .wcl name marks list notation; every other name is treated as While text.
        return file.getName().endsWith(".wcl");
    }

    /**
     * The breakpoints of an editor stay with its file in the project when the editor closes.
     */
    private void keepBreakPoints(CodeTextEditor ed) {
        // A file that fileView holds no node for keeps no breakpoints.
        FileNode node = fileView.getFile(ed.getFile());
        if (node != null)
            node.setBreakPoints(ed.getBreakPoints());
    }

    // ------------------------------------------------------------------ file actions

    class NewAction extends AbstractAction2 {
        NewAction() {
            super("New File...", new ImageIcon("images/action/new.png"));
            putValue(SHORT_DESCRIPTION, "New File (Ctrl+N)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl N"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
        }

        /**
         * Creates the file, empty, unless it exists already, and opens it.
         */
        public void actionPerformed(ActionEvent e) {
            // A null result ends the action with nothing created.
            NewFileDialog.Result res = NewFileDialog.showDialog(WhileIDE.this);
            if (res == null)
                return;
            File file = res.getFile().getAbsoluteFile();
            try {
                // mkdirs creates missing parent folders; createNewFile returns false for an
                // existing file and leaves its content, so picking an existing name just opens it.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            catch (IOException exp) {
                okDialog("Cannot create " + file + "\n\n" + exp.getMessage(), true);
                return;
            }
            // Goes through openFile(File), so a file already in the project gets its stored
            // breakpoints.
            m_openAction.openFile(file);
        }
    }

    class OpenAction extends AbstractAction2 {
        private JFileChooser chooser;

        OpenAction() {
            super("Open...", new ImageIcon("images/open.gif"));
            putValue(SHORT_DESCRIPTION, "Open (Ctrl+O)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl O"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
        }

        public void actionPerformed(ActionEvent e) {
            // Built once and kept, so later opens start in the folder last shown; the folder is
            // also stored in prefs for the next session.
            if (chooser == null) {
                chooser = new JFileChooser(prefs.get("lastDirectory", System.getProperty("user.dir")));
                chooser.setAcceptAllFileFilterUsed(false);
                chooser.addChoosableFileFilter(new WhileFileFilter(WhileIDE.this));
                chooser.addChoosableFileFilter(IDEUtils.WCL_FILTER);
                chooser.addChoosableFileFilter(IDEUtils.ALL_FILES);
            }
            if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
                return;
            prefs.put("lastDirectory", chooser.getCurrentDirectory().getPath());
            openFile(chooser.getSelectedFile());
        }

        void openFile(File file) {
            // A file outside the project opens without breakpoints.
            FileNode node = fileView.getFile(file);
            openFile(file, node == null ? null : node.getBreakPoints(), true);
        }

        /**
         * Selects the file's tab, opening the file first if needed, and adds the file to the
         * project.
         *
         * @param breakPoints zero-based rows, or null
         */
        void openFile(File file, Collection breakPoints, boolean moveFocusToEditor) {
            // Made absolute first because editors are looked up with File.equals.
            file = file.getAbsoluteFile();
            CodeTextEditor ed = fileToEditor(file);
            // Only a file without an editor is read; an open one keeps its current, possibly
            // unsaved, text and is just selected.
            if (ed == null) {
                String text;
                try {
                    text = WhileUtils.readFile(file);
                }
                catch (IOException exp) {
                    okDialog("Cannot open " + file + "\n\n" + exp.getMessage(), true);
                    return;
                }
                int type = isListFile(file) ? CodeTextEditor.WHILE_LIST : CodeTextEditor.WHILE_TEXT;
                ed = new CodeTextEditor(file, type);
                // The text is set before clearUndo and setDirty(false), so loading leaves no undo
                // step and no star; the listeners are attached afterwards, so they are not told
                // about the load.
                ed.txt.setText(text);
                ed.txt.setCaretPosition(0);
                ed.clearUndo();
                ed.setDirty(false);
                // Null is accepted, as openFile(File) passes for files outside the project.
                ed.setBreakPoints(breakPoints);
                ed.setDirtyListener(WhileIDE.this);
                ed.setUndoRedoListener(WhileIDE.this);
                ed.fixCaretListener(statusBar);
                // Later, when the editor has recorded the edit.
                ed.txt.getDocument().addUndoableEditListener(new UndoableEditListener() {
                    public void undoableEditHappened(UndoableEditEvent e) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                updateUndoRedo();
                            }
                        });
                    }
                });
                // The text components' own ctrl H deletes a character; here it is Replace.
                IDEUtils.removeBinding(ed.txt, "ctrl H");
                IDEUtils.removeBinding(ed.scroller, "ctrl PAGE_DOWN");
                IDEUtils.removeBinding(ed.scroller, "ctrl PAGE_UP");
                // Added to the list before the tab, because adding the first tab selects it and
                // runs editorSelected, which finds the editor through this list.
                editors.add(ed);
                String icon = type == CodeTextEditor.WHILE_LIST ? "images/fileTypes/list.gif" : "images/fileTypes/text.gif";
                tabbedPane.addTab(file.getName(), new ImageIcon(icon), ed.scroller, file.getAbsolutePath());
            }
            fileView.checkFile(file);
            tabbedPane.setSelectedComponent(ed.scroller);
            // Also done for an editor that was already open, so the project tree follows the
            // selected file.
            fileView.selectFile(file);
            if (moveFocusToEditor)
                ed.txt.requestFocusInWindow();
        }
    }

    class SaveAction extends AbstractAction2 {
        SaveAction() {
            super("Save", new ImageIcon("images/action/save.png"));
            putValue(SHORT_DESCRIPTION, "Save (Ctrl+S)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl S"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
        }

        public void actionPerformed(ActionEvent e) {
            // The action is disabled while no tab is open, and disabled actions are not run by
            // their key bindings, so editor() is not null here.
            save(editor());
        }
    }

    /**
     * @return false if the file could not be written
     */
    boolean save(CodeTextEditor ed) {
        try {
            // Replaces the file with the editor's whole text in the platform's default encoding;
            // the writer is closed in finally even when writing fails.
            FileWriter out = new FileWriter(ed.getFile());
            try {
                out.write(ed.txt.getText());
            }
            finally {
                out.close();
            }
        }
        catch (IOException exp) {
            okDialog("Cannot save " + ed.getFile() + "\n\n" + exp.getMessage(), true);
            return false;
        }
        // Reached only after a successful write: the star goes and the breakpoints are stored on
        // the project node.
        ed.setDirty(false);
        keepBreakPoints(ed);
        return true;
    }

    class CloseAction extends AbstractAction2 {
        CloseAction() {
            super("Close", new ImageIcon("images/action/close.png"));
            putValue(SHORT_DESCRIPTION, "Close (Ctrl+W)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl W"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
        }

        public void actionPerformed(ActionEvent e) {
            // Asks about unsaved changes and keeps the breakpoints with the project.
            close(editor(), true, false);
        }

        /**
         * Removes the editor's tab.
         *
         * @param askSave ask whether to save a changed file first
         * @param removingFromProject the file leaves the project, so its breakpoints are not kept
         * @return false if the user cancelled or saving failed
         */
        boolean close(CodeTextEditor ed, boolean askSave, boolean removingFromProject) {
            if (ed == null)
                return false;
            // Example: No closes without saving, Yes saves first and keeps the tab if saving
            // fails, Cancel or closing the dialog keeps the tab.
            if (askSave && ed.isDirty()) {
                int ans = JOptionPane.showConfirmDialog(frame, "Save changes to " + ed.getFile().getName() + " ?", "WIDE",
                        JOptionPane.YES_NO_CANCEL_OPTION);
                if (ans == JOptionPane.CANCEL_OPTION || ans == JOptionPane.CLOSED_OPTION)
                    return false;
                if (ans == JOptionPane.YES_OPTION && !save(ed))
                    return false;
            }
            if (!removingFromProject)
                keepBreakPoints(ed);
            // Removed from the list before the tab, so the editorSelected run by the tab change no
            // longer sees this editor.
            editors.remove(ed);
            tabbedPane.remove(ed.scroller);
            return true;
        }
    }

    class PrintPreviewAction extends AbstractAction2 {
        PrintPreviewAction() {
            super("Print Preview...", new ImageIcon("images/action/printPreview.png"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_V));
        }

        public void actionPerformed(ActionEvent e) {
            // Does nothing while no tab is open.
            if (editor() != null)
                DoPrint.print();
        }
    }

    class PrintAction extends AbstractAction2 {
        PrintAction() {
            super("Print...", new ImageIcon("images/action/print.png"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl P"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
        }

        public void actionPerformed(ActionEvent e) {
            if (editor() != null)
                DoPrint2.print();
        }
    }

    class ExitAction extends AbstractAction2 {
        ExitAction() {
            super("Exit", new ImageIcon("images/ide_empty.gif"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_X));
        }

        public void actionPerformed(ActionEvent e) {
            exit();
        }
    }

    /**
     * Closes every editor, asking to save changed ones, stores the preferences and the project and
     * ends the program. A cancelled save question keeps the IDE open.
     */
    void exit() {
        // A copy, because close removes each editor from the list.
        CodeTextEditor[] eds = getCodeTextEditors();
        for (int i = 0; i < eds.length; i++) {
            // Each tab is selected before its question, so the user sees the file being asked
            // about.
            tabbedPane.setSelectedComponent(eds[i].scroller);
            // A cancel ends the loop: editors closed before it stay closed and no preferences are
            // written.
            if (!m_closeAction.close(eds[i], true, false))
                return;
        }
        savePreferences();
        frame.dispose();
        System.exit(0);
    }

    // ------------------------------------------------------------------ edit actions

    class UndoAction extends AbstractAction2 {
        UndoAction() {
            super("Undo", new ImageIcon("images/action/undo.png"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl Z"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_U));
        }

        public void actionPerformed(ActionEvent e) {
            // Undo is disabled by updateUndoRedo while no editor is open, so editor() is not null
            // here.
            editor().undo();
        }
    }

    class RedoAction extends AbstractAction2 {
        RedoAction() {
            super("Redo", new ImageIcon("images/action/redo.png"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl Y"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        }

        public void actionPerformed(ActionEvent e) {
            editor().redo();
        }
    }

    // ------------------------------------------------------------------ compile and run

    class CompileAction extends AbstractAction2 {
        CompileAction() {
            super("Compile", new ImageIcon("images/compile.png"));
            putValue(SHORT_DESCRIPTION, "Compile (Ctrl+F9)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl F9"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
        }

        public void actionPerformed(ActionEvent e) {
            CodeTextEditor ed = editor();
            // Unlike the run path, this also writes the output file.
            if (ed != null)
                compile(ed.getFile(), true);
        }

        /**
         * Compiles the current editor's text.
         *
         * @return the program in list notation, or null on errors or when no file is open
         */
        String compile() {
            CodeTextEditor ed = editor();
            if (ed == null)
                return null;
            // Compiled without debug information, unlike compileForDebug.
            IWhileCompiler compiler = compile(ed.getFile(), ed.txt.getText(), false);
            // Example: a list file line "a / b" is returned as "a "; '.' in the pattern stops at
            // line ends, so each line loses only its own tail, while a While file returns the
            // compiler's list notation.
            if (compiler == null)
                return null;
            // A list program is run as written, without its '/' comments.
            return isListFile(ed.getFile()) ? ed.txt.getText().replaceAll("/.*", "") : compiler.getConcreteCode();
        }

        /**
         * @return the debugger's commands for the current editor's text, or null
         */
        ArrayList compileForDebug() {
            CodeTextEditor ed = editor();
            if (ed == null)
                return null;
            // The debug flag asks the compiler for the commands the debugger steps through.
            IWhileCompiler compiler = compile(ed.getFile(), ed.txt.getText(), true);
            return compiler == null ? null : compiler.getDebuggerCommands();
        }

        /**
         * Compiles a file, as its editor holds it if it is open, and writes the compiler's output
         * file beside it: the list notation of a .while file, the string notation of a .wcl
         * file. The output joins the project.
         *
         * @param showMessages bring the messages card to the front
         */
        void compile(File file, boolean showMessages) {
            if (showMessages)
                lowerPanel.showMsg();
            // An open editor's text is compiled as it stands, unsaved changes included; the source
            // file itself is not saved.
            CodeTextEditor ed = fileToEditor(file);
            String text;
            try {
                text = ed != null ? ed.txt.getText() : WhileUtils.readFile(file);
            }
            catch (IOException exp) {
                okDialog("Cannot read " + file + "\n\n" + exp.getMessage(), true);
                return;
            }
            IWhileCompiler compiler = compile(file, text, false);
            if (compiler == null)
                return;
            // The compiler picks the output file's name from the source file.
            File out = compiler.getOutputFile(file);
            String code = compiler.getConcreteCode();
            try {
                FileWriter writer = new FileWriter(out);
                try {
                    writer.write(code);
                }
                finally {
                    writer.close();
                }
            }
            catch (IOException exp) {
                lowerPanel.compileError("Cannot write " + out + ": " + exp.getMessage() + "\n");
                return;
            }
            lowerPanel.msg("Output written to " + out.getAbsolutePath() + "\n");
            fileView.checkFile(out);
            CodeTextEditor outEditor = fileToEditor(out);
            // An editor already showing the output gets the new text and is marked clean, as its
            // text now matches the file.
            if (outEditor != null) {
                outEditor.txt.setText(code);
                outEditor.setDirty(false);
            }
        }

        /**
         * Reports to the messages card. An error is kept for Goto Error and shows the card.
         *
         * @return the compiler that succeeded, or null
         */
        private IWhileCompiler compile(File file, String text, boolean debug) {
            // Earlier messages are cleared, so the card shows only this compile.
            lowerPanel.clearMessages();
            lowerPanel.msg("Compiling " + file.getAbsolutePath() + "\n", Color.blue);
            int type = isListFile(file) ? CodeTextEditor.WHILE_LIST : CodeTextEditor.WHILE_TEXT;
            IWhileCompiler compiler;
            try {
                // List files are parsed from the text; While files are read through a reader and
                // also given the file's folder.
                if (type == CodeTextEditor.WHILE_LIST)
                    compiler = new WhileConcreteCompiler2(text);
                else
                    compiler = new WhileCompiler3(file.getParentFile(), new BufferedReader(new StringReader(text)));
                // Set before compile() so the requested mode applies to this run.
                compiler.setCompilerForDebug(debug);
                compiler.compile();
            }
            catch (WCCException exp) {
                // The exception is marked with the file type, then stored with its file for Goto
                // Error, which is enabled.
                exp.fileType = type;
                lowerPanel.compileError("Line " + exp.line + ": " + exp.getMessage() + "\n");
                lowerPanel.m_messagesPanel.setError(file, exp);
                m_gotoErrorAction.setEnabled(true);
                lowerPanel.showMsg();
                return null;
            }
            catch (Exception exp) {
                // Any other exception is printed with its class and message and is not stored for
                // Goto Error.
                lowerPanel.compileError("Error: " + exp + "\n");
                lowerPanel.showMsg();
                return null;
            }
            CompileWarning[] warnings = compiler.getWarnings();
            // A null array means no warnings.
            for (int i = 0; warnings != null && i < warnings.length; i++)
                lowerPanel.msg("Warning: " + warnings[i] + "\n", Color.magenta.darker());
            lowerPanel.msg("Compiled successfully.\n", Color.blue);
            // Success clears the stored error, so Goto Error is off until the next failed compile.
            lowerPanel.m_messagesPanel.setError(null, null);
            m_gotoErrorAction.setEnabled(false);
            return compiler;
        }
    }

    class GotoErrorAction extends AbstractAction2 {
        GotoErrorAction() {
            super("Goto Error", new ImageIcon("images/action/gotoError.png"));
            putValue(SHORT_DESCRIPTION, "Goto Error (F4)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("F4"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_G));
        }

        public void actionPerformed(ActionEvent e) {
            MessagesPanel messages = lowerPanel.m_messagesPanel;
            // Nothing to go to unless the last compile failed with a WCCException.
            if (messages.getError() == null)
                return;
            // Opens or selects the error's file first; the lookup after it is null when the file
            // could not be read and openFile showed an error.
            m_openAction.openFile(messages.file);
            CodeTextEditor ed = fileToEditor(messages.file);
            if (ed != null)
                ed.gotoErrorLine(messages.getError());
        }
    }

    class RunAction extends AbstractAction2 {
        RunAction() {
            super("Run", new ImageIcon("images/action/run.png"));
            putValue(SHORT_DESCRIPTION, "Run (Shift+F10)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift F10"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        }

        public void actionPerformed(ActionEvent e) {
            // Passes the menu item, button or root pane that fired the action.
            lowerPanel.run(WhileIDE.this, (Component) e.getSource());
        }
    }

    class InputAction extends AbstractAction2 {
        InputAction() {
            super("Input...", new ImageIcon("images/action/input.png"));
            putValue(SHORT_DESCRIPTION, "Edit the program's input");
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
        }

        public void actionPerformed(ActionEvent e) {
            askInput(true);
        }

        /**
         * The input for running the current file: asked for in a dialog unless the user chose not
         * to be asked again for this file.
         *
         * @return null if the dialog was cancelled
         */
        String getInput(Component source) {
            // The component is not used; the dialog is parented to the frame.
            return askInput(false);
        }

        private String askInput(boolean always) {
            CodeTextEditor ed = editor();
            if (ed == null)
                return null;
            FileNode node = fileView.getFile(ed.getFile());
            // With asking switched off for this file, the input last used in this editor is
            // returned without a dialog.
            if (!always && !node.getAsksInput())
                return ed.getLastUsedInput();
            File file = ed.getFile();
            // The dialog starts with the last input and with the file's current ask-again setting.
            ListInputDialog dlg = new ListInputDialog(frame, ed.getLastUsedInput(), file, file.getParentFile(), node.getAsksInput());
            dlg.show();
            dlg.dispose();
            if (dlg.wasCanceled())
                return null;
            // Both the text and the ask-again choice are kept, read after dispose from the
            // dialog's fields.
            ed.setLastUsedInput(dlg.getText());
            node.setAsksInput(dlg.chkDisplayAgain.isSelected());
            return dlg.getText();
        }
    }

    class SuspendAction extends AbstractAction2 {
        SuspendAction() {
            super("Suspend", new ImageIcon("images/action/suspend.png"));
            putValue(SHORT_DESCRIPTION, "Suspend (Ctrl+F2)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl F2"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
        }

        public void actionPerformed(ActionEvent e) {
            lowerPanel.suspend(WhileIDE.this);
        }
    }

    /**
     * Runs the current file in a dialog of its own, with an input and an output area.
     */
    class RunDialogAction extends AbstractAction2 {
        RunDialogAction() {
            super("Run in Dialog...", new ImageIcon("images/action/run.png"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
        }

        public void actionPerformed(ActionEvent e) {
            // Null on compile errors or with no file open, and then no dialog appears; for a .wcl
            // file the code is its text without comments.
            String code = m_compAction.compile();
            if (code != null)
                RunDialog.showDialog(WhileIDE.this, code, editor().getFile().getParentFile());
        }
    }

    /**
     * While a program runs, Compile, Run and Debug are off and Suspend is on;
     * prepareGuiForRunTermination reverses exactly these four flags. Debug's flag is the one
     * DebugActions also sets.
     */
    void prepareGuiForRunExecution() {
        m_compAction.setEnabled(false);
        m_runAction.setEnabled(false);
        DebugActions.debugAction.setEnabled(false);
        m_suspendAction.setEnabled(true);
    }

    void prepareGuiForRunTermination() {
        m_compAction.setEnabled(true);
        m_runAction.setEnabled(true);
        DebugActions.debugAction.setEnabled(true);
        m_suspendAction.setEnabled(false);
    }

    DebugPanel getDebugPanel() {
        return lowerPanel.m_debugPanel;
    }

    // ------------------------------------------------------------------ options, help, about

    class OptionsAction extends AbstractAction2 {
        OptionsAction() {
            super("Options...", new ImageIcon("images/action/options.png"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
        }

        public void actionPerformed(ActionEvent e) {
            // Changes are applied only when the dialog was not cancelled.
            OptionsDialog dlg = new OptionsDialog(frame, "Options", true);
            dlg.show();
            if (!dlg.wasCanceled())
                dlg.processChanges();
        }
    }

    class HelpAction extends AbstractAction2 {
        HelpAction() {
            super("Help Topics", new ImageIcon("images/action/help.png"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("F1"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_H));
        }

        public void actionPerformed(ActionEvent e) {
            // Selects the "wide" topic before the window is shown.
            HelpManager.get().showHelpID("wide");
            HelpManager.get().showHelpWindow();
        }
    }

    /**
     * Shows the about box; a click closes it.
     */
    class AboutAction extends AbstractAction2 {
        AboutAction() {
            super("About...", new ImageIcon("images/ide_empty.gif"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
        }

        public void actionPerformed(ActionEvent e) {
            JLabel lbl = new JLabel("<html><center><b>WIDE</b><br>The While IDE<br><br>Click to close</center></html>",
                    new ImageIcon("images/about.png"), SwingConstants.CENTER);
            lbl.setVerticalTextPosition(SwingConstants.BOTTOM);
            lbl.setHorizontalTextPosition(SwingConstants.CENTER);
            lbl.setOpaque(true);
            lbl.setBackground(Color.white);
            lbl.setBorder(new LineBorder(Color.gray));
            lbl.addMouseListener(new CloseOnClickListener(this, lbl));
            // An undecorated window owned by the frame and centred on it.
            JWindow w = new JWindow(frame);
            w.getContentPane().add(lbl);
            w.pack();
            w.setLocationRelativeTo(frame);
            w.setVisible(true);
        }
    }

    public static void okDialog(String msg) {
        okDialog(msg, false);
    }

    public static void okDialog(String msg, boolean isError) {
        // Uses the frame of the IDE in WhileIDE.ide, so it needs a constructed IDE.
        okDialog(ide.frame, msg, isError);
    }

    /**
     * Safe to call from any thread: off the event thread the message is shown later on it.
     */
    public static void okDialog(final Component parent, final String msg, final boolean isError) {
        Runnable show = new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(parent, msg, "WIDE", isError ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
            }
        };
        // On the event thread the dialog shows at once and the call returns after it is dismissed;
        // from another thread the call returns immediately and the dialog appears later.
        if (SwingUtilities.isEventDispatchThread())
            show.run();
        else
            SwingUtilities.invokeLater(show);
    }

    // ------------------------------------------------------------------ preferences and project

    /**
     * The key's stored location in pixels, else the proportion if it is above 0, else defPixels.
     */
    static void setDividerLocation(JSplitPane split, PropertyBag prefs, String key, double defProportion, int defPixels) {
        // Example: with the key absent, a proportion of 0.25 puts the divider at a quarter of the
        // pane; a proportion of 0 with defPixels 200 puts it at 200 pixels.
        if (prefs.containsKey(key))
            split.setDividerLocation(prefs.getInt(key));
        else if (defProportion > 0)
            split.setDividerLocation(defProportion);
        else
            split.setDividerLocation(defPixels);
    }

    /**
     * Files are kept relative to the working directory when they lie below it.
     */
    private void loadProject() {
        // Relative project paths are resolved against the working directory.
        File base = new File(System.getProperty("user.dir"));
        // Breakpoints are read by the same index i they were saved under, so the pairing needs
        // getStrings to return the files in the order of their numbered keys.
        String[] files = prefs.getStrings("project.file");
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i]);
            if (!file.isAbsolute())
                file = new File(base, files[i]);
            // Missing files are skipped; they are not in fileView, so savePreferences drops them
            // from the project.
            if (file.exists())
                fileView.checkFile(new FileNode(file, prefs.get("project.breakpoints" + i, "")));
        }
    }

    private void savePreferences() {
        // Divider positions are stored in pixels.
        prefs.put("mainFrame.dividerLocation1", split1.getDividerLocation());
        prefs.put("mainFrame.dividerLocation2", split2.getDividerLocation());
        prefs.put("debugPanel.dividerLocation", getDebugPanel().getSplitter().getDividerLocation());
        Rectangle r = frame.getBounds();
        prefs.put("mainFrame.x", r.x);
        prefs.put("mainFrame.y", r.y);
        prefs.put("mainFrame.width", r.width);
        prefs.put("mainFrame.height", r.height);
        prefs.put("sugar.booleans", SugarHandler.isBooleansSugarActive());
        prefs.put("sugar.case", SugarHandler.isCaseSugarActive());
        prefs.put("sugar.else", SugarHandler.isElseSugarActive());
        prefs.put("sugar.list", SugarHandler.isListSuagrActive());

        // Old numbered entries go first, stopping at the first missing index, so a project that
        // shrank from 5 files to 3 leaves no stale project.file3 or project.file4.
        for (int i = 0; prefs.containsKey("project.file" + i); i++) {
            prefs.remove("project.file" + i);
            prefs.remove("project.breakpoints" + i);
        }
        File base = new File(System.getProperty("user.dir"));
        FileNode[] files = fileView.getAllFiles();
        for (int i = 0; i < files.length; i++) {
            // Written as project.file0, project.file1 and so on, each with its matching
            // breakpoints key.
            prefs.put("project.file" + i, files[i].getFileRelativeTo(base));
            prefs.put("project.breakpoints" + i, files[i].getBreakPointsAsString());
        }
        // Nothing is written to disk before this call.
        prefs.save();
    }

    public static void main(String[] args) throws Exception {
        // The look and feel is set before any component exists; the IDE itself is built and shown
        // on the event thread.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new WhileIDE().frame.setVisible(true);
            }
        });
    }
}
