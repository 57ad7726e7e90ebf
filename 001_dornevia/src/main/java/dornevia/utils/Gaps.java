/*
 * Builds fixed-size invisible Swing spacers, vertical or horizontal, sized in pixels.
 */
package dornevia.utils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

public class Gaps {
	public static Component v(int v) {
		return Box.createRigidArea(new Dimension(0, v));
	}

	public static Component h(int h) {
		return Box.createRigidArea(new Dimension(h, 0));
	}
}
