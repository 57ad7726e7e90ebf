/*
 * Shows one resource's text at a time in a syntax-highlighting text pane with a line-number
 * gutter, switching a CardLayout among a blank panel, a large message label and the scrolling
 * text. Resources reach setResource mostly through bus messages; an unloaded one goes to
 * LoadResource on a pool thread, which requests the load, waits up to five seconds and then hands
 * off to ShowResource, while a loaded one goes straight to ShowResource. ShowResource stores the
 * outgoing resource's caret, scroll position and saved text hash in that resource's own map, then
 * restores or builds the incoming one's SyntaxDocument and attaches the document, undo and
 * resource listeners. Unsaved changes are detected by comparing the hash of the current text with
 * a hash taken at load or save. PreferenceChangeHandler applies preference values to the pane and
 * gutter, and display and conceal bind and unbind the shared program actions as a matched pair.
 */
package meltevel.view.editor;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URI;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Position;
import javax.swing.text.TextAction;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import meltevel.GuiEngine;
import meltevel.MainEngine;
import meltevel.PreferenceEngine;
import meltevel.Startup;
import meltevel.WorkArea;
import meltevel.WorkFrame;
import meltevel.WorkPane;
import meltevel.WorkView;
import meltevel.WorkViewEngine;
import meltevel.WorkViewException;
import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.data.Node;
import meltevel.data.NodeEvent;
import meltevel.gui.ActionLibrary;
import meltevel.gui.IconCache;
import meltevel.gui.InputListener;
import meltevel.gui.ProgramAction;
import meltevel.gui.UtilityBar;
import meltevel.log.Log;
import meltevel.message.RequestOutline;
import meltevel.message.RequestResourceClose;
import meltevel.message.RequestResourceLoad;
import meltevel.message.RequestResourceSave;
import meltevel.message.ResourceClose;
import meltevel.message.ResourceSelect;
import meltevel.message.ResourceUnselect;
import meltevel.resource.Resource;
import meltevel.resource.ResourceAdapter;
import meltevel.resource.ResourceEvent;
import meltevel.resource.ResourceException;
import meltevel.resource.ResourceUndoManager;
import meltevel.swing.XColor;
import meltevel.swing.XLabel;
import meltevel.swing.XPanel;
import meltevel.syntax.SyntaxFactory;
import meltevel.textpane.SyntaxDocument;
import meltevel.textpane.SyntaxGutter;
import meltevel.textpane.SyntaxGutterBase;
import meltevel.textpane.SyntaxStyle;
import meltevel.textpane.SyntaxTextPane;
import meltevel.util.thread.ThreadPool;
import meltevel.view.outline.OutlineListener;
import meltevel.view.outline.OutlineModel;
import meltevel.view.outline.OutlineModelFactory;
import meltevel.view.preference.SyntaxStylePreferenceType;
import meltevel.viewarea.ViewPaneAdapter;
import meltevel.viewarea.ViewPaneEvent;

/**
 * A WorkView whose editing state for each resource lives in that resource's map, so many resources
 * can share one editor instance; the static last-selected field makes only one editor answer
 * select and unselect messages.
 */
public class Editor extends WorkView {
	// Constant Fields
	private static final int MAX_DOCUMENT_LOAD_WAIT_TIME = 5000;
	/**
	 * Keys for the per-resource SyntaxDocument and for the text hash at the last load or save;
	 * keeping them on the resource lets a later display reuse the same document and keep its
	 * modified status instead of rebuilding it from the data buffer.
	 */
	private static final String EDITOR_DOCUMENT = "editor.document";
	private static final String EDITOR_SAVED_HASHCODE = "editor.saved.hashcode";
	/**
	 * Names of the three CardLayout children, passed to CardLayout.show to choose which child is
	 * visible.
	 */
	private static final String BLANK_PANEL_CARD = "blank.panel.card";
	private static final String MESSAGE_LABEL_CARD = "message.label.card";
	private static final String TEXT_SCROLLER_CARD = "text.scroller.card";

	// Static Fields
	private static Editor moLastSelected;
	/**
	 * Shared by every editor: QuickFindAction.accept sets it, and find next and find previous read
	 * it, so a search begun in one editor can be continued in another; it stays null until the
	 * first quick find.
	 */
	private static String msSearchExpression;

	// GUI Components
	private SyntaxTextPane moEditor;
	/**
	 * Draws line numbers beside the text pane; it is placed as the scroll pane's row header so it
	 * scrolls vertically with the text.
	 */
	private SyntaxGutter moGutter;
	/**
	 * Fills the lower-left corner under the gutter so that corner matches the horizontal scroll
	 * bar.
	 */
	private SyntaxGutterBase moGutterBase;
	/**
	 * Shows loading and timeout messages when ShowMessage switches to its card.
	 */
	private XLabel moMessageLabel;
	private javax.swing.JScrollPane moTextScroller;
	private CardLayout moCardLayout;
	private XPanel moBlankPanel;
	/**
	 * Placeholder document installed at construction so the pane has a document before any
	 * resource has been shown.
	 */
	private SyntaxDocument moBlankDocument;
	/**
	 * The resource now shown, or null when none is; only ShowResource.run assigns it, and it is
	 * updated after the new resource has been set up.
	 */
	private Resource moCurrentResource;

	// Fields
	private int miSavedHashCode;
	/**
	 * Set from the "inherit" syntax color preference; when true the workarea colors drive text,
	 * selection and caret colors, and when false the editor's own syntax color keys do.
	 */
	private boolean mbInheritProgramColors;

	// Handlers
	private ResourceHandler moResourceHandler;
	/**
	 * Each handler is created once and reused so that the same instance can later be removed from
	 * a document or resource, since listener removal matches the registered object.
	 */
	private OutlineHandler moOutlineHandler;
	private DocumentHandler moDocumentHandler;
	private ViewPaneHandler moViewPaneHandler;
	private MessageHandler moMessageHandler;
	private PreferenceChangeHandler moPreferenceChangeHandler;

	// Code Initialization
	static {
		// Load syntax definitions
		Log.write(Log.DEBUG, "Loading syntax definitions...");
		// Syntax definitions come from etc/syntax.catalog.xml under the program home directory and
		// are loaded once when the class is first used; a failed load is only logged and
		// construction continues.
		String sHomeDirectory = Startup.getHomeDirectory();
		File oEtc = new File(sHomeDirectory, "etc");
		File oCatalog = new File(oEtc, "syntax.catalog.xml");
		SyntaxFactory.setSyntaxCatalog(oCatalog);
		if(!SyntaxFactory.loadSyntaxes())
			Log.write(Log.ERROR, "Failed to load syntax definitions.");
		Log.write(Log.DEBUG, "Syntax definitions loaded.");

		// Create program actions
		ActionLibrary.add("indent", "Indent", IconCache.getIcon("indent"), KeyEvent.VK_I, "a-right");
		// Indent and unindent are added to the shared ActionLibrary once, during class
		// initialisation, rather than once per editor.
		ActionLibrary.add("unindent", "Unindent", IconCache.getIcon("unindent"), KeyEvent.VK_U, "a-left");
	}

	/**
	 * Builds the text pane, gutter, scroll pane and cards, overrides pane actions, joins the
	 * message bus and applies stored preferences; the first editor constructed becomes the last
	 * selected one so selection messages have a receiver before any editor is selected.
	 */
	public Editor() {
	
		// Initialize static fields
		if(moLastSelected == null)
			moLastSelected = this;
		
		// Create blank document
		moBlankDocument = new SyntaxDocument();
		
		// Create handlers
		moResourceHandler = new ResourceHandler();
		moOutlineHandler = new OutlineHandler();
		moDocumentHandler = new DocumentHandler();
		moViewPaneHandler = new ViewPaneHandler();
		moPreferenceChangeHandler = new PreferenceChangeHandler();

		// Setup text pane
		moEditor = new SyntaxTextPane();
		// Gives the pane a document of its own until setupResource installs the resource's
		// document.
		moEditor.setDocument(moBlankDocument);
		moEditor.setOpaque(false);
		moEditor.setLineHighlight(true);
		moEditor.setBracketHighlight(true);
		// Focus changes refresh both the enabled program actions and the row, column status text,
		// which is blanked when the pane lacks focus.
		moEditor.addFocusListener(new FocusHandler());
		// Caret moves change the selection, which drives cut, copy, delete and select-all, and
		// change the row and column shown in the status bar.
		moEditor.getCaret().addChangeListener(new CaretChangeHandler());
		moGutter = new SyntaxGutter(moEditor);
		moGutter.setOpaque(false);
		// The gutter base wraps the gutter so the scroll pane corner can be painted to match the
		// gutter.
		moGutterBase = new SyntaxGutterBase(moGutter);

		// Setup text scroller
		moTextScroller = new JScrollPane(moEditor);
		// An empty border plus transparent scroll pane, viewport and row header let the editor's
		// own background show through behind the text and gutter.
		moTextScroller.setBorder(new EmptyBorder(0, 0, 0, 0));
		moTextScroller.setOpaque(false);
		moTextScroller.getViewport().setOpaque(false);
		moTextScroller.setRowHeaderView(moGutter);
		moTextScroller.getRowHeader().setOpaque(false);
		// Copies the horizontal scroll bar's background so the corner piece blends with the bar
		// beside it.
		moGutterBase.setBackground(moTextScroller.getHorizontalScrollBar().getBackground());
		// This string matches the scroll pane's lower-left corner key, so the gutter base sits
		// below the row header and left of the horizontal bar.
		moTextScroller.setCorner("LOWER_LEFT_CORNER", moGutterBase);

		// Setup misc components
		moBlankPanel = new XPanel();
		moMessageLabel = new XLabel("");
		moMessageLabel.setBackground(XColor.CLEAR);
		// Doubles the label's current point size, so a 12 point default becomes 24 point for
		// status messages.
		moMessageLabel.setFont(moMessageLabel.getFont().deriveFont(moMessageLabel.getFont().getSize() * 2.0f));
		moMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		moCardLayout = new CardLayout();
		// CardLayout shows the first component added, so a new editor starts on the blank panel
		// until a resource or message is shown.
		setLayout(moCardLayout);
		add(moBlankPanel, BLANK_PANEL_CARD);
		add(moMessageLabel, MESSAGE_LABEL_CARD);
		add(moTextScroller, TEXT_SCROLLER_CARD);
		
		// Setup frame
		setTitle("Editor");
		setIcon(IconCache.getIcon("editor"));

		// Override text pane default actions
		ActionMap oActionMap = moEditor.getActionMap();
		// Replaces or adds pane actions under fixed keys; display and conceal look them up by the
		// same keys to hand them to the shared ProgramActions.
		oActionMap.put("save", new SaveAction(this));
		oActionMap.put("undo", new UndoAction(this));
		oActionMap.put("redo", new RedoAction(this));
		oActionMap.put("jump.to.line", new JumpToLineAction(this));
		oActionMap.put("search.quick", new QuickFindAction(this));
		oActionMap.put("search.next", new FindNextAction(this));
		oActionMap.put("search.previous", new FindPreviousAction(this));

		// Listen on message bus
		moMessageHandler = new MessageHandler();
		// Bus listening starts here, for the whole life of the editor, and is independent of
		// display and conceal.
		MessageBus.registerListener(moMessageHandler, ResourceSelect.class);
		MessageBus.registerListener(moMessageHandler, ResourceUnselect.class);
		MessageBus.registerListener(moMessageHandler, ResourceClose.class);
		
		// Apply current preferences
		moPreferenceChangeHandler.init();
	}

	/**
	 * Attaches this editor to its work pane and to the shared program actions, then refreshes the
	 * outline and action state; with no current resource, showOutline and UpdateActions both do
	 * nothing.
	 */
	public void display() throws WorkViewException {
		// Listen for pane events
		getWorkPane().addViewPaneListener(moViewPaneHandler);

		// Bind program actions
		ActionMap oActionMap = moEditor.getActionMap();
		((ProgramAction) ActionLibrary.get("save")).pushListener(oActionMap.get("save"), false);
		((ProgramAction) ActionLibrary.get("undo")).pushListener(oActionMap.get("undo"), false);
		((ProgramAction) ActionLibrary.get("redo")).pushListener(oActionMap.get("redo"), false);
		((ProgramAction) ActionLibrary.get("cut")).pushListener(oActionMap.get("cut-to-clipboard"), false);
		((ProgramAction) ActionLibrary.get("copy")).pushListener(oActionMap.get("copy-to-clipboard"), false);
		((ProgramAction) ActionLibrary.get("paste")).pushListener(oActionMap.get("paste-from-clipboard"), false);
		((ProgramAction) ActionLibrary.get("delete")).pushListener(oActionMap.get("delete-next"), false);
		((ProgramAction) ActionLibrary.get("select.all")).pushListener(oActionMap.get("select-all"), false);
		((ProgramAction) ActionLibrary.get("search.quick")).pushListener(oActionMap.get("search.quick"));
		((ProgramAction) ActionLibrary.get("search.next")).pushListener(oActionMap.get("search.next"));
		((ProgramAction) ActionLibrary.get("search.previous")).pushListener(oActionMap.get("search.previous"));
		((ProgramAction) ActionLibrary.get("jump.to.line")).pushListener(oActionMap.get("jump.to.line"));
		// The outline is requested again because another view may have replaced it while this one
		// was hidden.
		showOutline(moCurrentResource);
		new UpdateActions(moCurrentResource);
	}

	/**
	 * Marks this editor as the target of later select and unselect messages, then re-sends its
	 * outline and refreshes action state.
	 */
	public void select() throws WorkViewException {
		// Mark self as last selected work view
		moLastSelected = this;
		
		// Show current resource
		showOutline(moCurrentResource);
		new UpdateActions(moCurrentResource);
	}

	/**
	 * moLastSelected is left pointing at this editor, so it keeps receiving selection messages
	 * until another editor is selected.
	 */
	public void unselect() throws WorkViewException {
		// No action required
	}

	/**
	 * Undoes display: hides the outline, pulls every listener display pushed and detaches from the
	 * work pane; the two lists of action keys must stay in step so no stale listener remains on a
	 * shared action.
	 */
	public void conceal() throws WorkViewException {
		// Hide outline
		if(moCurrentResource != null) {
			OutlineModel oOutlineModel = (OutlineModel) moCurrentResource.getResource("resource.outline.model");
			if(oOutlineModel != null)
				oOutlineModel.setVisible(false);
		}

		// Remove listeners from actions
		ActionMap oActionMap = moEditor.getActionMap();
		((ProgramAction) ActionLibrary.get("save")).pullListener(oActionMap.get("save"));
		((ProgramAction) ActionLibrary.get("undo")).pullListener(oActionMap.get("undo"));
		((ProgramAction) ActionLibrary.get("redo")).pullListener(oActionMap.get("redo"));
		((ProgramAction) ActionLibrary.get("cut")).pullListener(oActionMap.get("cut-to-clipboard"));
		((ProgramAction) ActionLibrary.get("copy")).pullListener(oActionMap.get("copy-to-clipboard"));
		((ProgramAction) ActionLibrary.get("paste")).pullListener(oActionMap.get("paste-from-clipboard"));
		((ProgramAction) ActionLibrary.get("delete")).pullListener(oActionMap.get("delete-next"));
		((ProgramAction) ActionLibrary.get("select.all")).pullListener(oActionMap.get("select-all"));
		((ProgramAction) ActionLibrary.get("search.quick")).pullListener(oActionMap.get("search.quick"));
		((ProgramAction) ActionLibrary.get("search.next")).pullListener(oActionMap.get("search.next"));
		((ProgramAction) ActionLibrary.get("search.previous")).pullListener(oActionMap.get("search.previous"));
		((ProgramAction) ActionLibrary.get("jump.to.line")).pullListener(oActionMap.get("jump.to.line"));

		// Stop listening for pane events
		getWorkPane().removeViewPaneListener(moViewPaneHandler);
	}

	/**
	 * Hands this instance back to the view engine, which owns reuse of editors.
	 */
	public void deallocate() throws WorkViewException {
		// Return to view engine
		WorkViewEngine.get().returnView(this);
	}
	
	/**
	 * Passing the resource already shown does nothing; null or an already loaded resource is shown
	 * directly, and an unloaded one is loaded first, with LoadResource calling showResource
	 * afterwards.
	 */
	public void setResource(Resource aoResource) {
		if(aoResource == moCurrentResource)
			return;
		if(aoResource == null || aoResource.isLoaded())
			showResource(aoResource);
		else
			loadResource(aoResource);
	}

	/**
	 * LoadResource submits itself to the thread pool in its constructor, so the caller does not
	 * block on the load.
	 */
	private void loadResource(Resource aoResource) {
		new LoadResource(aoResource);
	}
	
	/**
	 * ShowResource runs itself at once on the event thread, or queues itself there from any other
	 * thread.
	 */
	private void showResource(Resource aoResource) {
		new ShowResource(aoResource);
	}

	/**
	 * Sends an outline request only when the resource has an outline model cached under
	 * "resource.outline.model"; a null resource or missing model sends nothing.
	 */
	private void showOutline(Resource aoResource) {
		// If there is a resource, refresh outline
		if(aoResource != null) {
			Icon oIcon = (Icon) aoResource.getResource("display.icon");
			String sName = (String) aoResource.getResource("display.name");
			OutlineModel oOutlineModel = (OutlineModel) aoResource.getResource("resource.outline.model");
			if(oOutlineModel != null)
				MessageBus.send(new RequestOutline(this, oIcon, sName, oOutlineModel, moOutlineHandler));
		}
	}

	/**
	 * The label update is always queued to the event thread, even when called from it, so the
	 * switch happens after the current event finishes.
	 */
	public void showMessage(String asText) {
		new ShowMessage(asText);
	}
	
	public void setAntiAlias(boolean abAntiAlias) {
		moEditor.setAntiAlias(abAntiAlias);
	}

	public boolean isAntiAlias() {
		return moEditor.isAntiAlias();
	}

	/**
	 * Locks the resource and compares the hash of the pane text with the saved hash; for example
	 * text hashed at load as "abc" becomes modified after typing "abcd" and unmodified again after
	 * deleting back to "abc".
	 */
	private void updateModifiedFlag(Resource aoResource) {
		synchronized(aoResource) {
			int iCurrentHashCode = getCurrentHashCode();
			boolean bModified = (iCurrentHashCode != miSavedHashCode);
			// The shown text goes into the data buffer, which save as, save all and autosave write.
			if(aoResource == moCurrentResource)
				aoResource.set("resource.data.buffer", moEditor.getText());
			aoResource.setModified(bModified);
		}
	}
	
	/**
	 * Hashes the whole text on each call, so the cost grows with document length; synchronized on
	 * the editor together with updateSavedHashCode.
	 */
	private synchronized int getCurrentHashCode() {
		return moEditor.getText().hashCode();
	}
	
	private synchronized void updateSavedHashCode() {
		// Sets the baseline that later edits are compared against; resourceSaved and the first
		// display of a resource call it.
		miSavedHashCode = getCurrentHashCode();
	}

	/**
	 * Focus requests and queries are forwarded to the text pane, since the editor component itself
	 * only holds the cards.
	 */
	public boolean requestFocusInWindow() {
		return moEditor.requestFocusInWindow();
	}

	public boolean hasFocus() {
		return moEditor.hasFocus();
	}

	public void addFocusListener(FocusListener aoListener) {
		// moEditor is null until the constructor assigns it, so listener calls made before that
		// point are ignored rather than forwarded.
		if(moEditor != null)
			moEditor.addFocusListener(aoListener);
	}

	public void removeFocusListener(FocusListener aoListener) {
		if(moEditor != null)
			moEditor.removeFocusListener(aoListener);
	}

	/**
	 * With no resource shown the drop target sits on the editor component, and with one shown it
	 * moves to the text pane; clearResource and setupResource pass the target between the two.
	 */
	public void setDropTarget(DropTarget aoDropTarget) {
		if(moCurrentResource == null)
			super.setDropTarget(aoDropTarget);
		else
			moEditor.setDropTarget(aoDropTarget);
	}

	private void showCard(String asCard) {
		// Switches the visible card by name; the names must match those given to add in the
		// constructor.
		moCardLayout.show(this, asCard);
	}

	// Inner Classes
	private class PreferenceChangeHandler implements PreferenceChangeListener {
		/**
		 * Preference node paths watched by this handler; each node's events are routed to its own
		 * handler method.
		 */
		private static final String TEXT_EDITOR_PREFERENCES = "/view/texteditor";
		private static final String TEXT_INDENT_PREFERENCES = "/view/texteditor/indent";
		private static final String TEXT_GUTTER_PREFERENCES = "/view/texteditor/gutter";
		private static final String TEXT_GUTTER_COLOR_PREFERENCES = "/view/texteditor/gutter/color";
		private static final String TEXT_SYNTAX_COLOR_PREFERENCES = "/view/texteditor/syntax/color";
		private static final String TEXT_SYNTAX_STYLE_PREFERENCES = "/view/texteditor/syntax/style";
		
		/**
		 * Node objects are kept so preferenceChange can tell which node fired by comparing
		 * identity.
		 */
		private Preferences moWorkareaPreferences;
		private Preferences moEditorPreferences;
		private Preferences moIndentPreferences;
		private Preferences moGutterPreferences;
		private Preferences moGutterColorPreferences;
		private Preferences moSyntaxColorPreferences;
		private Preferences moSyntaxStylePreferences;

		/**
		 * Registers this handler on all seven nodes, so any later change to them is applied to the
		 * editor.
		 */
		public PreferenceChangeHandler() {
			moWorkareaPreferences = PreferenceEngine.get().getPreferences("/program/workarea");
			moEditorPreferences = PreferenceEngine.get().getPreferences(TEXT_EDITOR_PREFERENCES);
			moIndentPreferences = PreferenceEngine.get().getPreferences(TEXT_INDENT_PREFERENCES);
			moGutterPreferences = PreferenceEngine.get().getPreferences(TEXT_GUTTER_PREFERENCES);
			moGutterColorPreferences = PreferenceEngine.get().getPreferences(TEXT_GUTTER_COLOR_PREFERENCES);
			moSyntaxColorPreferences = PreferenceEngine.get().getPreferences(TEXT_SYNTAX_COLOR_PREFERENCES);
			moSyntaxStylePreferences = PreferenceEngine.get().getPreferences(TEXT_SYNTAX_STYLE_PREFERENCES);
			moWorkareaPreferences.addPreferenceChangeListener(this);
			moEditorPreferences.addPreferenceChangeListener(this);
			moIndentPreferences.addPreferenceChangeListener(this);
			moGutterPreferences.addPreferenceChangeListener(this);
			moGutterColorPreferences.addPreferenceChangeListener(this);
			moSyntaxColorPreferences.addPreferenceChangeListener(this);
			moSyntaxStylePreferences.addPreferenceChangeListener(this);
		}
		
		/**
		 * Requests each key's current value through PreferenceEngine with this handler as
		 * listener; "inherit" is requested before the workarea and syntax color keys because those
		 * branches test mbInheritProgramColors.
		 */
		public void init() {
			// Displays
			PreferenceEngine.get().initPreference(moEditorPreferences, "font", this);
			
			// Editor behaviors
			PreferenceEngine.get().initPreference(moIndentPreferences, "auto", this);
			PreferenceEngine.get().initPreference(moIndentPreferences, "indentsize", this);
			PreferenceEngine.get().initPreference(moIndentPreferences, "tabsize", this);
			PreferenceEngine.get().initPreference(moEditorPreferences, "currentline", this);
			PreferenceEngine.get().initPreference(moEditorPreferences, "bracketmatch", this);
			PreferenceEngine.get().initPreference(moEditorPreferences, "antialias", this);
			PreferenceEngine.get().initPreference(moEditorPreferences, "caret.on", this);
			PreferenceEngine.get().initPreference(moEditorPreferences, "caret.off", this);
			PreferenceEngine.get().initPreference(moEditorPreferences, "caret.block", this);
	
			// Numbers
			PreferenceEngine.get().initPreference(moGutterPreferences, "linenumberfont", this);
			PreferenceEngine.get().initPreference(moGutterPreferences, "linenumberalignment", this);
			PreferenceEngine.get().initPreference(moGutterPreferences, "lineinterval", this);
			PreferenceEngine.get().initPreference(moGutterPreferences, "currentline", this);
			PreferenceEngine.get().initPreference(moGutterPreferences, "selection", this);
			PreferenceEngine.get().initPreference(moGutterPreferences, "bracketscope", this);
			PreferenceEngine.get().initPreference(moGutterPreferences, "lineintervalspacing", this);
			PreferenceEngine.get().initPreference(moGutterPreferences, "lineintervalfont", this);
			PreferenceEngine.get().initPreference(moGutterColorPreferences, "default", this);
			PreferenceEngine.get().initPreference(moGutterColorPreferences, "interval", this);
			PreferenceEngine.get().initPreference(moGutterColorPreferences, "currentline", this);
			PreferenceEngine.get().initPreference(moGutterColorPreferences, "selection", this);
			PreferenceEngine.get().initPreference(moGutterColorPreferences, "bracketscope", this);
			PreferenceEngine.get().initPreference(moGutterColorPreferences, "divider", this);
	
			// General
			PreferenceEngine.get().initPreference(moSyntaxColorPreferences, "inherit", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences, "caret", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences, "default", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences, "selection", this);
	
			// Items
			PreferenceEngine.get().initPreference(moSyntaxColorPreferences, "caret", this);
			PreferenceEngine.get().initPreference(moSyntaxColorPreferences, "default", this);
			PreferenceEngine.get().initPreference(moSyntaxColorPreferences, "selection", this);
			PreferenceEngine.get().initPreference(moSyntaxColorPreferences, "currentline", this);
			PreferenceEngine.get().initPreference(moSyntaxColorPreferences, "bracketmatch", this);
	
			// Types
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "comment1", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "comment2", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "comment3", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "digit", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "literal1", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "literal2", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "keyword1", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "keyword2", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "keyword3", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "keyword4", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "keyword5", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "function", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "operator", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "markup", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "label", this);
			PreferenceEngine.get().initPreference(moSyntaxStylePreferences, "invalid", this);
		}
		
		/**
		 * Dispatches on the node the event came from, passing the key and new value; a repaint
		 * follows any change so the new setting becomes visible.
		 */
		public void preferenceChange(PreferenceChangeEvent aoEvent) {
			Preferences oPreferences = aoEvent.getNode();
			String sKey = aoEvent.getKey();
			String sValue = aoEvent.getNewValue();
			if(oPreferences == moWorkareaPreferences)
				programPreferenceChange(sKey, sValue);
			else if(oPreferences == moEditorPreferences)
				editorPreferenceChange(sKey, sValue);
			else if(oPreferences == moIndentPreferences)
				indentPreferenceChange(sKey, sValue);
			else if(oPreferences == moGutterPreferences)
				gutterPreferenceChange(sKey, sValue);
			else if(oPreferences == moGutterColorPreferences)
				gutterColorPreferenceChange(sKey, sValue);
			else if(oPreferences == moSyntaxColorPreferences)
				syntaxColorPreferenceChange(sKey, sValue);
			else if(oPreferences == moSyntaxStylePreferences)
				syntaxStylePreferenceChange(sKey, sValue);

			// Repaint editor
			Editor.this.repaint();
		}
		
		/**
		 * Workarea colors are applied only while inheriting; "highlight" and "textfield" keys are
		 * accepted and ignored, and other keys fall through unhandled.
		 */
		private void programPreferenceChange(String asKey, String asValue) {
			if("default".equals(asKey)) {
				if(mbInheritProgramColors) {
					// The value packs foreground and background together; XColor decodes each part
					// separately.
					Color oForeground = XColor.decodeForeground(asValue);
					Color oBackground = XColor.decodeBackground(asValue);
					moEditor.setForeground(oForeground);
					moMessageLabel.setForeground(oForeground);
				}
			} else if("highlight".equals(asKey) || "textfield".equals(asKey)) {
				// Ignored
			} else if("selection".equals(asKey)) {
				if(mbInheritProgramColors) {
					Color oForeground = XColor.decodeForeground(asValue);
					Color oBackground = XColor.decodeBackground(asValue);
					moEditor.setSelectedTextColor(oForeground);
					moEditor.setSelectionColor(oBackground);
				}
			} else if("caret".equals(asKey)) {
				if(mbInheritProgramColors) {
					// The caret key holds a single color rather than a foreground and background
					// pair, so plain decode is used.
					Color oForeground = XColor.decode(asValue);
					moEditor.setCaretColor(oForeground);
				}
			}
		}
		
		/**
		 * Applies display and caret settings; booleans are true only for the exact string "true",
		 * so any other value turns the feature off.
		 */
		private void editorPreferenceChange(String asKey, String asValue) {
			SyntaxStyle[] aStyles = moEditor.getSyntaxStyles();
			if("font".equals(asKey)) {
				// Besides the pane font, style 0's font style follows the font, so unstyled text
				// matches a bold or italic base font.
				Font oFont = Font.decode(asValue);
				moEditor.setFont(oFont);
				aStyles[0].setFontStyle(oFont.getStyle());
			} else if("antialias".equals(asKey)) {
				moEditor.setAntiAlias("true".equals(asValue));
			} else if("currentline".equals(asKey)) {
				moEditor.setLineHighlight("true".equals(asValue));
			} else if("bracketmatch".equals(asKey)) {
				moEditor.setBracketHighlight("true".equals(asValue));
			} else if("caret.on".equals(asKey)) {
				// A non-numeric caret delay leaves the previous delay in place.
				try {
					moEditor.setCaretOnDelay(Integer.parseInt(asValue));
				} catch(NumberFormatException aoException) {
					// Ignore
				}
			} else if("caret.off".equals(asKey)) {
				try {
					moEditor.setCaretOffDelay(Integer.parseInt(asValue));
				} catch(NumberFormatException aoException) {
					// Ignore
				}
			} else if("caret.block".equals(asKey)) {
				moEditor.setBlockCaret("true".equals(asValue));
			}
		}

		/**
		 * "auto" is accepted without action here; indent and tab sizes are parsed as decimal
		 * integers.
		 */
		private void indentPreferenceChange(String asKey, String asValue) {
			if("auto".equals(asKey)) {
				// Ignored
			} else if("indentsize".equals(asKey)) {
				moEditor.setIndentSize(Integer.parseInt(asValue));
			} else if("tabsize".equals(asKey)) {
				moEditor.setTabSize(Integer.parseInt(asValue));
			}
		}
		
		/**
		 * Applies gutter display settings; line-interval spacing is parsed as a decimal integer.
		 */
		private void gutterPreferenceChange(String asKey, String asValue) {
			if("linenumberfont".equals(asKey)) {
				moGutter.setFont(Font.decode(asValue));
			} else if("linenumberalignment".equals(asKey)) {
				// Unrecognised alignment values fall back to right alignment, the same as "right".
				int iAlignment = SwingConstants.RIGHT;
				if("right".equals(asValue))
					iAlignment = SwingConstants.RIGHT;
				else if("center".equals(asValue))
					iAlignment = SwingConstants.CENTER;
				else if("left".equals(asValue))
					iAlignment = SwingConstants.LEFT;
				moGutter.setLineNumberAlignment(iAlignment);
			} else if("lineinterval".equals(asKey)) {
				moGutter.setShowLineInterval("true".equals(asValue));
			} else if("currentline".equals(asKey)) {
				moGutter.setShowCurrentLine("true".equals(asValue));
			} else if("selection".equals(asKey)) {
				moGutter.setShowSelection("true".equals(asValue));
			} else if("bracketscope".equals(asKey)) {
				moGutter.setShowBracketScope("true".equals(asValue));
			} else if("lineintervalspacing".equals(asKey)) {
				moGutter.setLineInterval(Integer.parseInt(asValue));
			} else if("lineintervalfont".equals(asKey)) {
				moGutter.setLineIntervalFont(Font.decode(asValue));
			}
		}

		private void gutterColorPreferenceChange(String asKey, String asValue) {
			// Both colors are decoded for every key, and each branch uses the pair it needs.
			Color oForeground = XColor.decodeForeground(asValue);
			Color oBackground = XColor.decodeBackground(asValue);
			if("default".equals(asKey)) {
				moGutter.setForeground(oForeground);
				moGutter.setBackground(oBackground);
			} else if("interval".equals(asKey)) {
				moGutter.setLineIntervalForeground(oForeground);
				moGutter.setLineIntervalBackground(oBackground);				
			} else if("currentline".equals(asKey)) {
				moGutter.setCurrentLineForeground(oForeground);
				moGutter.setCurrentLineBackground(oBackground);
			} else if("selection".equals(asKey)) {
				moGutter.setSelectionForeground(oForeground);
				moGutter.setSelectionBackground(oBackground);
			} else if("divider".equals(asKey)) {
				moGutter.setDividerForeground(oForeground);
				moGutter.setDividerBackground(oBackground);				
			} else if("bracketscope".equals(asKey)) {
				moGutter.setBracketScopeForeground(oForeground);
				moGutter.setBracketScopeBackground(oBackground);
			}
		}
		
		/**
		 * Handles the inherit switch and the editor's own color keys; caret, default and selection
		 * apply only when not inheriting, while current line and bracket match always apply using
		 * the background part alone.
		 */
		private void syntaxColorPreferenceChange(String asKey, String asValue) {
			Color oForeground = XColor.decodeForeground(asValue);
			Color oBackground = XColor.decodeBackground(asValue);

			if("inherit".equals(asKey)) {
				// After switching, the three shared keys are requested again from whichever node
				// now governs, so the change takes effect at once.
				mbInheritProgramColors = "true".equals(asValue);
				if(mbInheritProgramColors) {
					PreferenceEngine.get().initPreference(moWorkareaPreferences, "caret", this);
					PreferenceEngine.get().initPreference(moWorkareaPreferences, "default", this);
					PreferenceEngine.get().initPreference(moWorkareaPreferences, "selection", this);
				} else {
					PreferenceEngine.get().initPreference(moSyntaxColorPreferences, "caret", this);
					PreferenceEngine.get().initPreference(moSyntaxColorPreferences, "default", this);
					PreferenceEngine.get().initPreference(moSyntaxColorPreferences, "selection", this);
				}
			} else if("caret".equals(asKey)) {
				if(!mbInheritProgramColors)
					moEditor.setCaretColor(oForeground);
			} else if("default".equals(asKey)) {
				if(!mbInheritProgramColors) {
					moEditor.setForeground(oForeground);
					moEditor.setBackground(oBackground);
					moMessageLabel.setForeground(oForeground);
				}
			} else if("selection".equals(asKey)) {
				if(!mbInheritProgramColors) {
					moEditor.setSelectedTextColor(oForeground);
					moEditor.setSelectionColor(oBackground);
				}
			} else if("currentline".equals(asKey)) {
				moEditor.setLineHighlightColor(oBackground);
			} else if("bracketmatch".equals(asKey)) {
				moEditor.setBracketHighlightColor(oBackground);
			}
		}
		
		/**
		 * Maps each token type key to a fixed style slot from 1 to 16, for example "keyword3" to
		 * slot 9; slot 0 is the base style driven by the font.
		 */
		private void syntaxStylePreferenceChange(String asKey, String asValue) {
			SyntaxStyle[] aStyles = moEditor.getSyntaxStyles();
			Color oForeground = SyntaxStylePreferenceType.decodeForeground(asValue);
			Color oBackground = SyntaxStylePreferenceType.decodeBackground(asValue);
			int iFontStyle = SyntaxStylePreferenceType.decodeFontStyle(asValue);

			if("comment1".equals(asKey)) {
				aStyles[1].setForeground(oForeground);
				aStyles[1].setBackground(oBackground);
				aStyles[1].setFontStyle(iFontStyle);
			} else if("comment2".equals(asKey)) {
				aStyles[2].setForeground(oForeground);
				aStyles[2].setBackground(oBackground);
				aStyles[2].setFontStyle(iFontStyle);
			} else if("comment3".equals(asKey)) {
				aStyles[3].setForeground(oForeground);
				aStyles[3].setBackground(oBackground);
				aStyles[3].setFontStyle(iFontStyle);
			} else if("digit".equals(asKey)) {
				aStyles[4].setForeground(oForeground);
				aStyles[4].setBackground(oBackground);
				aStyles[4].setFontStyle(iFontStyle);
			} else if("literal1".equals(asKey)) {
				aStyles[5].setForeground(oForeground);
				aStyles[5].setBackground(oBackground);
				aStyles[5].setFontStyle(iFontStyle);
			} else if("literal2".equals(asKey)) {
				aStyles[6].setForeground(oForeground);
				aStyles[6].setBackground(oBackground);
				aStyles[6].setFontStyle(iFontStyle);
			} else if("keyword1".equals(asKey)) {
				aStyles[7].setForeground(oForeground);
				aStyles[7].setBackground(oBackground);
				aStyles[7].setFontStyle(iFontStyle);
			} else if("keyword2".equals(asKey)) {
				aStyles[8].setForeground(oForeground);
				aStyles[8].setBackground(oBackground);
				aStyles[8].setFontStyle(iFontStyle);
			} else if("keyword3".equals(asKey)) {
				aStyles[9].setForeground(oForeground);
				aStyles[9].setBackground(oBackground);
				aStyles[9].setFontStyle(iFontStyle);
			} else if("keyword4".equals(asKey)) {
				aStyles[10].setForeground(oForeground);
				aStyles[10].setBackground(oBackground);
				aStyles[10].setFontStyle(iFontStyle);
			} else if("keyword5".equals(asKey)) {
				aStyles[11].setForeground(oForeground);
				aStyles[11].setBackground(oBackground);
				aStyles[11].setFontStyle(iFontStyle);
			} else if("function".equals(asKey)) {
				aStyles[12].setForeground(oForeground);
				aStyles[12].setBackground(oBackground);
				aStyles[12].setFontStyle(iFontStyle);
			} else if("operator".equals(asKey)) {
				aStyles[13].setForeground(oForeground);
				aStyles[13].setBackground(oBackground);
				aStyles[13].setFontStyle(iFontStyle);
			} else if("markup".equals(asKey)) {
				aStyles[14].setForeground(oForeground);
				aStyles[14].setBackground(oBackground);
				aStyles[14].setFontStyle(iFontStyle);
			} else if("label".equals(asKey)) {
				aStyles[15].setForeground(oForeground);
				aStyles[15].setBackground(oBackground);
				aStyles[15].setFontStyle(iFontStyle);
			} else if("invalid".equals(asKey)) {
				aStyles[16].setForeground(oForeground);
				aStyles[16].setBackground(oBackground);
				aStyles[16].setFontStyle(iFontStyle);
			}
			// Styles are changed in place on the array from the pane, so a repaint is needed for
			// the new colors to show.
			moEditor.repaint();
		}
	}

	/**
	 * Routes bus messages to setResource; select and unselect reach only the last selected editor,
	 * while a close reaches every editor so none keeps showing a closed resource.
	 */
	private class MessageHandler implements MessageListener {
		public void messageReceived(Message aoMessage) {
			if(aoMessage instanceof ResourceSelect) {
				// only listen when this is the last selected editor...
				if(moLastSelected != Editor.this)
					return;
				ResourceSelect oMessage = (ResourceSelect) aoMessage;
				Resource[] aResources = oMessage.getResources();
				// Only the first resource of a multiple selection is shown.
				setResource(aResources[0]);
			} else if(aoMessage instanceof ResourceUnselect) {
				// only listen when this is the last selected editor...
				if(moLastSelected != Editor.this)
					return;
				ResourceUnselect oMessage = (ResourceUnselect) aoMessage;
				Resource[] aResources = oMessage.getResources();
				// Clears the editor when the resource now shown is among those unselected; others
				// in the list are ignored.
				for(int iIndex = 0; iIndex < aResources.length; iIndex++) {
					Resource oResource = aResources[iIndex];
					if(moCurrentResource == oResource)
						setResource(null);
				}
			} else if(aoMessage instanceof ResourceClose) {
				// every editor handles closed resources
				ResourceClose oMessage = (ResourceClose) aoMessage;
				Resource[] aResources = oMessage.getResources();
				for(int iIndex = 0; iIndex < aResources.length; iIndex++) {
					Resource oResource = aResources[iIndex];
					if(moCurrentResource == oResource)
						setResource(null);
				}
			}
		}
	}

	/**
	 * Closing the pane turns into a close request for the shown resource, which then returns to
	 * every editor as a ResourceClose message.
	 */
	private class ViewPaneHandler extends ViewPaneAdapter {
		public void paneClosed(ViewPaneEvent aoEvent) {
			if(moCurrentResource != null)
				MessageBus.send(new RequestResourceClose(Editor.this, moCurrentResource));
		}
	}

	/**
	 * Both focus gain and loss refresh the action states and the status text.
	 */
	public class FocusHandler implements FocusListener {
		public void focusGained(FocusEvent aoEvent) {
			new UpdateActions(moCurrentResource);
			new UpdateStatus();
		}
		public void focusLost(FocusEvent aoEvent) {
			new UpdateActions(moCurrentResource);
			new UpdateStatus();
		}
	}

	/**
	 * Registered on the caret so every caret move refreshes the status row, column and the
	 * selection-dependent actions.
	 */
	private class CaretChangeHandler implements ChangeListener {
		public void stateChanged(ChangeEvent aoEvent) {
			new UpdateStatus();
			new UpdateActions(moCurrentResource);
		}
	}

	/**
	 * Attached to the shown document in setupResource and removed in clearResource; each text
	 * change recomputes the modified flag and each undoable edit refreshes undo and redo state.
	 */
	private class DocumentHandler implements DocumentListener, UndoableEditListener {
		public void changedUpdate(DocumentEvent aoEvent) {
			if(moCurrentResource == null)
				return;
			// The lock on the resource is taken again inside updateModifiedFlag; Java monitors are
			// reentrant, so this does not block.
			synchronized(moCurrentResource) {
				updateModifiedFlag(moCurrentResource);
			}
		}

		public void insertUpdate(DocumentEvent aoEvent) {
			if(moCurrentResource == null)
				return;
			synchronized(moCurrentResource) {
				updateModifiedFlag(moCurrentResource);
			}
		}

		public void removeUpdate(DocumentEvent aoEvent) {
			if(moCurrentResource == null)
				return;
			synchronized(moCurrentResource) {
				updateModifiedFlag(moCurrentResource);
			}
		}
		
		/**
		 * A new undoable edit can make undo available, so action states are refreshed.
		 */
		public void undoableEditHappened(UndoableEditEvent aoEvent) {
			new UpdateActions(moCurrentResource);
		}
	}

	/**
	 * Outline nodes carry document Position objects, whose offsets follow later edits, so jumping
	 * stays accurate after the text changes.
	 */
	private class OutlineHandler implements OutlineListener {
		public void selectLink(Node aoNode) {
			Position oPosition = (Position) aoNode.getResource("link");
			// Link nodes move the caret to a single stored offset.
			moEditor.jumpToOffset(oPosition.getOffset());
		}

		public void selectDecl(Node aoNode) {
			selectNode(aoNode);
		}

		/**
		 * Selects the node's range by setting the caret at the start and then moving it to the
		 * end, and gives the pane focus so the selection is visible.
		 */
		public void selectNode(Node aoNode) {
			Position oStart = (Position) aoNode.getResource("start");
			Position oEnd = (Position) aoNode.getResource("end");
			moEditor.setCaretPosition(oStart.getOffset());
			moEditor.moveCaretPosition(oEnd.getOffset());
			moEditor.requestFocusInWindow();
		}
	}

	/**
	 * Listens to the shown resource only; it is added in setupResource and removed in
	 * clearResource.
	 */
	private class ResourceHandler extends ResourceAdapter {
		public void nodeEventOccurred(NodeEvent aoEvent) {
			Log.write(Log.DEBUG, "ResourceHandler.nodeEventOccurred() called...");
			Node oNode = aoEvent.getNode();
			Resource oResource = (Resource) oNode;
		}

		public void resourceLoaded(ResourceEvent aoEvent) {
			// Waiting for a load is handled by LoadResource (below).
		}

		/**
		 * A changed date drops the cached document, saved hash and outline and reloads, so the
		 * next display rebuilds from the fresh data buffer; a writable flag change only toggles
		 * read-only.
		 */
		public void resourceChanged(ResourceEvent aoEvent) {
			Resource oResource = aoEvent.getResource();
			if(aoEvent.isDateChanged()) {
				oResource.setResource(EDITOR_DOCUMENT, null);
				oResource.setResource(EDITOR_SAVED_HASHCODE, null);
				oResource.setResource("resource.outline.model", null);
				loadResource(oResource);
			} else if(aoEvent.isWritableFlagChanged()) {
				try {
					// Read-only mirrors the resource's writable state; a failed check is logged
					// and leaves the flag as it was.
					moEditor.setReadOnly(!oResource.isWritable());
				} catch(ResourceException aoException) {
					Log.write(aoException);
				}
			}
		}

		/**
		 * After a save the current text becomes the new baseline, which clears the modified flag;
		 * syntax is chosen again from the resource type, and a new outline model is built, cached
		 * and sent only if this editor is selected.
		 */
		public void resourceSaved(ResourceEvent aoEvent) {
			Log.write(Log.DEBUG, "ResourceHandler.resourceSaved() called...");
			Resource oResource = aoEvent.getResource();
			updateSavedHashCode();
			updateModifiedFlag(oResource);
			new UpdateSyntax(oResource.getType());
			SyntaxDocument oDocument = (SyntaxDocument) oResource.getResource(EDITOR_DOCUMENT);
			OutlineModel oOutlineModel = OutlineModelFactory.createModel(oDocument);
			Icon oIcon = IconCache.getIcon(oResource.getIcon());
			String sName = oResource.getName();
			oResource.setResource("resource.outline.model", oOutlineModel);
			if(oOutlineModel != null && Editor.this.isSelected())
				MessageBus.send(new RequestOutline(this, oIcon, sName, oOutlineModel, moOutlineHandler));
		}
	}

	/**
	 * Static nested action that holds its editor explicitly; it searches forward for the shared
	 * expression and returns focus to the pane.
	 */
	private static class FindNextAction extends TextAction {
		private final Editor editor;
		public FindNextAction(Editor editor) {
			super("find.next");
			this.editor = editor;
		}
		
		public void actionPerformed(ActionEvent aoEvent) {
			editor.moEditor.findNext(msSearchExpression);
			editor.requestFocusInWindow();
		}
	}

	/**
	 * Same as find next but searching backward from the caret with the shared expression.
	 */
	private static class FindPreviousAction extends TextAction {
		private final Editor editor;
		public FindPreviousAction(Editor editor) {
			super("find.previous");
			this.editor = editor;
		}
		
		public void actionPerformed(ActionEvent aoEvent) {
			editor.moEditor.findPrevious(msSearchExpression);
			editor.requestFocusInWindow();
		}
	}

	/**
	 * Prompts for a line number in the utility bar of the selected work area of the selected
	 * frame, then jumps on accept.
	 */
	private static class JumpToLineAction extends TextAction implements InputListener {
		private final Editor editor;
		public JumpToLineAction(Editor editor) {
			super("jump.to.line");
			this.editor = editor;
		}
		
		public void actionPerformed(ActionEvent aoEvent) {
			WorkFrame oWorkFrame = GuiEngine.get().getSelectedWorkFrame();
			WorkArea oWorkArea = oWorkFrame.getSelectedWorkArea();
			oWorkArea.getUtilityBar().showInput("Line Number: ", this);
		}
		
		public void accept(String asInput) {
			int iLineNumber = -1;
			try {
				iLineNumber = Integer.parseInt(asInput);
			} catch(NumberFormatException aoException) {
				iLineNumber = -1;
			}
			if(iLineNumber >= 0)
				editor.moEditor.jumpToLineNumber(iLineNumber);
			editor.requestFocusInWindow();
		}
		
		public void cancel() {
			editor.requestFocusInWindow();
		}
	}
	
	/**
	 * Prompts for search text in this editor's own work area; accepting stores the text as the
	 * shared expression and searches forward at once.
	 */
	private static class QuickFindAction extends TextAction implements InputListener {
		private final Editor editor;
		public QuickFindAction(Editor editor) {
			super("find.quick");
			this.editor = editor;
		}
		
		public void actionPerformed(ActionEvent aoEvent) {
			UtilityBar oBar = editor.getWorkPane().getWorkArea().getUtilityBar();
			oBar.showInput("Search: ", this);
		}
		
		public void accept(String asInput) {
			msSearchExpression = asInput;
			editor.moEditor.findNext(asInput);
			editor.requestFocusInWindow();
		}
		
		public void cancel() {
			editor.requestFocusInWindow();
		}
	}

	/**
	 * Redoes through the resource's undo manager and places the caret at the end of the redone
	 * change; it requires a shown resource whose map holds a ResourceUndoManager.
	 */
	private static class RedoAction extends TextAction {
		private final Editor editor;
		public RedoAction(Editor editor) {
			super("redo");
			this.editor = editor;
		}

		public void actionPerformed(ActionEvent aoEvent) {
			// Get undo manager
			ResourceUndoManager oUndoManager = (ResourceUndoManager) editor.moCurrentResource.getResource("resource.undo.manager");

			// Get edit to be redone
			UndoableEdit oEdit = oUndoManager.editToBeRedone();

			// Perform redo
			if(oUndoManager.canRedo())
				oUndoManager.redo();

			// Reset the cursor 'dot'
			if(oEdit != null && oEdit instanceof DocumentEvent) {
				DocumentEvent oEvent = (DocumentEvent) oEdit;
				DocumentEvent.EventType oType = oEvent.getType();
				// Redoing an insert of length 5 at offset 10 puts the caret at 15; redoing a
				// removal at 10 puts it at 10.
				if(oType == DocumentEvent.EventType.INSERT)
					editor.moEditor.setCaretPosition(oEvent.getOffset() + oEvent.getLength());
				else if(oType == DocumentEvent.EventType.REMOVE)
					editor.moEditor.setCaretPosition(oEvent.getOffset());
				editor.moEditor.repaint();
				editor.new UpdateActions(editor.moCurrentResource);
			}
		}
	}

	/**
	 * Inverse of RedoAction: the edit is read before undo, then the caret is placed where the
	 * undone change now leaves the text.
	 */
	private static class UndoAction extends TextAction {
		private final Editor editor;
		public UndoAction(Editor editor) {
			super("undo");
			this.editor = editor;
		}

		public void actionPerformed(ActionEvent aoEvent) {
			// Get undo manager
			ResourceUndoManager oUndoManager = (ResourceUndoManager) editor.moCurrentResource.getResource("resource.undo.manager");
			
			// Get edit to be undone
			UndoableEdit oEdit = oUndoManager.editToBeUndone();
			
			// Perform undo
			if(oUndoManager.canUndo())
				oUndoManager.undo();
			
			// Reset the cursor 'dot'
			if(oEdit != null && oEdit instanceof DocumentEvent) {
				DocumentEvent oEvent = (DocumentEvent) oEdit;
				DocumentEvent.EventType oType = oEvent.getType();
				// Undoing an insert of length 5 at offset 10 leaves the caret at 10; undoing a
				// removal there restores the text and puts the caret at 15.
				if(oType == DocumentEvent.EventType.INSERT)
					editor.moEditor.setCaretPosition(oEvent.getOffset());
				else if(oType == DocumentEvent.EventType.REMOVE)
					editor.moEditor.setCaretPosition(oEvent.getOffset() + oEvent.getLength());
				editor.moEditor.repaint();
				editor.new UpdateActions(editor.moCurrentResource);
			}
		}
	}

	/**
	 * Copies the pane text into the data buffer before saving, so both save paths write what is
	 * shown.
	 */
	private static class SaveAction extends TextAction {
		private final Editor editor;
		public SaveAction(Editor editor) {
			super("save");
			this.editor = editor;
		}
		
		public void actionPerformed(ActionEvent aoEvent) {
			// Set editor contents in resource's data buffer
			editor.moCurrentResource.set("resource.data.buffer", editor.moEditor.getText());

			// If we have a new (temporary) resource,
			// call the save as action
			Resource[] aResources = { editor.moCurrentResource };
			URI oURI = editor.moCurrentResource.getUri();
			// The "new" scheme marks a resource not yet saved anywhere, so the save-as action is
			// used to choose a location; otherwise a save request goes out on the bus.
			if(oURI.getScheme().equals("new"))
				ActionLibrary.get("save.as").actionPerformed(aoEvent);
			else
				MessageBus.send(new RequestResourceSave(editor, aResources));
		}
	}

	/**
	 * Restores the caret and scroll position saved by clearResource; runs at once on the event
	 * thread or queues itself otherwise.
	 */
	private class UpdateViewPort implements Runnable {
		private Resource moResource;

		public UpdateViewPort(Resource aoResource) {
			moResource = aoResource;			
			if(EventQueue.isDispatchThread())
				run();
			else
				EventQueue.invokeLater(this);
		}

		public void run() {
			// Restore the caret dot and mark saved in the resource,
			// setting the mark first and then moving the dot.
			int iCaretDot = 0;
			Integer oCaretDot = (Integer) moResource.getResource("text.caret.dot");
			if(oCaretDot != null)
				iCaretDot = oCaretDot.intValue();
			int iCaretMark = iCaretDot;
			Integer oCaretMark = (Integer) moResource.getResource("text.caret.mark");
			if(oCaretMark != null)
				iCaretMark = oCaretMark.intValue();
			// The mark is set first and the dot moved to it afterwards so the saved selection
			// direction is kept; for dot 20 and mark 5 the text 5 to 20 is selected with the caret
			// at 20.
			moEditor.getCaret().setDot(iCaretMark);
			if(iCaretDot != iCaretMark)
				moEditor.getCaret().moveDot(iCaretDot);

			// Restore the saved view area, or show the first line
			JViewport oViewport = moTextScroller.getViewport();
			Rectangle oViewArea = (Rectangle) moResource.getResource("text.view.area");
			// With no saved view, a rectangle one line high at the top is scrolled into view,
			// which shows the first line.
			if(oViewArea == null)
				oViewArea = new Rectangle(0, 0, oViewport.getSize().width, moEditor.getLineHeight());
			moEditor.scrollRectToVisible(oViewArea);
		}
	}

	/**
	 * Shows "row, column" in the utility bar while the pane has focus, and an empty status
	 * otherwise; null checks cover an editor not yet placed in a pane or area.
	 */
	private class UpdateStatus implements Runnable {
		public UpdateStatus() {
			if(EventQueue.isDispatchThread())
				run();
			else
				EventQueue.invokeLater(this);
		}

		public void run() {
			if(moEditor == null)
				return;
			int iRow = moEditor.getCurrentRow();
			int iColumn = moEditor.getCurrentColumn();
			WorkPane oWorkPane = Editor.this.getWorkPane();
			if(oWorkPane != null) {
				WorkArea oWorkArea = oWorkPane.getWorkArea();
				if(oWorkArea != null) {
					UtilityBar oBar = oWorkArea.getUtilityBar();
					if(oBar != null)
						oBar.showStatus(Editor.this.hasFocus() ? iRow + ", " + iColumn : "");
				}
			}
		}
	}

	/**
	 * Picks the highlighting syntax from a resource type, with null meaning "default".
	 */
	private class UpdateSyntax implements Runnable {
		String msSyntax;
		
		public UpdateSyntax(String asSyntax) {
			msSyntax = asSyntax;
			if(EventQueue.isDispatchThread())
				run();
			else
				EventQueue.invokeLater(this);
		}
		
		public void run() {
			String sDesiredSyntax = msSyntax;
			sDesiredSyntax = sDesiredSyntax == null ? "default" : sDesiredSyntax;
			String sCurrentSyntax = (moEditor == null) ? "default" : moEditor.getSyntaxName();
			// setSyntax is called only when the name differs, so an unchanged type does not reset
			// the syntax.
			if(!sCurrentSyntax.equals(sDesiredSyntax))
				moEditor.setSyntax(sDesiredSyntax);
		}
	}

	/**
	 * Enables or disables the shared program actions from the resource's undo manager, the current
	 * selection and the clipboard; a null resource leaves them untouched.
	 */
	private class UpdateActions implements Runnable{
		Resource moResource;
		
		public UpdateActions(Resource aoResource) {
			moResource = aoResource;
			if(EventQueue.isDispatchThread())
				run();
			else
				EventQueue.invokeLater(this);
		}
		
		public void run() {
			// Check for resource
			if(moResource == null)
				return;

			// Used to check if the menu items should be enabled
			boolean bEnabled = moEditor.isEnabled();
			
			// Update undo/redo actions
			UndoManager oUndoManager = (UndoManager) moResource.getResource("resource.undo.manager");
			((ProgramAction) ActionLibrary.get("undo")).setEnabled(bEnabled && oUndoManager != null && oUndoManager.canUndo());
			((ProgramAction) ActionLibrary.get("redo")).setEnabled(bEnabled && oUndoManager != null && oUndoManager.canRedo());

			// Calculate selection and line information
			int iDot = moEditor.getCaret().getDot();
			int iMark = moEditor.getCaret().getMark();
			int iDotLine = moEditor.getLineIndexForOffset(iDot);
			int iMarkLine = moEditor.getLineIndexForOffset(iMark);
			// A selection exists when dot and mark differ; with both at 12, cut, copy and delete
			// are off and select all is on.
			boolean bSelection = (iDot != iMark);

			// Update clipboard program actions
			((ProgramAction) ActionLibrary.get("cut")).setEnabled(bEnabled && bSelection);
			((ProgramAction) ActionLibrary.get("copy")).setEnabled(bEnabled && bSelection);
			((ProgramAction) ActionLibrary.get("delete")).setEnabled(bEnabled && bSelection);
			((ProgramAction) ActionLibrary.get("select.all")).setEnabled(bEnabled && !bSelection);

			boolean bMultiLineSelection = (iDotLine != iMarkLine);

			// Paste depends on the presence of an clipboard item that
			// 'might' have text, the simplest test is if it transfers.
			boolean bTransferable = false;
			try {
				Clipboard oClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				bTransferable = oClipboard.getContents(this) != null; 
			} catch(Exception aoException) {
				// ignore
			}
			((ProgramAction) ActionLibrary.get("paste")).setEnabled(bEnabled && bTransferable);
		}
	}

	/**
	 * Swaps the shown resource; off the event thread the constructor waits while this instance is
	 * busy and then queues run to the event thread.
	 */
	private class ShowResource implements Runnable {
		private Resource moResource;
		private boolean mbBusy;

		public ShowResource(Resource aoResource) {
			moResource = aoResource;
			if(EventQueue.isDispatchThread())
				run();
			else {
				synchronized(this) {
					while(mbBusy) {
						Log.write(Log.DEBUG, "Busy while showing resource!");
						try {
							wait();
						} catch(InterruptedException aoException) {
							Log.write(Log.WARN, aoException);
						}
					}
					EventQueue.invokeLater(this);
				}
			}
		}

		/**
		 * The old resource is cleared before the new one is set up because clearResource reads the
		 * caret, view and saved hash still in the pane; moCurrentResource changes only afterwards,
		 * and waiting threads are woken at the end.
		 */
		public synchronized void run() {
			mbBusy = true;
			// Request focus for the editor
			Editor.this.requestFocusInWindow();
			
			// If there's a resource displayed, clear the settings. 
			if(moCurrentResource != null)
				clearResource(moCurrentResource);

			// If there's another resource to display, setup the settings.
			if(moResource != null)
				setupResource(moResource);
			
			// Update current resource.
			moCurrentResource = moResource;
			mbBusy = false;
			notifyAll();
		}

		/**
		 * Detaches the outgoing resource and stores its saved hash, caret dot and mark, and view
		 * rectangle so UpdateViewPort and setupResource can restore them on its next display.
		 */
		private void clearResource(Resource aoResource) {
			// Prepare to set next resource 
			if(aoResource != null) {
				// Remove listeners
				Log.write(Log.CONFIG, "Clearing resource: " + aoResource.getName());
				SyntaxDocument oDocument = (SyntaxDocument) aoResource.getResource(EDITOR_DOCUMENT);
				if(oDocument != null) {
					oDocument.removeDocumentListener(moDocumentHandler);
					oDocument.removeUndoableEditListener(moDocumentHandler);
					// The undo manager is detached too, so edits to another document do not reach
					// this resource's history.
					oDocument.removeUndoableEditListener((UndoManager) aoResource.getResource("resource.undo.manager"));
				}
				aoResource.removeResourceListener(moResourceHandler);
				
				// Save the hashcode to know if the document has been modified
				aoResource.setResource(EDITOR_SAVED_HASHCODE, new Integer(miSavedHashCode));
				// Save 'dot' and 'mark'
				aoResource.setResource("text.caret.dot", new Integer(moEditor.getCaret().getDot()));
				// Dot and mark are stored separately so a selection and its direction survive
				// switching away and back.
				aoResource.setResource("text.caret.mark", new Integer(moEditor.getCaret().getMark()));
				// Save view area (view rect)
				aoResource.setResource("text.view.area", moTextScroller.getViewport().getViewRect());
			}
				
			// Reset frame
			setTitle("Editor");
			// Title and icon return to the plain editor values; setupResource replaces them for
			// the next resource.
			setIcon(IconCache.getIcon("editor"));

			// Hide outline
			OutlineModel oOutlineModel = (OutlineModel) aoResource.getResource("resource.outline.model");
			// The outline is hidden rather than discarded; the model stays cached on the resource
			// for reuse.
			if(oOutlineModel != null)
				oOutlineModel.setVisible(false);
			
			// Reset drop target
			Editor.this.setDropTarget(moEditor.getDropTarget());

			// Reset editor and card
			moCardLayout.show(Editor.this, BLANK_PANEL_CARD);
 		}

		/**
		 * Installs the resource's document, syntax, baseline hash, outline, read-only flag and
		 * listeners, puts the editor on a work pane and shows the text card.
		 */
		private void setupResource(Resource aoResource) {
			// Get it ready ...
			Log.write(Log.CONFIG, "Showing resource:  " + aoResource.getName());
			String sName = aoResource.getName();
			Resource oParent = (Resource) aoResource.getParent();
			if(oParent != null) {
				String sParent = oParent.getUri().getPath();
				// The title carries the parent's path only when a parent exists; for "a.txt" under
				// "/src" it reads "a.txt  [/src]", and otherwise the plain title is kept.
				setTitle(aoResource.getName() + "  [" + sParent + "]");
			}
			
			// Set the frame
			String sIcon = aoResource.getIcon();
			// Resources without an icon name use the "file" icon.
			setIcon(IconCache.getIcon(sIcon == null ? "file" : sIcon));
	
			// Get the document, creating it from the data buffer if needed
			SyntaxDocument oDocument = (SyntaxDocument) aoResource.getResource(EDITOR_DOCUMENT);
			// A document is built only on first display or after a date change cleared it, using
			// "\n" as the line separator; the modified flag is disabled while the loaded text is
			// inserted so filling it does not mark the resource changed.
			if(oDocument == null) {
				String sData = aoResource.get("resource.data.buffer", null);
				oDocument = new SyntaxDocument();
				oDocument.putProperty(DefaultEditorKit.EndOfLineStringProperty, "\n");
				if(sData != null) {
					try {
						aoResource.setModifiedFlagEnabled(false);
						oDocument.insertString(0, sData, null);
						aoResource.setModifiedFlagEnabled(true);
					} catch(BadLocationException aoException) {
						Log.write(aoException);
					}
				}
				aoResource.setResource(EDITOR_DOCUMENT, oDocument);
			}
			// Swapping documents on the pane leaves the old one intact in its resource's map for
			// later reuse.
			moEditor.setDocument(oDocument);
			new UpdateSyntax(aoResource.getType());

			// Get the saved hashcode (document at point of loading)
			Integer oHashCode = (Integer) aoResource.getResource(EDITOR_SAVED_HASHCODE);
			// The first display takes the freshly loaded text as the saved baseline; later
			// displays restore the stored hash so edits made before switching away still count as
			// unsaved.
			if(oHashCode == null)
				updateSavedHashCode();
			else
				miSavedHashCode = oHashCode.intValue();
			updateModifiedFlag(aoResource);
			
			// Get everything else
			new UpdateActions(aoResource);
			// The outline model is built once per resource and cached, and is sent only while the
			// editor is showing.
			OutlineModel oOutlineModel = (OutlineModel) aoResource.getResource("resource.outline.model");
			if(oOutlineModel == null) {
				oOutlineModel = OutlineModelFactory.createModel(oDocument);
				aoResource.setResource("resource.outline.model", oOutlineModel);
			}
			if(oOutlineModel != null && Editor.this.isShowing())
				MessageBus.send(new RequestOutline(this, Editor.this.getIcon(), sName, oOutlineModel, moOutlineHandler));

			// Set read-only flag
			try {
				// A failed writable check is logged and the read-only flag is left as it was.
				moEditor.setReadOnly(!aoResource.isWritable());
			} catch(ResourceException aoException) {
				Log.write(Log.ERROR, aoException);
			}
			
			// Set editor listeners
			aoResource.addResourceListener(moResourceHandler);
			// Listeners are attached only after the document is filled and the baseline set, so
			// loading does not trigger modified checks or record undo edits.
			oDocument.addDocumentListener(moDocumentHandler);
			oDocument.addUndoableEditListener(moDocumentHandler);
			oDocument.addUndoableEditListener((UndoManager) aoResource.getResource("resource.undo.manager"));
			// The pane is enabled here so UpdateActions and later actions treat it as usable.
			moEditor.setEnabled(true);
			
			// Switch views if not allocated
			if(Editor.this.isAllocated())
				Editor.this.getWorkPane().push(Editor.this);
			else {
				// An editor not yet on a pane is pushed onto the default pane of the selected work
				// area in the selected frame.
				WorkFrame oWorkFrame = GuiEngine.get().getSelectedWorkFrame();
				WorkArea oWorkArea = oWorkFrame.getSelectedWorkArea();
				WorkPane oWorkPane = oWorkArea.getDefaultWorkPane();
				oWorkPane.push(Editor.this);
			}
			
			// Update viewport
			new UpdateViewPort(aoResource);

			// Reset drop target
			moEditor.setDropTarget(Editor.this.getDropTarget());

			// Show document
			showCard(TEXT_SCROLLER_CARD);
		}
	}

	/**
	 * Loads a resource off the event thread: registers for the load event, requests the load on
	 * the bus, waits on the resource's monitor for up to 5000 milliseconds and then shows the
	 * resource.
	 */
	private class LoadResource extends ResourceAdapter implements Runnable {
		private Resource moResource;
		private boolean mbLoaded;
		
		public LoadResource(Resource aoResource) {
			moResource = aoResource;
			ThreadPool oThreadPool = (ThreadPool) MainEngine.get().getResource("thread.pool");
			oThreadPool.execute(this);
		}

		public void run() {
			Editor.this.showMessage("Loading " + moResource.getName() + " ...");
			moResource.addResourceListener(this);
			MessageBus.send(new RequestResourceLoad(Editor.this, moResource));
			// Wait specified amount of time for resource to load or timeout
			synchronized(moResource) {
				try {
					// mbLoaded is tested under the same lock resourceLoaded uses, so a load
					// finishing before the wait begins is noticed and the wait is skipped.
					if(!mbLoaded)
						moResource.wait(MAX_DOCUMENT_LOAD_WAIT_TIME);
				} catch(InterruptedException aoException) {
					Log.write(Log.ERROR, aoException);
					Editor.this.showMessage("Resource failed to load: " + moResource.getName());
				} finally {
					// The listener is removed whether the wait ended by notify, timeout or
					// interrupt.
					moResource.removeResourceListener(this);
				}
			}
			Object oDataBuffer = moResource.get("resource.data.buffer");
			// A missing data buffer after the wait is reported as a timeout; showResource is still
			// called afterwards.
			if(oDataBuffer == null)
				Editor.this.showMessage("Timeout loading resource: " + moResource.getName());
			else if(moResource == moCurrentResource)
				miSavedHashCode = oDataBuffer.hashCode();
			Editor.this.showResource(moResource);
		}

		/**
		 * Sets the loaded flag and wakes the waiting pool thread, holding the resource's monitor
		 * as notifyAll requires.
		 */
		public void resourceLoaded(ResourceEvent aoEvent) {
			Resource oResource = aoEvent.getResource();
			synchronized(oResource) {
				Log.writePart(Log.DEBUG, "Resource loaded, notifying threads...");
				mbLoaded = true;
				oResource.notifyAll();
				Log.write(Log.DEBUG, "done.");
			}
		}
	}

	/**
	 * Shows text on the large message card; null text is shown as an empty string.
	 */
	private class ShowMessage implements Runnable {
		private String msText;

		public ShowMessage(String asText) {
			msText = asText != null ? asText : "";
			// Always queued, so the card switch happens on the event thread even when requested
			// from a pool thread.
			EventQueue.invokeLater(this);
		}

		public void run() {
			moMessageLabel.setText(msText);
			moCardLayout.show(Editor.this, MESSAGE_LABEL_CARD);
		}
	}
}
