package meltevel.icon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import meltevel.gui.IconCache;

/**
 * Every icon IconCache registers paints a picture at each icon size the preferences offer.
 */
class ProgramIconTest
{
    // the icon.size options of preferences.xml
    private static final int[] SIZES = { 16, 24, 32 };

    @Test
    void everyRegisteredIconPaintsAtEveryIconSize() throws Exception
    {
        Field oField = IconCache.class.getDeclaredField("mhProxies");
        oField.setAccessible(true);
        List<String> oNames = new ArrayList<>(((Map<String, ?>)oField.get(null)).keySet());
        Collections.sort(oNames);
        List<String> oBlank = new ArrayList<>();

        assertTrue(oNames.size() > 100, "registered icons: " + oNames.size());

        for (String sName : oNames)
        {
            for (int iSize : SIZES)
            {
                BufferedImage oImage = (BufferedImage)IconCache.createIconImage(IconCache.getIcon(sName, iSize));
                assertEquals(iSize, oImage.getWidth(), sName);

                // "null" is the transparent placeholder; every other icon must show something
                if (countDrawnPixels(oImage) == 0 != "null".equals(sName))
                    oBlank.add(sName + ":" + iSize);
            }
        }

        assertEquals(List.of(), oBlank, "icons drawn wrongly (blank, or a visible null icon)");
    }

    private static int countDrawnPixels(BufferedImage aoImage)
    {
        int iCount = 0;

        for (int iX = 0; iX < aoImage.getWidth(); iX++)
            for (int iY = 0; iY < aoImage.getHeight(); iY++)
                if ((aoImage.getRGB(iX, iY) >>> 24) != 0)
                    iCount++;

        return iCount;
    }
}
