package meltevel.textpane;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Plain text editing with the standard actions; the text is shown by a SyntaxView.
 */
public class SyntaxEditorKit extends DefaultEditorKit implements ViewFactory {
	public Document createDefaultDocument() {
		return new SyntaxDocument();
	}

	public ViewFactory getViewFactory() {
		return this;
	}

	public View create(Element aoElement) {
		return new SyntaxView(aoElement);
	}
}
