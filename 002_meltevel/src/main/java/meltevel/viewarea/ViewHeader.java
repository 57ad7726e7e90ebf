/*
 * Draws the title strip of a view pane inside a ViewArea and lets the user drag that pane to a new
 * place. The strip holds five icon buttons, and its preferred size comes from the largest of their
 * icons plus a gap on each side. Pressing the strip selects its pane. Dragging shows a
 * half-transparent copy in the root pane's drag layer and picks a target pane and side from the
 * component under the pointer. Releasing drops the pane into that target, or into a new split
 * beside it. The nested mouse handler keeps its drag state in the header's fields, so a drag
 * always runs press, then drags, then release. The header must already be a child of a ViewArea
 * when init or updateUI runs.
 */
package meltevel.viewarea;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import meltevel.gui.CursorCache;
import meltevel.gui.IconCache;
import meltevel.swing.XButton;

public abstract class ViewHeader extends JComponent implements SwingConstants {

	/**
	 * Marks that no drop target is chosen; it differs from every SwingConstants direction, so
	 * setDropOrientation falls through to its default branch.
	 */
	private static final int NONE = -1;
	
	ViewPane moPane;
	private int miGap;
	private String msTitle;

	JButton moContextButton;
	JButton moContentButton;
	JButton moSelectButton;
	JButton moMaximizeButton;
	JButton moCloseButton;
	
	private MouseHandler moMouseHandler;
	
	/**
	 * Pointer position inside this header at press time. Subtracting it keeps the ghost copy held
	 * at the same spot where it was grabbed.
	 */
	private Point moDragOffset;
	/**
	 * Pointer position at press time, in ViewArea coordinates. It is cleared on release.
	 */
	private Point moDragAnchor;
	/**
	 * Ghost shown during a drag. It is null until the first drag event, so a plain click never
	 * creates one and never drops.
	 */
	private JComponent moDragComponent;
	private JComponent moHoverComponent;
	
	/**
	 * Stays null until setLookAndFeelValues runs; until then getPreferredSize reports 0 x 0.
	 */
	private Dimension moPreferredSize;
	

	protected ViewHeader() {
		
		// Not opaque, so whatever lies behind the strip shows through where the buttons and title
		// don't paint.
		setOpaque(false);
		
		moMouseHandler = new MouseHandler(this);
		addMouseListener(moMouseHandler);
		addMouseMotionListener(moMouseHandler);
		
		// Each button starts with a named icon, and its pressed icon is a filtered copy of that
		// same icon. The buttons are added in this order.
		moContextButton = new XButton(IconCache.getIcon("pane"));
		moContextButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("pane"), IconCache.PRESSED_FILTER));
		initHeaderButton(moContextButton);
		add(moContextButton);
		
		moContentButton = new XButton(IconCache.getIcon("null"));
		moContentButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("null"), IconCache.PRESSED_FILTER));
		initHeaderButton(moContentButton);
		add(moContentButton);
		
		moSelectButton = new XButton(IconCache.getIcon("dropdown"));
		moSelectButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("dropdown"), IconCache.PRESSED_FILTER));
		initHeaderButton(moSelectButton);
		add(moSelectButton);
		
		moMaximizeButton = new XButton(IconCache.getIcon("pane.maximize"));
		moMaximizeButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("pane.maximize"), IconCache.PRESSED_FILTER));
		initHeaderButton(moMaximizeButton);
		add(moMaximizeButton);
		
		moCloseButton = new XButton(IconCache.getIcon("pane.close"));
		moCloseButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("pane.close"), IconCache.PRESSED_FILTER));
		initHeaderButton(moCloseButton);
		add(moCloseButton);
		
		// The strip shows a hand cursor to signal that it can be dragged. The buttons keep the
		// default cursor, which initHeaderButton sets.
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
	}
	
	public void init() {
		
		// Needs getViewArea() to be non-null, because the size depends on the area's orientation.
		setLookAndFeelValues();
		
	}

	public void setGap(int aiGap) {
		// The gap set here lasts only until the next init or updateUI, since setLookAndFeelValues
		// writes miGap again.
		miGap = aiGap;
		repaint();
	}
	
	public int getGap() {
		return miGap;
	}
	
	public void setIcon(Icon aoIcon) {
		// A null icon puts back the "null" placeholder, so the button always has an icon.
		// setLookAndFeelValues relies on that when it reads the icon's size.
		if (aoIcon == null) {
			moContentButton.setIcon(IconCache.getIcon("null"));
			moContentButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("null"), IconCache.PRESSED_FILTER));
		}
		else {
			moContentButton.setIcon(aoIcon);
			moContentButton.setPressedIcon(IconCache.filterIcon(aoIcon, IconCache.PRESSED_FILTER));
		}
		repaint();
	}
	
	public Icon getIcon() {
		return moContentButton.getIcon();
	}
	
	void setContextIcon(Icon aoIcon) {
		// Same null fallback as setIcon, but using the default "pane" icon.
		if (aoIcon == null) {
			moContextButton.setIcon(IconCache.getIcon("pane"));
			moContextButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("pane"), IconCache.PRESSED_FILTER));
		}
		else {
			moContextButton.setIcon(aoIcon);
			moContextButton.setPressedIcon(IconCache.filterIcon(aoIcon, IconCache.PRESSED_FILTER));
		}
		repaint();
	}
	
	Icon getContextIcon() {
		return moContextButton.getIcon();
	}
	
	public void setTitle(String asTitle) {
		msTitle = asTitle;
		repaint();
	}
	
	public String getTitle() {
		return msTitle;
	}
	
	void setViewPane(ViewPane aoViewPane) {
		moPane = aoViewPane;
	}
	
	public ViewPane getViewPane() {
		return moPane;
	}
	
	public ViewArea getViewArea() {
		Component oParent = getParent();
		// Returns null when the header is not placed directly in a ViewArea. Callers such as the
		// mouse handler and setLookAndFeelValues use the result without checking it.
		return oParent instanceof ViewArea ? (ViewArea)oParent : null;
	}
	
	public JButton getContextButton() {
		return moContextButton;
	}
	
	public JButton getContentButton() {
		return moContentButton;
	}
	
	public JButton getSelectButton() {
		return moSelectButton;
	}
	
	public JButton getMaximizeButton() {
		return moMaximizeButton;
	}
	
	public JButton getCloseButton() {
		return moCloseButton;
	}
	
	@Override
	public Dimension getPreferredSize() {
		// Returns 0 x 0 before the size has been computed.
		return moPreferredSize == null ? new Dimension(0, 0) : moPreferredSize;
	}
	
	private JButton initHeaderButton(JButton aoButton) {
		// Strips the border, margin, focus ring and background so that only the icon paints. The
		// default cursor overrides the header's hand cursor over the button.
		aoButton.setBorder(null);
		aoButton.setMargin(new Insets(0, 0, 0, 0));
		aoButton.setFocusPainted(false);
		aoButton.setContentAreaFilled(false);
		aoButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return aoButton;
	}
	
	@Override
	public void updateUI() {
		
		// The sizes are worked out before super.updateUI() so they are ready when the UI is
		// installed again. This needs the header to already sit in a ViewArea.
		setLookAndFeelValues();
		
		super.updateUI();
		
	}
	
	private void setLookAndFeelValues() {

		// The width and height are each the maximum over all five button icons. The preferred
		// width does not add up the icons.
		int iIconWidth = 0;
		iIconWidth = Math.max(iIconWidth, moContextButton.getIcon().getIconWidth());
		iIconWidth = Math.max(iIconWidth, moContentButton.getIcon().getIconWidth());
		iIconWidth = Math.max(iIconWidth, moSelectButton.getIcon().getIconWidth());
		iIconWidth = Math.max(iIconWidth, moMaximizeButton.getIcon().getIconWidth());
		iIconWidth = Math.max(iIconWidth, moCloseButton.getIcon().getIconWidth());
		
		int iIconHeight = 0;
		iIconHeight = Math.max(iIconHeight, moContextButton.getIcon().getIconHeight());
		iIconHeight = Math.max(iIconHeight, moContentButton.getIcon().getIconHeight());
		iIconHeight = Math.max(iIconHeight, moSelectButton.getIcon().getIconHeight());
		iIconHeight = Math.max(iIconHeight, moMaximizeButton.getIcon().getIconHeight());
		iIconHeight = Math.max(iIconHeight, moCloseButton.getIcon().getIconHeight());
		
		// The gap follows the icon dimension that runs across the strip. That is the height when
		// the area is oriented NORTH or SOUTH, and the width when it is EAST or WEST.
		int iSize = iIconHeight;
		int iOrientation = getViewArea().getOrientation();
		if (iOrientation == EAST || iOrientation == WEST)
			iSize = iIconWidth;
		
		// Example: with icons of at most 16 x 16, the gap is 16 / 8 = 2 and the preferred size is
		// 20 x 20. Any icon smaller than 8 pixels gives a gap of 0.
		miGap = iSize / 8;
		int iPreferredWidth = iIconWidth + 2 * miGap;
		int iPreferredHeight = iIconHeight + 2 * miGap;
		moPreferredSize = new Dimension(iPreferredWidth, iPreferredHeight);
		
	}
	
	private static class DragComponent extends JComponent {
		
		private final ViewHeader header;
		
		public DragComponent(ViewHeader header) {
			this.header = header;
			Icon oCursorIcon = IconCache.getIcon("null");
			IconCache.createIconImage(oCursorIcon);
		}
		
		@Override
		public void paint(Graphics aoGraphics) {		
			
			Graphics2D oGraphics = (Graphics2D)aoGraphics;
			// The composite is saved and then restored after painting, so the 0.5 alpha does not
			// carry over into other painting that shares this Graphics.
			Composite oComposite = oGraphics.getComposite();
			
			// Paint the header half transparent while it is dragged
			oGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			header.paint(oGraphics);
			oGraphics.setComposite(oComposite);
			
		}
		
	}
	
	private static class MouseHandler extends MouseAdapter implements MouseMotionListener {

		private final ViewHeader header;
		
		/**
		 * The drop target and side from the most recent drag event. mouseReleased acts on them.
		 */
		private ViewPane moDropViewPane;
		private int moDropOrientation;
		
		private MouseHandler(ViewHeader header) {
			this.header = header;
			moDropOrientation = NONE;
		}
		
		@Override
		public void mousePressed(MouseEvent aoEvent) {
			
			// Focus goes to the whole area, and this header's pane becomes the selected one,
			// before any drag begins.
			ViewArea oViewArea = header.getViewArea();
			
			oViewArea.requestFocusInWindow();
			oViewArea.setSelectedViewPane(header.getViewPane());
			
			// Both grab points are recorded here. dragHeader reads moDragOffset, so a drag needs a
			// press first.
			header.moDragOffset = aoEvent.getPoint();
			header.moDragAnchor = SwingUtilities.convertPoint(header, aoEvent.getPoint(), oViewArea);
			
		}
		
		@Override
		public void mouseReleased(MouseEvent aoEvent) {
			
			header.moDragAnchor = null;
			// The ghost is removed first, and its old bounds are repainted at once, so no leftover
			// image stays on screen while the drop changes the layout.
			JLayeredPane oLayeredPane = header.getRootPane().getLayeredPane();
			
			if (header.moDragComponent != null) {
				
				oLayeredPane.remove(header.moDragComponent);
				Rectangle oBounds = header.moDragComponent.getBounds();
				oLayeredPane.paintImmediately(oBounds.x, oBounds.y, oBounds.width, oBounds.height);
				header.moDragComponent = null;
				
				// There is no drop when the last hover target was neither a pane nor a header,
				// because moDropViewPane was set to null in that case.
				if (moDropViewPane != null)
					dropPane();
				
			}
			
		}
		
		@Override
		public void mouseDragged(MouseEvent aoEvent) {
			
			// Compares for equality, so a drag goes ahead only with the left button alone. Holding
			// a modifier key such as Shift adds its bit and stops the drag.
			if (aoEvent.getModifiers() == MouseEvent.BUTTON1_MASK)
				dragHeader(aoEvent);
			
		}
		
		@Override
		public void mouseMoved(MouseEvent e) {
			
		}
		
		private void dropPane() {
			
			ViewArea oViewArea = header.getViewArea();
			ViewPane oViewPane = header.getViewPane();
		
			// CENTER hands the dragged pane to the target pane itself. Each edge first splits the
			// target on that side and then drops into the new pane. The pane that receives the
			// drop becomes the selected one. NONE matches no case, but mouseReleased only calls
			// this when a target exists.
			switch (moDropOrientation) {
				
				case CENTER:
					moDropViewPane.drop(oViewPane, moDropViewPane);
					oViewArea.setSelectedViewPane(moDropViewPane);
					break;
					
				case NORTH: {
					ViewPane oNewPane = oViewArea.splitNorth(moDropViewPane);
					moDropViewPane.drop(oViewPane, oNewPane);
					oViewArea.setSelectedViewPane(oNewPane);
					break;
				}
				
				case EAST: {

					ViewPane oNewPane = header.getViewArea().splitEast(moDropViewPane);
					moDropViewPane.drop(oViewPane, oNewPane);
					oViewArea.setSelectedViewPane(oNewPane);
					break;
				}
				
				case SOUTH: {

					ViewPane oNewPane = header.getViewArea().splitSouth(moDropViewPane);
					moDropViewPane.drop(oViewPane, oNewPane);
					oViewArea.setSelectedViewPane(oNewPane);
					break;
				}
				
				case WEST: {

					ViewPane oNewPane = header.getViewArea().splitWest(moDropViewPane);
					moDropViewPane.drop(oViewPane, oNewPane);
					oViewArea.setSelectedViewPane(oNewPane);
					break;
				}
								
			}
			
		}
		
		private void dragHeader(MouseEvent aoEvent) {
			
			ViewArea oViewArea = header.getViewArea();
			JLayeredPane oLayeredPane = header.getRootPane().getLayeredPane();
			
			Point oDragPoint = SwingUtilities.convertPoint(header, aoEvent.getPoint(), oLayeredPane);
			Point oCursorPoint = SwingUtilities.convertPoint(header, aoEvent.getPoint(), oViewArea);
			// Example: the press was at (12, 5) inside the header, and the pointer is at (312,
			// 205) in the layered pane. The ghost's top-left goes to (300, 200), so the pointer
			// stays at the same spot on it.
			Point oDeltaPoint = new Point(oDragPoint.x - header.moDragOffset.x, oDragPoint.y - header.moDragOffset.y);
			
			// The ghost is built on the first drag event only, at the header's current size. Later
			// events just move it. Adding it to DRAG_LAYER keeps it above the rest of the window's
			// content.
			if (header.moDragComponent == null) {
				
				header.moDragComponent = new DragComponent(header);
				header.moDragComponent.setSize(header.getSize());
				header.moDragComponent.setLocation(oDeltaPoint);
				oLayeredPane.add(header.moDragComponent, JLayeredPane.DRAG_LAYER);

			}
			else
				header.moDragComponent.setLocation(oDeltaPoint);
			
			
			
			// getComponentAt returns a direct child of the area at that point, so the hover
			// target's bounds are in the same ViewArea coordinates as oCursorPoint.
			JComponent oHoverComponent = (JComponent)oViewArea.getComponentAt(oCursorPoint);
			
			Cursor oCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			
			// Work out where the header would be dropped for the component under the cursor
			if (oHoverComponent instanceof ViewPane)
				determineViewPaneDrop((ViewPane)oHoverComponent, oCursorPoint, oViewArea.getOrientation());
			else if (oHoverComponent instanceof ViewHeader)
				determineViewHeaderDrop((ViewHeader)oHoverComponent, oCursorPoint, oViewArea.getOrientation());
			else
				setDropOrientation(null, NONE);

		}
		
		/**
		 * Splits a drop on a pane into zones. A strip 10 pixels deep along three edges picks that
		 * side; anywhere else means CENTER. The edge left out depends on the area's orientation;
		 * for NORTH it is the top edge. Once a side is chosen, later tests fail, so the first
		 * match wins at corners. Example: with NORTH, pane x = 100, width 200, a pointer at x =
		 * 295 falls within 290..300 and gives EAST. At x = 105 near the bottom edge, WEST is
		 * checked first and wins.
		 */
		private void determineViewPaneDrop(ViewPane aoViewPane, Point aoPoint, int aiOrientation) {
			
			Rectangle oBounds = aoViewPane.getBounds();
			
			int iActiveZone = 10;
			
			int iOrientation = CENTER;
			
			int iWestLimit = oBounds.x;
			int iNorthLimit = oBounds.y;
			int iEastLimit = oBounds.x + oBounds.width;
			int iSouthLimit = oBounds.y + oBounds.height;
			
			switch (aiOrientation) {
				
				case NORTH:
					
					// The non-short-circuit & still gives the usual boolean result, because every
					// operand is a comparison with no side effects.
					if (iOrientation == CENTER & aoPoint.x >= iWestLimit & aoPoint.x <= iWestLimit + iActiveZone)
						iOrientation = WEST;
					
					if (iOrientation == CENTER & aoPoint.x >= iEastLimit - iActiveZone & aoPoint.x <= iEastLimit)
						iOrientation = EAST;
					
					if (iOrientation == CENTER & aoPoint.y >= iSouthLimit - iActiveZone & aoPoint.y <= iSouthLimit)
						iOrientation = SOUTH;
					
					break;
					
				case EAST:
					
					if (iOrientation == CENTER & aoPoint.y >= iNorthLimit & aoPoint.y <= iNorthLimit + iActiveZone)
						iOrientation = NORTH;
					
					if (iOrientation == CENTER & aoPoint.y >= iSouthLimit - iActiveZone & aoPoint.y <= iSouthLimit)
						iOrientation = SOUTH;
					
					if (iOrientation == CENTER & aoPoint.x >= iWestLimit & aoPoint.x <= iWestLimit + iActiveZone)
						iOrientation = WEST;
					
					break;
					
				case SOUTH:
					
					if (iOrientation == CENTER & aoPoint.x >= iWestLimit & aoPoint.x <= iWestLimit + iActiveZone)
						iOrientation = WEST;
					
					if (iOrientation == CENTER & aoPoint.x >= iEastLimit - iActiveZone & aoPoint.x <= iEastLimit)
						iOrientation = EAST;
					
					if (iOrientation == CENTER & aoPoint.y >= iNorthLimit & aoPoint.y <= iNorthLimit + iActiveZone)
						iOrientation = NORTH;

					break;
					
				case WEST:
					
					if (iOrientation == CENTER & aoPoint.y >= iNorthLimit & aoPoint.y <= iNorthLimit + iActiveZone)
						iOrientation = NORTH;
					
					if (iOrientation == CENTER & aoPoint.y >= iSouthLimit - iActiveZone & aoPoint.y <= iSouthLimit)
						iOrientation = SOUTH;
					
					if (iOrientation == CENTER & aoPoint.x >= iEastLimit - iActiveZone & aoPoint.x <= iEastLimit)
						iOrientation = EAST;
					
					break;
					
			}
	
			setDropOrientation(aoViewPane, iOrientation);
			
		}
		
		/**
		 * Same 10 pixel zones as the pane case, but applied to a header's bounds. Here the zone on
		 * the orientation's own side counts, and the opposite side is left out. A drop on a header
		 * always targets that header's pane.
		 */
		private void determineViewHeaderDrop(ViewHeader aoViewHeader, Point aoPoint, int aiOrientation) {
			
			Rectangle oBounds = aoViewHeader.getBounds();
			
			int iActiveZone = 10;
			
			int iOrientation = CENTER;
			
			int iWestLimit = oBounds.x;
			int iNorthLimit = oBounds.y;
			int iEastLimit = oBounds.x + oBounds.width;
			int iSouthLimit = oBounds.y + oBounds.height;
			
			switch (aiOrientation) {
				
				case NORTH:
					
					if (iOrientation == CENTER & aoPoint.x >= iWestLimit & aoPoint.x <= iWestLimit + iActiveZone)
						iOrientation = WEST;
					
					if (iOrientation == CENTER & aoPoint.x >= iEastLimit - iActiveZone & aoPoint.x <= iEastLimit)
						iOrientation = EAST;
					
					if (iOrientation == CENTER & aoPoint.y >= iNorthLimit & aoPoint.y <= iNorthLimit + iActiveZone)
						iOrientation = NORTH;
					
					break;
					
				case EAST:
					
					if (iOrientation == CENTER & aoPoint.y >= iNorthLimit & aoPoint.y <= iNorthLimit + iActiveZone)
						iOrientation = NORTH;
					
					if (iOrientation == CENTER & aoPoint.y >= iSouthLimit - iActiveZone & aoPoint.y <= iSouthLimit)
						iOrientation = SOUTH;
					
					if (iOrientation == CENTER & aoPoint.x >= iEastLimit - iActiveZone & aoPoint.x <= iEastLimit)
						iOrientation = EAST;
					
					break;
					
				case SOUTH:
					
					if (iOrientation == CENTER & aoPoint.x >= iWestLimit & aoPoint.x <= iWestLimit + iActiveZone)
						iOrientation = WEST;
					
					if (iOrientation == CENTER & aoPoint.x >= iEastLimit - iActiveZone & aoPoint.x <= iEastLimit)
						iOrientation = EAST;
					
					if (iOrientation == CENTER & aoPoint.y >= iSouthLimit - iActiveZone & aoPoint.y <= iSouthLimit)
						iOrientation = SOUTH;

					break;
					
				case WEST:
					
					if (iOrientation == CENTER & aoPoint.y >= iNorthLimit & aoPoint.y <= iNorthLimit + iActiveZone)
						iOrientation = NORTH;
					
					if (iOrientation == CENTER & aoPoint.y >= iSouthLimit - iActiveZone & aoPoint.y <= iSouthLimit)
						iOrientation = SOUTH;
					
					if (iOrientation == CENTER & aoPoint.x >= iWestLimit & aoPoint.x <= iWestLimit + iActiveZone)
						iOrientation = WEST;
					
					break;
					
			}
	
			setDropOrientation(aoViewHeader.getViewPane(), iOrientation);
			
		}
		
		/**
		 * Only called from dragHeader after the ghost exists. The cursor is set on the ghost
		 * because the ghost sits under the pointer, offset by the grab point. Any value other than
		 * the five directions, NONE included, shows the default cursor.
		 */
		private void setDropOrientation(ViewPane aoViewPane, int aiOrientation) {
			
			moDropViewPane = aoViewPane;
			moDropOrientation = aiOrientation;
			
			switch (aiOrientation) {
			
				case CENTER:
					header.moDragComponent.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					break;
					
				case NORTH:
					header.moDragComponent.setCursor(CursorCache.getCursor("north.drop.cursor"));
					break;
					
				case EAST:
					header.moDragComponent.setCursor(CursorCache.getCursor("east.drop.cursor"));
					break;
					
				case SOUTH:
					header.moDragComponent.setCursor(CursorCache.getCursor("south.drop.cursor"));
					break;

				case WEST:	
					header.moDragComponent.setCursor(CursorCache.getCursor("west.drop.cursor"));
					break;
					
				default:
					header.moDragComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				
			}
			
		}
		
		private void slideHeader(MouseEvent aoEvent) {
			
			int iDelta = 0;
			int iMovement = 0;
			
			ViewArea oViewArea = header.getViewArea();
			int iOrientation = oViewArea.getOrientation();
			Point oDragPoint = SwingUtilities.convertPoint(header, aoEvent.getPoint(), oViewArea);
			
			switch (iOrientation) {
			
				case NORTH:
					
					if (header.moPane.moNorthDivider != null) {
						
						iDelta = oDragPoint.y - header.moDragAnchor.y;
						iMovement = oViewArea.moveDividerVertical(header.moPane.moNorthDivider, iDelta);
						
						if (iMovement != iDelta)
							oDragPoint.y += iMovement - iDelta;
						
					}
					
					break;
					
				case EAST:
					
					if (header.moPane.moEastDivider != null) {
						
						iDelta = oDragPoint.x - header.moDragAnchor.x;
						iMovement = oViewArea.moveDividerHorizontal(header.moPane.moEastDivider, iDelta);
						
						if (iMovement != iDelta)
							oDragPoint.x += iMovement - iDelta;
						
						
					}
					
					break;
					
				case SOUTH:
					
					if (header.moPane.moSouthDivider != null) {
						
						iDelta = oDragPoint.y - header.moDragAnchor.y;
						iMovement = oViewArea.moveDividerVertical(header.moPane.moSouthDivider, iDelta);
						
						if (iMovement != iDelta)
							oDragPoint.y += iMovement - iDelta;
						
					}
					
					break;
					
				case WEST:
					
					if (header.moPane.moWestDivider != null) {
						
						iDelta = oDragPoint.x - header.moDragAnchor.x;
						iMovement = oViewArea.moveDividerHorizontal(header.moPane.moWestDivider, iDelta);
						
						if (iMovement != iDelta)
							oDragPoint.x += iMovement - iDelta;
						
					}
					
					break;
					
			}
			
			header.moDragAnchor = oDragPoint;
			
		}
		
	}
	
}
