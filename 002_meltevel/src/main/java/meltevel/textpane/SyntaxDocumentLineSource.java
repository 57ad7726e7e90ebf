package meltevel.textpane;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;

import meltevel.view.outline.OutlineLineSource;

/**
 * Reads the lines of a SyntaxDocument, one root element at a time, under the document's read lock.
 * Positions come from the document, so outline links follow later edits.
 */
public class SyntaxDocumentLineSource implements OutlineLineSource {

    private SyntaxDocument moDocument;

    private int miNextLine;
    private int miStartOffset;

//-------------------------------------------------------------------------------------------------

    public SyntaxDocumentLineSource(SyntaxDocument aoDocument) {

        moDocument = aoDocument;

    }

//-------------------------------------------------------------------------------------------------

    public int getLineCount() {

        return moDocument.getDefaultRootElement().getElementCount();

    }

//-------------------------------------------------------------------------------------------------

    public String getNextLine() {

        moDocument.readLock();

        try {

            if(isExhausted()) return null;

            Element oLine = moDocument.getDefaultRootElement().getElement(miNextLine++);
            miStartOffset = oLine.getStartOffset();

            // Every line ends with the '\n' that closes it (the last with the document's implied
            // one), and that break is left out.
            return moDocument.getText(miStartOffset, oLine.getEndOffset() - miStartOffset - 1);

        } catch(BadLocationException aoException) {

            throw new IllegalStateException(aoException.getMessage());

        } finally {

            moDocument.readUnlock();

        }

    }

//-------------------------------------------------------------------------------------------------

    public int getStartOffset() {

        return miStartOffset;

    }

//-------------------------------------------------------------------------------------------------

    public boolean isExhausted() {

        return miNextLine >= getLineCount();

    }

//-------------------------------------------------------------------------------------------------

    public Position createPosition(int aiOffset) throws BadLocationException {

        return moDocument.createPosition(aiOffset);

    }

//-------------------------------------------------------------------------------------------------

}
