/*
 * Keeps the application's shared Swing actions in two static tables keyed by action key. Program
 * actions are filled once by the static initializer, and public actions are added later through
 * add. Two more tables map key-sequence strings to those same action objects. Lookups by key or by
 * sequence check the program table first and fall back to the public one. A preference listener on
 * the "/keymap/program" node rebinds a program action's shortcut whenever the entry named after
 * its key changes. That listener is created before the actions are registered, but its init must
 * run after them.
 */
package meltevel.gui;

import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.Icon;

import meltevel.MainEngine;
import meltevel.PreferenceEngine;

/**
 * Provides consistent Actions meta-data to any class which needs it.
 */
public class ActionLibrary
{
	public static final int NONE = -1;

	/**
	 * Actions registered by the static initializer go to the program table and actions from add go
	 * to the public table; get consults the program table first, so a program action hides a
	 * public action with the same key.
	 */
	private static Hashtable mhProgramActions;
	private static Hashtable mhPublicActions;

	/**
	 * Each value here is the same action instance stored in the matching action table, so a
	 * sequence lookup and a key lookup return one shared object.
	 */
	private static Hashtable mhProgramShortcuts;
	private static Hashtable mhPublicShortcuts;

	private static PreferenceChangeHandler moPreferenceChangeHandler;

	/**
	 * Private constructor to prevent this class from being instantiated.
	 */
	private ActionLibrary()
	{
		// Nothing to do here
	}

	/**
	 * The four tables must exist before the first addSystemAction call, and init must come after
	 * the last one, which fixes the order of this block.
	 */
	static
	{
		mhProgramActions   = new Hashtable();
		mhPublicActions    = new Hashtable();
		mhProgramShortcuts = new Hashtable();
		mhPublicShortcuts  = new Hashtable();
		// Constructing the handler already looks up the preferences node and registers the handler
		// as its listener; no action exists yet at this point.
		moPreferenceChangeHandler = new PreferenceChangeHandler();

		// Where a fifth argument is given, that string is used verbatim as a key in the program
		// shortcut table; a second call with the same action key or the same sequence would
		// replace the earlier entry.
		addSystemAction( "back" ,"Back", IconCache.getIcon( "back" ), KeyEvent.VK_B );
		addSystemAction( "forward" ,"Forward", IconCache.getIcon( "forward" ), KeyEvent.VK_F );
		addSystemAction( "parent", "Parent", IconCache.getIcon( "parent" ), KeyEvent.VK_P, "c-up" );
		addSystemAction( "refresh", "Refresh", IconCache.getIcon( "refresh"), KeyEvent.VK_R, "f5" );
		addSystemAction( "accept",  "Accept",  IconCache.getIcon( "accept" ), KeyEvent.VK_A, "enter"  );
		addSystemAction( "cancel",  "Cancel",  IconCache.getIcon( "cancel" ), KeyEvent.VK_C, "escape" );
		addSystemAction( "new",     "New",     IconCache.getIcon( "new"    ), KeyEvent.VK_N, "c-n"    );
		addSystemAction( "open",    "Open",    IconCache.getIcon( "open"   ), KeyEvent.VK_O, "c-o"    );
		addSystemAction( "properties", "Properties", IconCache.getIcon( "properties" ), KeyEvent.VK_R );
		addSystemAction( "save", "Save", IconCache.getIcon( "save" ), KeyEvent.VK_S, "c-s" );
		addSystemAction( "save.as", "Save As", IconCache.getIcon( "save.as" ),          KeyEvent.VK_A );
		addSystemAction( "save.copy.as", "Save Copy As", IconCache.getIcon( "save.copy.as" ),  KeyEvent.VK_Y );
		addSystemAction( "save.all", "Save All", IconCache.getIcon( "save.all" ),       KeyEvent.VK_L );
		addSystemAction( "print",        "Print",        IconCache.getIcon( "print"        ), KeyEvent.VK_P, "c-p" );
		addSystemAction( "print.preview","Print Preview",IconCache.getIcon( "print.preview"), KeyEvent.VK_V );
		addSystemAction( "next.resource", "Next Resource",     IconCache.getIcon( "next.resource"     ), KeyEvent.VK_X, "cs-down" );
		addSystemAction( "previous.resource", "Previous Resource",   IconCache.getIcon( "previous.resource" ), KeyEvent.VK_U, "cs-up"   );
		addSystemAction( "close", "Close", IconCache.getIcon( "close" ),    KeyEvent.VK_C, "c-w" );
		addSystemAction( "close.all", "Close All", IconCache.getIcon( "close.all" ),    KeyEvent.VK_E );
		addSystemAction( "exit", "Exit", IconCache.getIcon( "exit" ),    KeyEvent.VK_X, "c-q" );
		addSystemAction( "halt", "Halt", IconCache.getIcon( "halt" ),    KeyEvent.VK_H, "ca-q" );
		addSystemAction( "undo", "Undo", IconCache.getIcon( "undo" ),    KeyEvent.VK_U, "c-z" );
		addSystemAction( "redo", "Redo", IconCache.getIcon( "redo" ),    KeyEvent.VK_R, "c-y" );
		addSystemAction( "cut",   "Cut",   IconCache.getIcon( "cut"   ),    KeyEvent.VK_C, "c-x"   );
		addSystemAction( "copy",  "Copy",  IconCache.getIcon( "copy"  ),    KeyEvent.VK_O, "c-c"   );
		addSystemAction( "paste", "Paste", IconCache.getIcon( "paste" ),    KeyEvent.VK_P, "c-v"   );
		addSystemAction( "delete","Delete",IconCache.getIcon( "delete" ),   KeyEvent.VK_L, "delete"  );
		addSystemAction( "indent","Indent",IconCache.getIcon( "indent" ),   KeyEvent.VK_I, "tab"     );
		addSystemAction( "unindent","Unindent",IconCache.getIcon( "unindent" ),KeyEvent.VK_T, "s-tab" );
		addSystemAction( "search", "Search", IconCache.getIcon( "search" ),                 KeyEvent.VK_S );
		addSystemAction( "search.quick", "Quick Search", IconCache.getIcon( "search.quick" ),    KeyEvent.VK_Q,  "c-f" );
		addSystemAction( "search.next", "Search Next", IconCache.getIcon( "search.next" ),       KeyEvent.VK_N );
		addSystemAction( "search.previous", "Search Previous", IconCache.getIcon( "search.previous" ),   KeyEvent.VK_V );
		addSystemAction( "jump.to.line", "Jump to Line", IconCache.getIcon( "jump.to.line" ),    KeyEvent.VK_J,  "c-l" );
		addSystemAction( "select.all", "Select All", IconCache.getIcon( "select.all" ),       KeyEvent.VK_A, "c-a"   );
		addSystemAction( "preferences", "Preferences", IconCache.getIcon( "preferences" ),     KeyEvent.VK_F );
		addSystemAction( "frame.new",       "New Frame",     IconCache.getIcon( "frame.new"       ), KeyEvent.VK_F );
		addSystemAction( "show.menu.bar",   "Show Menu Bar", IconCache.getIcon( "menu.bar"        ), KeyEvent.VK_M );
		addSystemAction( "show.tool.bar",   "Show Tool Bar", IconCache.getIcon( "tool.bar"        ), KeyEvent.VK_T );
		addSystemAction( "frame.close",     "Close Frame",   IconCache.getIcon( "frame.close"     ), KeyEvent.VK_F );
		addSystemAction( "area.new",        "New Area",      IconCache.getIcon( "area.new"        ), KeyEvent.VK_A );
		addSystemAction( "area.close",      "Close Area",    IconCache.getIcon( "area.close"      ), KeyEvent.VK_A );
		addSystemAction( "pane.default",     "Set Default",      IconCache.getIcon( "pane.default"        ), KeyEvent.VK_D );
		addSystemAction( "pane.split.vertical",  "Split Horizontal", IconCache.getIcon( "pane.split.vertical" ),  KeyEvent.VK_H );
		addSystemAction( "pane.split.horizontal",  "Split Vertical", IconCache.getIcon( "pane.split.horizontal" ),  KeyEvent.VK_V );
		addSystemAction( "pane.merge.north", "Merge Up",  IconCache.getIcon( "pane.merge.north" ),  KeyEvent.VK_U );
		addSystemAction( "pane.merge.south", "Merge Down",  IconCache.getIcon( "pane.merge.south" ),  KeyEvent.VK_W );
		addSystemAction( "pane.merge.west", "Merge Left",  IconCache.getIcon( "pane.merge.west" ),  KeyEvent.VK_L );
		addSystemAction( "pane.merge.east", "Merge Right",  IconCache.getIcon( "pane.merge.east" ),  KeyEvent.VK_R );
		addSystemAction( "pane.close",      "Close Pane",    IconCache.getIcon( "pane.close"      ), KeyEvent.VK_C );
		addSystemAction( "workspace.new",   "Workspace View",IconCache.getIcon( "workspace"       ), KeyEvent.VK_W );
		addSystemAction( "outline.new",     "Outline View",  IconCache.getIcon( "outline"         ), KeyEvent.VK_O );
		addSystemAction( "editor.new",      "Text Editor",   IconCache.getIcon( "editor"          ), KeyEvent.VK_T );
		addSystemAction( "terminal.new",    "Terminal",      IconCache.getIcon( "terminal"        ), KeyEvent.VK_R );
		addSystemAction( "view.new",        "New View",      IconCache.getIcon( "view.new"        ), KeyEvent.VK_N );
		addSystemAction( "view.close",      "Close View",    IconCache.getIcon( "view.close"      ), KeyEvent.VK_C );
		addSystemAction( "view.options",    "View Options",  IconCache.getIcon( "view.options"    ), KeyEvent.VK_O );
		addSystemAction( "compile",      "Compile",      IconCache.getIcon( "compile"      ), KeyEvent.VK_C );
		addSystemAction( "build",        "Build",        IconCache.getIcon( "build"        ), KeyEvent.VK_B, "f8"   );
		addSystemAction( "build.all",    "Build All",    IconCache.getIcon( "build.all"    ), KeyEvent.VK_A, "s-f8" );
		addSystemAction( "build.stop",   "Build Stop",   IconCache.getIcon( "build.stop"   ), KeyEvent.VK_S, "c-f8" );
		addSystemAction( "run",          "Run",          IconCache.getIcon( "run"          ), KeyEvent.VK_R, "f9"   );
		addSystemAction( "debug",        "Debug",        IconCache.getIcon( "debug"        ), KeyEvent.VK_D, "s-f9" );
		addSystemAction( "stop",         "Stop",         IconCache.getIcon( "stop"         ), KeyEvent.VK_S, "c-f9" );
		addSystemAction( "debug.step.over",   "Step Over",    IconCache.getIcon( "step.over"    ), KeyEvent.VK_V, "f10"  );
		addSystemAction( "debug.step.line",   "Run to Line",  IconCache.getIcon( "step.line"    ), KeyEvent.VK_L, "s-f10");
		addSystemAction( "debug.step.into",   "Step Into",    IconCache.getIcon( "step.into"    ), KeyEvent.VK_I, "f11"  );
		addSystemAction( "debug.step.out",    "Step Out",     IconCache.getIcon( "step.out"     ), KeyEvent.VK_O, "s-f11");
		addSystemAction( "debug.breakpoint",  "Toggle Breakpoint",IconCache.getIcon( "breakpoint" ), KeyEvent.VK_B, "f12"  );
		addSystemAction( "help.content",    "Contents",     IconCache.getIcon( "help"         ), KeyEvent.VK_C,  "f1"  );
		addSystemAction( "about",        "About",        IconCache.getIcon( "about"        ), KeyEvent.VK_A, "c-h a"      );

		// init copies the keys present now, so a program action registered after this call would
		// not have its preference handed to PreferenceEngine.initPreference.
		moPreferenceChangeHandler.init();
	}

	/**
	 * Return the action meta-data by action key.
	 * <p>
	 * Program actions take precedence over public actions with the same key.</p>
	 * @param asKey - the key of the action to get.
	 * @return the action, or null if there is none for the key
	 */
	public static final Action get( String asKey )
	{
		// Returns null only when neither table has the key.
		Action oAction = ( Action )mhProgramActions.get( asKey );
		if ( oAction == null )
			oAction = ( Action )mhPublicActions.get( asKey );
		return oAction;
	}

	/**
	 * Get the list of shortcut keys in the library.
	 * <p>
	 * The <code>Vector</code> holds the keys of both the program and the public shortcuts
	 * and is sorted alphabetically to avoid having to do this in the caller.</p>
	 * @return the list of shortcut keys in the library
	 */
	public static final Vector getShortcuts()
	{
		Vector   vShortcuts = new Vector();
		// Copying a keySet iterates the table, so the table's own monitor is held to keep a
		// concurrent put from changing it mid-copy.
		synchronized ( mhProgramShortcuts )
		{
			vShortcuts.addAll( mhProgramShortcuts.keySet() );
		}

		synchronized ( mhPublicShortcuts )
		{
			vShortcuts.addAll( mhPublicShortcuts.keySet() );
		}

		// Keys are Strings, so the order is character by character: "c-a" comes before "c-c", and
		// "f10" comes before "f5". A sequence registered in both tables appears twice in the
		// result.
		Collections.sort( vShortcuts );
		return vShortcuts;
	}

	/**
	 * Get the action registered for the given shortcut key.
	 * @param asKey - the shortcut key.
	 * @return the action, or null if the shortcut has no entry
	 */
	public static final Action getForShortcut( String asKey )
	{
		// As with get, a program shortcut wins over a public one bound to the same sequence.
		Action oAction = ( Action )mhProgramShortcuts.get( asKey );
		if ( oAction == null )
			oAction = ( Action )mhPublicShortcuts.get( asKey );

		return oAction;
	}

	/**
	 * Add a public action without a shortcut.
	 */
	public static final void add( String asKey, String asName, Icon aoIcon, int aiMnemonic )
	{
		// A null sequence leaves the shortcut tables untouched.
		add( asKey, asName, aoIcon, aiMnemonic, null );
	}

	/**
	 * Add a public action with an optional shortcut.
	 */
	public static final void add( String asKey, String asName, Icon aoIcon, int aiMnemonic, String asKeySequence )
	{
		ProgramAction oAction = new ProgramAction( asKey, asName, aoIcon, aiMnemonic, asKeySequence );
		// Replaces any earlier public action with this key, but get still returns a program action
		// of the same key if one exists.
		mhPublicActions.put( asKey, oAction );
		if ( asKeySequence != null )
		{
			synchronized ( mhPublicShortcuts )
			{
				mhPublicShortcuts.put( asKeySequence, oAction );
			}
		}
	}

	/**
	 * Same as add but writes to the program tables; only the static initializer calls it.
	 */
	private static final void addSystemAction( String asKey, String asName, Icon aoIcon, int aiMnemonic )
	{
		addSystemAction( asKey, asName, aoIcon, aiMnemonic, null );
	}

	private static final void addSystemAction( String asKey, String asName, Icon aoIcon, int aiMnemonic, String asKeySequence )
	{
		ProgramAction oAction = new ProgramAction( asKey, asName, aoIcon, aiMnemonic, asKeySequence );
		mhProgramActions.put( asKey, oAction );
		if ( asKeySequence != null )
		{
			synchronized ( mhProgramShortcuts )
			{
				mhProgramShortcuts.put( asKeySequence, oAction );
			}
		}
	}

	/**
	 * Watches the program keymap node, whose entries are named by action key and hold the key
	 * sequence bound to that action.
	 */
	private static class PreferenceChangeHandler
		implements PreferenceChangeListener
	{
		private Preferences moShortcutPreferences;

		public PreferenceChangeHandler()
		{
			moShortcutPreferences = PreferenceEngine.get().getPreferences( "/keymap/program" );
			moShortcutPreferences.addPreferenceChangeListener( this );
		}

		public void init()
		{
			// Keys are copied under the table's monitor so the loop below works on a snapshot
			// instead of iterating the live table.
			Vector vActions = new Vector();
			synchronized ( mhProgramActions )
			{
				vActions.addAll( mhProgramActions.keySet() );
			}
			//-----------------------------------------------------------------
			// Load current preferences for actions.
			//-----------------------------------------------------------------
			int iCount = mhProgramActions.size();
			for ( int iIndex = 0; iIndex < iCount; iIndex++ )
			{
				String sKey = ( String )vActions.get( iIndex );
				PreferenceEngine.get().initPreference( moShortcutPreferences, sKey, this );
			}
		}

		public void preferenceChange( PreferenceChangeEvent aoEvent )
		{
			Preferences oPreferences = aoEvent.getNode();
			oPreferences.absolutePath();
			String sKey   = aoEvent.getKey();
			String sValue = aoEvent.getNewValue();

			// Events from any other preferences node are ignored.
			if ( oPreferences == moShortcutPreferences )
			{
				// Every action stored by this class is a ProgramAction, so the cast holds for both
				// tables. If only a public action has this key, its new sequence still goes into
				// the program shortcut table.
				ProgramAction oAction = ( ProgramAction )get( sKey );
				if ( oAction == null )
					return;
				String sOldShortcut = ( String )oAction.getValue( "shortcut.key.sequence" );
				String sNewShortcut = sValue;

				// The old sequence is unbound first, so rebinding an action from "f5" to "c-r"
				// leaves only "c-r" mapped to it. If the sequence is unchanged, it is removed and
				// put back.
				if ( sOldShortcut != null )
					mhProgramShortcuts.remove( sOldShortcut );

				// The new value is null when the preference entry is removed. Null or an empty
				// string leaves the action with no program shortcut, and the grabber is not asked
				// to update.
				if ( sNewShortcut != null && sNewShortcut.length() > 0 )
				{
					synchronized ( mhProgramShortcuts )
					{
						mhProgramShortcuts.put( sNewShortcut, oAction );
						ShortcutGrabber oGrabber = ( ShortcutGrabber )MainEngine.get().getResource( "shortcut.grabber" );
						if ( oGrabber != null )
							oGrabber.update();
					}
				}
				// The new sequence, null included, is stored on the action so the next change
				// knows which sequence to unbind.
				oAction.putValue( "shortcut.key.sequence", sNewShortcut );
			}
		}
	}
}
