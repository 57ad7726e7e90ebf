/*
 * Positions the five buttons of a ViewHeader along the header strip. The direction of the strip
 * comes from the orientation of the ViewArea that holds the header's pane: NORTH or SOUTH runs the
 * buttons left to right as squares sized from the header height, and any other orientation runs
 * them top to bottom as squares sized from the header width. The context and content buttons sit
 * at the leading end. Select, maximize and close are measured back from the trailing end, then
 * clamped so none lands before its own slot after the leading buttons.
 */
package meltevel.viewarea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.SwingConstants;

class ViewHeaderLayout implements LayoutManager, SwingConstants {
	public ViewHeaderLayout() {
	}

	/**
	 * Containers other than a ViewHeader are left untouched. The header's pane must already sit in
	 * a ViewArea, because the orientation is read from it without a null check. Each button is
	 * placed from the header's current size alone, so the order of the calls below does not
	 * matter.
	 */
	public void layoutContainer(Container aoContainer) {
		if (!(aoContainer instanceof ViewHeader)) {
			return;
		}
		ViewHeader oViewHeader = (ViewHeader) aoContainer;
		ViewArea oViewArea = oViewHeader.getViewPane().getViewArea();
		layoutContextButton(oViewArea, oViewHeader);
		layoutContentButton(oViewArea, oViewHeader);
		layoutSelectButton(oViewArea, oViewHeader);
		layoutMaximizeButton(oViewArea, oViewHeader);
		layoutCloseButton(oViewArea, oViewHeader);
	}

	private void layoutContextButton(ViewArea aoViewArea,
			ViewHeader aoViewHeader) {
		int iGap = aoViewHeader.getGap();
		int iButtonX = 0;
		int iButtonY = 0;
		int iButtonW = 0;
		int iButtonH = 0;
		Dimension oSize = aoViewHeader.getSize();
		int iOrientation = aoViewArea.getOrientation();
		// Example: a 200 by 20 header with a gap of 2 puts this button at (2, 2), 16 by 16, inset
		// by the gap on every side.
		if (iOrientation == NORTH || iOrientation == SOUTH) {
			iButtonX = iGap;
			iButtonY = iGap;
			iButtonW = oSize.height - iGap * 2;
			iButtonH = oSize.height - iGap * 2;
		} else {
			iButtonX = iGap;
			iButtonY = iGap;
			iButtonW = oSize.width - iGap * 2;
			iButtonH = oSize.width - iGap * 2;
		}
		aoViewHeader.getContextButton().setBounds(iButtonX, iButtonY, iButtonW,
				iButtonH);
	}

	private void layoutContentButton(ViewArea aoViewArea,
			ViewHeader aoViewHeader) {
		int iGap = aoViewHeader.getGap();
		int iButtonX = 0;
		int iButtonY = 0;
		int iButtonW = 0;
		int iButtonH = 0;
		Dimension oSize = aoViewHeader.getSize();
		int iOrientation = aoViewArea.getOrientation();
		if (iOrientation == NORTH || iOrientation == SOUTH) {
			// The second slot starts one full header height in. With a 20-pixel header and a gap
			// of 2 that gives x = 20, just past the 16-pixel context button and its two gaps.
			iButtonX = oSize.height;
			iButtonY = iGap;
			iButtonW = oSize.height - iGap * 2;
			iButtonH = oSize.height - iGap * 2;
		} else {
			iButtonX = iGap;
			iButtonY = oSize.width;
			iButtonW = oSize.width - iGap * 2;
			iButtonH = oSize.width - iGap * 2;
		}
		aoViewHeader.getContentButton().setBounds(iButtonX, iButtonY, iButtonW,
				iButtonH);
	}

	private void layoutSelectButton(ViewArea aoViewArea,
			ViewHeader aoViewHeader) {
		final int BUTTON_SIZE = 3;
		int iGap = aoViewHeader.getGap();
		int iButtonX = 0;
		int iButtonY = 0;
		int iButtonW = 0;
		int iButtonH = 0;
		Dimension oSize = aoViewHeader.getSize();
		int iOrientation = aoViewArea.getOrientation();
		if (iOrientation == NORTH || iOrientation == SOUTH) {
			// Each trailing slot is one height minus one gap wide, and select sits three slots
			// from the right edge. For the 200 by 20 example with a gap of 2: x = 200 - 18 * 3 =
			// 146.
			iButtonX = oSize.width - (oSize.height - iGap) * (BUTTON_SIZE + 0);
			iButtonY = iGap;
			iButtonW = oSize.height - iGap * 2;
			iButtonH = oSize.height - iGap * 2;
			// The floor keeps select at or after gap plus two slots. In a 60-pixel-wide header the
			// raw x of 6 is raised to 38, so on a narrow header the row runs past the right edge
			// instead of over the leading buttons.
			if (iButtonX < iGap + (oSize.height - iGap) * 2) {
				iButtonX = iGap + (oSize.height - iGap) * 2;
			}
		} else {
			iButtonX = iGap;
			iButtonY = oSize.height - (oSize.width - iGap) * (BUTTON_SIZE + 0);
			iButtonW = oSize.width - iGap * 2;
			iButtonH = oSize.width - iGap * 2;
			if (iButtonY < iGap + (oSize.width - iGap) * 2) {
				iButtonY = iGap + (oSize.width - iGap) * 2;
			}
		}
		aoViewHeader.getSelectButton().setBounds(iButtonX, iButtonY, iButtonW,
				iButtonH);
	}

	private void layoutMaximizeButton(ViewArea aoViewArea,
			ViewHeader aoViewHeader) {
		final int BUTTON_SIZE = 2;
		int iGap = aoViewHeader.getGap();
		int iButtonX = 0;
		int iButtonY = 0;
		int iButtonW = 0;
		int iButtonH = 0;
		Dimension oSize = aoViewHeader.getSize();
		int iOrientation = aoViewArea.getOrientation();
		if (iOrientation == NORTH || iOrientation == SOUTH) {
			// Two slots from the end: 200 - 18 * 2 = 164 in the example.
			iButtonX = oSize.width - (oSize.height - iGap) * (BUTTON_SIZE + 0);
			iButtonY = iGap;
			iButtonW = oSize.height - iGap * 2;
			iButtonH = oSize.height - iGap * 2;
			// The floor is one slot past select's floor, so a 60-pixel header places maximize at
			// 56 instead of 24.
			if (iButtonX < iGap + (oSize.height - iGap) * 3) {
				iButtonX = iGap + (oSize.height - iGap) * 3;
			}
		} else {
			iButtonX = iGap;
			iButtonY = oSize.height - (oSize.width - iGap) * (BUTTON_SIZE + 0);
			iButtonW = oSize.width - iGap * 2;
			iButtonH = oSize.width - iGap * 2;
			if (iButtonY < iGap + (oSize.width - iGap) * 3) {
				iButtonY = iGap + (oSize.width - iGap) * 3;
			}
		}
		aoViewHeader.getMaximizeButton().setBounds(iButtonX, iButtonY,
				iButtonW, iButtonH);
	}

	private void layoutCloseButton(ViewArea aoViewArea, ViewHeader aoViewHeader) {
		final int BUTTON_COUNT = 1;
		int iGap = aoViewHeader.getGap();
		int iButtonX = 0;
		int iButtonY = 0;
		int iButtonW = 0;
		int iButtonH = 0;
		Dimension oSize = aoViewHeader.getSize();
		int iOrientation = aoViewArea.getOrientation();
		if (iOrientation == NORTH || iOrientation == SOUTH) {
			// Last slot: 182 in the example, which leaves the 2-pixel gap before the right edge.
			iButtonX = oSize.width - (oSize.height - iGap) * (BUTTON_COUNT + 0);
			iButtonY = iGap;
			iButtonW = oSize.height - iGap * 2;
			iButtonH = oSize.height - iGap * 2;
			// The floor of gap plus four slots gives 74 in a 60-pixel header, right after
			// maximize's 56.
			if (iButtonX < iGap + (oSize.height - iGap) * 4) {
				iButtonX = iGap + (oSize.height - iGap) * 4;
			}
		} else {
			iButtonX = iGap;
			iButtonY = oSize.height - (oSize.width - iGap) * (BUTTON_COUNT + 0);
			iButtonW = oSize.width - iGap * 2;
			iButtonH = oSize.width - iGap * 2;
			if (iButtonY < iGap + (oSize.width - iGap) * 4) {
				iButtonY = iGap + (oSize.width - iGap) * 4;
			}
		}
		aoViewHeader.getCloseButton().setBounds(iButtonX, iButtonY, iButtonW,
				iButtonH);
	}

	/**
	 * Both size queries hand back the container's own sizes; this layout computes none.
	 */
	public Dimension minimumLayoutSize(Container aoContainer) {
		return aoContainer.getMinimumSize();
	}

	public Dimension preferredLayoutSize(Container aoContainer) {
		return aoContainer.getPreferredSize();
	}

	/**
	 * Nothing is recorded, since layoutContainer reaches each button through the header's getters.
	 */
	public void addLayoutComponent(String asName, Component aoComponent) {
	}

	public void removeLayoutComponent(Component aoComponent) {
	}
}
