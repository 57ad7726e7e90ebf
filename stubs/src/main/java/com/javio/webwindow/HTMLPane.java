package com.javio.webwindow;

import java.awt.Font;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

// Stand-in for the outside HTML browser bean com.javio.webwindow, which no registry serves: a plain
// replacement over a JEditorPane with only the members selririx calls.
// A read-only HTML view that follows the links clicked in it.
public class HTMLPane
extends JEditorPane
{
	public HTMLPane()
	{
		setEditable(false);
		addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				loadPage(e.getURL());
		});
	}

	// A page that cannot be read is replaced by a line that says so.
	public void loadPage(URL url)
	{
		try
		{
			setPage(url);
		}
		catch (IOException e)
		{
			setContentType("text/html");
			setText("<html><body>Cannot load " + url + ": " + e.getMessage() + "</body></html>");
		}
	}

	public URL getLoadedPageURL()
	{
		return getPage();
	}

	// The font applies to pages that set none of their own.
	public void setDefaultFont(Font font)
	{
		putClientProperty(HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		setFont(font);
	}
}
