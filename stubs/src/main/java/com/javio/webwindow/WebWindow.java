package com.javio.webwindow;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

// Stand-in for the outside HTML browser bean com.javio.webwindow, which no registry serves: a plain
// replacement over a JEditorPane with only the members selririx calls.
// A scrolling view of one HTMLPane.
public class WebWindow
extends JPanel
{
	private final HTMLPane htmlPane = new HTMLPane();

	public WebWindow()
	{
		super(new BorderLayout());
		add(new JScrollPane(htmlPane));
	}

	public HTMLPane getHTMLPane()
	{
		return htmlPane;
	}
}
