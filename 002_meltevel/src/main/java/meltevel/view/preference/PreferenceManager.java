/*
 * Shows the program's preferences as a work view, with one scrollable page per preference group
 * and an outline for moving between pages. A static initializer hooks the "preferences" action,
 * whose handler removes any shown instance and pushes a fresh view onto the default pane of the
 * selected work area. The constructor walks the preference tree and attaches each group's built
 * page to that group as its "page" resource. display then shows the first group's page, and select
 * publishes the outline and claims the cancel action until unselect. Colour fields are copied onto
 * whichever page is shown, and a listener on the work-area preferences keeps them current. Closing
 * the pane, the cancel action and a program stop request all remove the view from its pane.
 */
package meltevel.view.preference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.Vector;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import meltevel.GuiEngine;
import meltevel.PreferenceEngine;
import meltevel.PreferenceGroup;
import meltevel.PreferenceNode;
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
import meltevel.gui.ActionLibrary;
import meltevel.gui.IconCache;
import meltevel.gui.InformationPage;
import meltevel.gui.ProgramAction;
import meltevel.gui.TablePanel;
import meltevel.log.Log;
import meltevel.message.ProgramStart;
import meltevel.message.ProgramStopRequested;
import meltevel.message.RequestOutline;
import meltevel.swing.XColor;
import meltevel.swing.XLabel;
import meltevel.view.outline.OutlineListener;
import meltevel.view.outline.OutlineModel;
import meltevel.view.outline.OutlineModelFactory;
import meltevel.viewarea.ViewPaneAdapter;
import meltevel.viewarea.ViewPaneEvent;

public class PreferenceManager extends WorkView
{
	/**
	 * Last constructed instance; ShowActionHandler uses it to take an existing view off its pane
	 * before showing another.
	 */
	private static PreferenceManager moInstance;

	private PreferenceNode moOutlineRoot;
	private OutlineModel moOutlineModel;
	private OutlineHandler moOutlineHandler;
	/**
	 * Page now in view, or null before the first showPage; the colour setters forward to it.
	 */
	private InformationPage moCurrentPage;

	/**
	 * The static initializer pushes its own instance onto the "preferences" action; the
	 * constructor assigns a new one to this field, which does not change the listener already
	 * pushed.
	 */
	private static ShowActionHandler moShowActionHandler;
	private CancelActionHandler moCancelActionHandler;

	private ViewPaneHandler moViewPaneHandler;
	private MessageHandler moMessageHandler;
	protected PreferenceChangeHandler moPreferenceChangeHandler;

	/**
	 * Starting colours, replaced by work-area preference changes and applied to each page as it is
	 * shown.
	 */
	private Color moTextCaretForeground = XColor.YELLOW;
	private Color moTextCaretBackground = XColor.CLEAR;
	private Color moTextEntryForeground = XColor.WHITE;
	private Color moTextEntryBackground = XColor.SEMI_WHITE;
	private Color moSelectionForeground = XColor.WHITE;
	private Color moSelectionBackground = XColor.decode("808080FF");
	private Color moSeparatorForeground = XColor.WHITE;
	private Color moSeparatorBackground = XColor.SEMI_WHITE;
	private Color moDisabledForeground = XColor.WHITE;
	private Color moDisabledBackground = XColor.SEMI_WHITE;

	/**
	 * Runs once when the class loads, so the "preferences" action can open the view before any
	 * instance exists.
	 */
	static
	{
		ClassMessageHandler oMessageHandler = new ClassMessageHandler();
		MessageBus.registerListener(oMessageHandler, ProgramStart.class);
		moShowActionHandler = new ShowActionHandler();
		ProgramAction oAction = (ProgramAction) ActionLibrary.get("preferences");
		oAction.pushListener(moShowActionHandler);
	}

	public PreferenceManager()
	{
		moInstance = this;
		moOutlineRoot = new PreferenceNode();
		moOutlineHandler = new OutlineHandler();
		moShowActionHandler = new ShowActionHandler();
		moCancelActionHandler = new CancelActionHandler();
		moViewPaneHandler = new ViewPaneHandler();
		moPreferenceChangeHandler = new PreferenceChangeHandler();

		// initialize worker view settings
		setIcon(IconCache.getIcon("preferences"));
		setTitle("Preference Manager");
		setLayout(new BorderLayout());
		setOpaque(false);

		// register handler
		moMessageHandler = new MessageHandler();
		MessageBus.registerListener(moMessageHandler, ProgramStopRequested.class);

		// initialize preference change handler
		moPreferenceChangeHandler.init();

		// initialize tree model
		PreferenceGroup oRoot = PreferenceEngine.get().getPreferenceRoot();
		// Pages are stored on the group nodes themselves, so each construction rebuilds and
		// replaces every group's page.
		createPages(oRoot);
		moOutlineModel = OutlineModelFactory.createModel(oRoot);
	}

	/**
	 * @see meltevel.WorkView#display
	 */
	public void display() throws WorkViewException
	{
		// Paired with removal in conceal, so pane-close events reach only a displayed view.
		getWorkPane().addViewPaneListener(moViewPaneHandler);

		// initiate first page being shown
		PreferenceGroup oGroup = (PreferenceGroup)
			PreferenceEngine.get().getPreferenceRoot().getChild(0);

		// The first group's page is shown only on the first display; a later display keeps the
		// page last chosen. Assumes the root has a first child that is a group.
		if (moCurrentPage == null)
		{
			showPage(oGroup);
		}

		select();
	}

	/**
	 * @see meltevel.WorkView#select
	 */
	public void select() throws WorkViewException
	{
		// Republished on every select so the outline follows this view when it regains selection.
		MessageBus.send(new RequestOutline(this, IconCache.getIcon("preferences"),
			"Preferences", moOutlineModel, moOutlineHandler));

		ProgramAction oCancelAction = (ProgramAction) ActionLibrary.get("cancel");
		// Pushed here and pulled in unselect; the cancel action reaches this view only while it is
		// selected.
		oCancelAction.pushListener(moCancelActionHandler);
	}

	/**
	 * @see meltevel.WorkView#unselect
	 */
	public void unselect() throws WorkViewException
	{
		ProgramAction oCancelAction = (ProgramAction) ActionLibrary.get("cancel");
		oCancelAction.pullListener(moCancelActionHandler);
	}

	/**
	 * @see meltevel.WorkView#conceal
	 */
	public void conceal() throws WorkViewException
	{
		getWorkPane().removeViewPaneListener(moViewPaneHandler);
		moOutlineModel.setVisible(false);

	}

	/**
	 * @see meltevel.WorkView#destroy
	 */
	public void destroy() throws WorkViewException
	{
	}

	/**
	 * Depth-first: a group's page is built before those of its child groups; children that are not
	 * groups are skipped, and a null group ends the walk.
	 */
	private static void createPages(PreferenceGroup aoGroup)
	{
		if (aoGroup == null)
		{
			return;
		}

		// create page for this node
		createPage(aoGroup);
		int iCount = aoGroup.getChildCount();

		// create pages for all children
		for (int iIndex = 0; iIndex < iCount; iIndex++)
		{
			Object oChild = aoGroup.getChild(iIndex);

			if (oChild instanceof PreferenceGroup)
			{
				createPages((PreferenceGroup) oChild);
			}
		}
	}

	private static void createPage(PreferenceGroup aoGroup)
	{
		if (aoGroup == null)
		{
			return;
		}

		String sGroupName = (String) aoGroup.getResource("display.name");
		InformationPage oPage = new InformationPage();
		String sLabel = sGroupName;

		// add section header
		XLabel oHeader = new XLabel(sLabel);
		oHeader.putClientProperty("change.background.color", "true");
		oHeader.setFont(oHeader.getFont().deriveFont(
			oHeader.getFont().getSize() * 2.0f));
		oHeader.setHorizontalAlignment(XLabel.CENTER);

		boolean bTopRow = true;
		Vector vPreferences = (Vector) aoGroup.getResource("preferences");

		// A group without a "preferences" list returns before its page is stored, so it has no
		// "page" resource and selecting it shows nothing.
		if (vPreferences == null)
		{
			return;
		}

		int iCount = vPreferences.size();

		for (int iIndex = 0; iIndex < iCount; iIndex++)
		{
			PreferenceNode oNode = (PreferenceNode) vPreferences.get(iIndex);

			// Only the exact string "true" hides a preference; any other value or none keeps it.
			if ("true".equals((String) oNode.getResource("hidden")))
			{
				continue;
			}

			String sType = (String) oNode.getResource("type");
			PreferenceType oPreferenceType = null;

			// The "type" resource picks the row builder. Separators are added directly and leave
			// no row object; an unknown type is logged and adds nothing.
			if ("separator".equals(sType))
			{
				oPage.addSeparator((String) oNode.getResource("name"));
			}
			else if ("boolean".equals(sType))
			{
				oPreferenceType = new BooleanPreferenceType(oNode);
			}
			else if ("integer".equals(sType))
			{
				oPreferenceType = new IntegerPreferenceType(oNode);
			}
			else if ("text".equals(sType))
			{
				oPreferenceType = new TextPreferenceType(oNode);
			}
			else if ("path".equals(sType))
			{
				oPreferenceType = new ResourcePreferenceType(oNode);
			}
			else if ("font".equals(sType))
			{
				oPreferenceType = new FontPreferenceType(oNode);
			}
			else if ("color".equals(sType))
			{
				oPreferenceType = new ColorPreferenceType(oNode);
			}
			else if ("color-pair".equals(sType))
			{
				oPreferenceType = new ColorPairPreferenceType(oNode);
			}
			else if ("keymap".equals(sType))
			{
				oPreferenceType = new KeymapPreferenceType(oNode);
			}
			else if ("keystroke".equals(sType))
			{
				oPreferenceType = new KeystrokePreferenceType(oNode);
			}
			else if ("syntaxstyle".equals(sType))
			{
				oPreferenceType = new SyntaxStylePreferenceType(oNode);
			}
			else
			{
				Log.write(Log.ERROR, "Unknown preference type: " + sType);
			}

			bTopRow = false;

			if (oPreferenceType != null)
			{
				oPreferenceType.addPreferenceRow(oPage);
			}
		}

		// The page and its group reference each other, so showPage can find the group's display
		// name for the title and navigation can find the page.
		oPage.done();
		oPage.putClientProperty("preference.group", aoGroup);
		aoGroup.setResource("page", oPage);
	}

	/**
	 * Nodes with no stored page, such as groups without preferences, are ignored.
	 */
	private void showPage(Node aoNode)
	{
		if (aoNode == null)
		{
			return;
		}

		InformationPage oPage = (InformationPage) aoNode.getResource("page");
		if (oPage != null)
		{
			showPage(oPage);
		}
	}

	private void showPage(InformationPage aoPage)
	{
		// Removes the previous page's scroller; each show wraps the page in a new scroll pane.
		removeAll();

		Node oNode = (Node) aoPage.getClientProperty("preference.group");
		String sName = (String) oNode.getResource("display.name");
		setTitle(sName);
		moCurrentPage = aoPage;
		// Copies the current colours onto the page, so a page shown later picks up changes made
		// while another page was visible.
		moCurrentPage.setForeground(getForeground());
		moCurrentPage.setBackground(getBackground());
		moCurrentPage.setTextCaretForeground(moTextCaretForeground);
		moCurrentPage.setTextCaretBackground(moTextCaretBackground);
		moCurrentPage.setTextEntryForeground(moTextEntryForeground);
		moCurrentPage.setTextEntryBackground(moTextEntryBackground);
		moCurrentPage.setSelectionForeground(moSelectionForeground);
		moCurrentPage.setSelectionBackground(moSelectionBackground);
		moCurrentPage.setSeparatorForeground(moSeparatorForeground);
		moCurrentPage.setSeparatorBackground(moSeparatorBackground);
		moCurrentPage.setDisabledForeground(moDisabledForeground);
		moCurrentPage.setDisabledBackground(moDisabledBackground);

		// Scroller and viewport are made non-opaque so the view's own background shows through
		// behind the page.
		JScrollPane oScroller = new JScrollPane(aoPage);
		oScroller.setOpaque(false);
		oScroller.getViewport().setOpaque(false);
		oScroller.setBorder(new EmptyBorder(0, 0, 0, 0));
		add(oScroller, BorderLayout.CENTER);
		// Layout and paint are refreshed because the component tree changed after the view was on
		// screen.
		revalidate();
		repaint();
		requestFocusInWindow();
	}

	public void cancel()
	{
		// getWorkPane may return null, which is checked here; in that case cancel does nothing.
		WorkPane oWorkPane = getWorkPane();

		if (oWorkPane != null)
		{
			oWorkPane.pull(this);
		}
	}

	/**
	 * Foreground and background are kept on the component itself, which is where showPage reads
	 * them from.
	 */
	public void setForeground(Color aoColor)
	{
		super.setForeground(aoColor);

		if (moCurrentPage != null)
		{
			moCurrentPage.setForeground(aoColor);
		}
	}

	public void setBackground(Color aoColor)
	{
		super.setBackground(aoColor);

		if (moCurrentPage != null)
		{
			moCurrentPage.setBackground(aoColor);
		}
	}

	/**
	 * Each colour setter stores the value for future pages, then applies it to the current page if
	 * one is shown.
	 */
	public void setTextCaretForeground(Color aoColor)
	{
		moTextCaretForeground = aoColor;

		if (moCurrentPage != null)
		{
			moCurrentPage.setTextCaretForeground(aoColor);
		}
	}

	public void setTextCaretBackground(Color aoColor)
	{
		moTextCaretBackground = aoColor;

		if (moCurrentPage != null)
		{
			moCurrentPage.setTextCaretBackground(aoColor);
		}
	}

	public void setTextEntryForeground(Color aoColor)
	{
		moTextEntryForeground = aoColor;

		if (moCurrentPage != null)
		{
			moCurrentPage.setTextEntryForeground(aoColor);
		}
	}

	public void setTextEntryBackground(Color aoColor)
	{
		moTextEntryBackground = aoColor;

		if (moCurrentPage != null)
		{
			moCurrentPage.setTextEntryBackground(aoColor);
		}
	}

	public void setSelectionForeground(Color aoColor)
	{
		moSelectionForeground = aoColor;

		if (moCurrentPage != null)
		{
			moCurrentPage.setSelectionForeground(aoColor);
		}
	}

	public void setSelectionBackground(Color aoColor)
	{
		moSelectionBackground = aoColor;

		if (moCurrentPage != null)
		{
			moCurrentPage.setSelectionBackground(aoColor);
		}
	}

	public void setSeparatorForeground(Color aoColor)
	{
		moSeparatorForeground = aoColor;

		if (moCurrentPage != null)
		{
			moCurrentPage.setSeparatorForeground(aoColor);
		}
	}

	public void setSeparatorBackground(Color aoColor)
	{
		moSeparatorBackground = aoColor;

		if (moCurrentPage != null)
		{
			moCurrentPage.setSeparatorBackground(aoColor);
		}
	}

	public void setDisabledForeground(Color aoColor)
	{
		moDisabledForeground = aoColor;

		if (moCurrentPage != null)
		{
			moCurrentPage.setDisabledForeground(aoColor);
		}
	}

	public void setDisabledBackground(Color aoColor)
	{
		moDisabledBackground = aoColor;

		if (moCurrentPage != null)
		{
			moCurrentPage.setDisabledBackground(aoColor);
		}
	}

	public void paint(Graphics aoGraphics)
	{
		super.paint(aoGraphics);
	}

	/**
	 * Prevents a drop target from being set.
	 */
	public void setDropTarget(DropTarget aoDropTarget)
	{
		// do nothing
	}

	/**
	 * A blank spacer row comes first unless the heading is on the top row. Spacer and heading each
	 * span three columns, and the heading is bold at 1.25 times its font size.
	 */
	private static void addSeparator(TablePanel aoPage, String asLabel, boolean abTopRow)
	{
		if (abTopRow == false)
		{
			aoPage.row();
			XLabel oLabel = new XLabel(" ");
			oLabel.setAntialias(true);
			oLabel.setBackground(XColor.CLEAR);
			oLabel.setHorizontalAlignment(XLabel.CENTER);
			aoPage.colspan(3);
			aoPage.add(oLabel);
		}

		aoPage.row();
		XLabel oLabel = new XLabel(asLabel);
		oLabel.setBackground(XColor.CLEAR);
		oLabel.putClientProperty("separator.type", "true");
		oLabel.setFont(oLabel.getFont().deriveFont(Font.BOLD,
			oLabel.getFont().getSize() * 1.25f));
		aoPage.colspan(3);
		aoPage.add(oLabel);
	}

	/**
	 * The listener is added only to the page current at call time; a page shown afterwards does
	 * not receive it.
	 */
	public void addFocusListener(FocusListener aoListener)
	{
		super.addFocusListener(aoListener);

		if (moCurrentPage != null)
		{
			moCurrentPage.addFocusListener(aoListener);
		}
	}

	public void removeFocusListener(FocusListener aoListener)
	{
		super.removeFocusListener(aoListener);

		if (moCurrentPage != null)
		{
			moCurrentPage.removeFocusListener(aoListener);
		}
	}

	protected class PreferenceChangeHandler implements PreferenceChangeListener
	{
		/**
		 * Work-area preference node supplying the view's colours; the listener is attached as soon
		 * as the handler is built.
		 */
		private Preferences moWorkAreaPreferences;

		public PreferenceChangeHandler()
		{
			moWorkAreaPreferences = PreferenceEngine.get().getPreferences("/program/workarea");
			moWorkAreaPreferences.addPreferenceChangeListener(this);
		}

		/**
		 * Hands this handler to initPreference for the five colour keys that preferenceChange
		 * understands.
		 */
		public void init()
		{
			PreferenceEngine.get().initPreference(
				moWorkAreaPreferences, "default", this);
			PreferenceEngine.get().initPreference(
				moWorkAreaPreferences, "highlight", this);
			PreferenceEngine.get().initPreference(
				moWorkAreaPreferences, "selection", this);
			PreferenceEngine.get().initPreference(
				moWorkAreaPreferences, "textfield", this);
			PreferenceEngine.get().initPreference(
				moWorkAreaPreferences, "caret", this);
		}

		public void preferenceChange(PreferenceChangeEvent aoEvent)
		{
			Preferences oPreferences = aoEvent.getNode();
			String sPathName = oPreferences.absolutePath();
			String sKey = aoEvent.getKey();
			String sValue = aoEvent.getNewValue();

			// change colors in memory for opening views
			if (oPreferences == moWorkAreaPreferences)
			{
				// "default" sets selection foreground too, but a later "selection" event overrides
				// it. "textfield" and "caret" each decode a single colour. Any other key on this
				// node changes nothing but still triggers the repaint.
				if ("default".equals(sKey))
				{
					PreferenceManager.this.setForeground(XColor.decodeForeground(sValue));
					PreferenceManager.this.setBackground(XColor.decodeBackground(sValue));
					PreferenceManager.this.setSelectionForeground(XColor.decodeForeground(sValue));
				}
				else if ("highlight".equals(sKey))
				{
					PreferenceManager.this.setSeparatorForeground(XColor.decodeForeground(sValue));
					PreferenceManager.this.setSeparatorBackground(XColor.decodeBackground(sValue));
				}
				else if ("textfield".equals(sKey))
				{
					PreferenceManager.this.setTextEntryBackground(XColor.decode(sValue));
				}
				else if ("selection".equals(sKey))
				{
					PreferenceManager.this.setSelectionForeground(XColor.decodeForeground(sValue));
					PreferenceManager.this.setSelectionBackground(XColor.decodeBackground(sValue));
				}
				else if ("caret".equals(sKey))
				{
					PreferenceManager.this.setTextCaretForeground(XColor.decode(sValue));
				}

				PreferenceManager.this.repaint();
			}
		}
	}

	private static class ClassMessageHandler implements MessageListener
	{
		public void messageReceived(Message aoMessage)
		{
			if (aoMessage instanceof ProgramStart)
			{
			}
		}
	}

	private class MessageHandler implements MessageListener
	{
		public void messageReceived(Message aoMessage)
		{
			// A stop request closes the view through the same path as the cancel action.
			if (aoMessage instanceof ProgramStopRequested)
			{
				cancel();
			}
		}
	}

	public class ViewPaneHandler extends ViewPaneAdapter
	{
		public void paneClosed(ViewPaneEvent aoEvent)
		{
			// Closing the pane takes the view off it.
			PreferenceManager.this.getWorkPane().pull(PreferenceManager.this);
		}
	}

	private class CancelActionHandler implements ActionListener
	{
		public void actionPerformed(ActionEvent aoEvent)
		{
			PreferenceManager.this.cancel();
		}
	}

	public static class ShowActionHandler extends AbstractAction
	{
		public void actionPerformed(ActionEvent aoEvent)
		{
			WorkFrame oWorkFrame = GuiEngine.get().getSelectedWorkFrame();
			WorkArea oWorkArea = oWorkFrame.getSelectedWorkArea();
			WorkPane oWorkPane = oWorkArea.getDefaultWorkPane();

			// Only one view is shown at a time: an allocated instance is pulled off its pane
			// before the view from WorkViewEngine is pushed.
			if (moInstance != null && moInstance.isAllocated())
			{
				moInstance.getWorkPane().pull(moInstance);
			}

			WorkView oView = WorkViewEngine.get().getView(
				PreferenceManager.class.getName());
			oWorkPane.push(oView);
			oView.requestFocusInWindow();
		}
	}

	private class OutlineHandler implements OutlineListener
	{
		/**
		 * Only link selection switches pages; nodes without a stored page are ignored.
		 */
		public void selectLink(Node aoNode)
		{
			InformationPage oPage = (InformationPage) aoNode.getResource("page");

			if (oPage != null)
			{
				PreferenceManager.this.showPage(oPage);
			}
		}

		public void selectDecl(Node aoNode)
		{
		}

		public void selectNode(Node aoNode)
		{
		}
	}
}
