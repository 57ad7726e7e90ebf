/*
 * Builds four directional drop cursors once, when the class loads, from 32-size icons supplied by
 * IconCache, and keeps them by name. getCursor hands out the cached cursor and falls back to the
 * platform default for a null or unknown name.
 */
package meltevel.gui;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.Icon;

public final class CursorCache
{
	private static Hashtable mhCursorCache = new Hashtable();

	static
	{
		createIconCursor("north.drop.cursor",
			IconCache.getIcon("north.drop.cursor", 32),
			new Point(7, 0));
		createIconCursor("south.drop.cursor",
			IconCache.getIcon("south.drop.cursor", 32),
			new Point(7,14));
		createIconCursor("west.drop.cursor",
			IconCache.getIcon("west.drop.cursor", 32),
			new Point(0, 7));
		createIconCursor("east.drop.cursor",
			IconCache.getIcon("east.drop.cursor", 32),
			new Point(14,7));
	}
	
	private CursorCache()
	{
	}

	private static Cursor createIconCursor(String asName, Icon aoIcon, Point aoHotSpot)
	{
		Image oImage = IconCache.createIconImage(aoIcon);
		Cursor oCursor = Toolkit.getDefaultToolkit().createCustomCursor(oImage, aoHotSpot, asName);
		
		mhCursorCache.put(asName, oCursor);
		
		return oCursor;
	}
	
	public static Cursor getCursor(String asName)
	{
		// Hashtable rejects a null key with a NullPointerException, so null is answered before the
		// lookup.
		if (asName == null)
			return Cursor.getDefaultCursor();
			
		Cursor oCursor = (Cursor) mhCursorCache.get(asName);
		
		if (oCursor == null)
			oCursor = Cursor.getDefaultCursor();
			
		return oCursor;
	}
}
