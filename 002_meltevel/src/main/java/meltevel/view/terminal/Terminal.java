package meltevel.view.terminal;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;

import meltevel.log.Log;
import meltevel.util.thread.Worker;

/**
 * Joins a Shell to a VDU. A worker reads what the shell prints and writes it into the display
 * model. Keys typed in the VDU are shown on the bottom line until Enter sends them to the shell,
 * a line at a time. There is no escape-sequence handling: '\n' starts a new line, '\r'
 * returns to column 0, '\b' steps back one column, tabs stop every 8 columns and a full line wraps.
 */
public class Terminal {

    private static final int COLUMNS = 80;
    private static final int BUFFER_LINES = 500;
    private static final int TAB_SIZE = 8;

    private VDU moDisplay;
    private DisplayModel moDisplayModel;

    private Shell moShell;
    private ShellReader moShellReader;

    /** Cells of the bottom line (model line 0), and the column the next character goes to. */
    private List moLine = new ArrayList();
    private int miColumn;

    private StringBuffer moInput = new StringBuffer();

//-------------------------------------------------------------------------------------------------

    public Terminal() {

        moDisplay = new VDU(COLUMNS, BUFFER_LINES);
        moDisplayModel = moDisplay.getDisplay().getDisplayModel();

        moDisplay.addKeyListener(new KeyHandler());

    }

//-------------------------------------------------------------------------------------------------

    public VDU getDisplay() {

        return moDisplay;

    }

//-------------------------------------------------------------------------------------------------

    /**
     * Starts reading the given shell. A reader of the previous shell is stopped.
     */
    public void setShell(Shell aoShell) {

        if(moShellReader != null) moShellReader.stop();

        moShell = aoShell;
        moShellReader = new ShellReader(aoShell);
        moShellReader.start();

    }

//-------------------------------------------------------------------------------------------------

    /**
     * Writes the characters to the bottom line of the model, and inserts a line for each line
     * break. The bottom line is replaced once at the end.
     */
    private synchronized void print(CharSequence aoText) {

        for(int iIndex = 0; iIndex < aoText.length(); iIndex++) {

            char cChar = aoText.charAt(iIndex);

            if(cChar == '\n') {

                newLine();

            } else if(cChar == '\r') {

                miColumn = 0;

            } else if(cChar == '\b') {

                if(miColumn > 0) miColumn--;

            } else if(cChar == '\t') {

                do {

                    put(' ');

                } while(miColumn % TAB_SIZE != 0);

            } else if(cChar >= ' ' && cChar != '\u007f') {

                put(cChar);

            }

        }

        updateLine();

    }

//-------------------------------------------------------------------------------------------------

    private void put(char acChar) {

        if(miColumn >= COLUMNS) newLine();

        DisplayCell oCell = new DisplayCell(acChar);

        if(miColumn < moLine.size()) {

            moLine.set(miColumn, oCell);

        } else {

            moLine.add(oCell);

        }

        miColumn++;

    }

//-------------------------------------------------------------------------------------------------

    private void newLine() {

        updateLine();

        moLine.clear();
        miColumn = 0;

        moDisplayModel.insertLine(new DisplayLine());

    }

//-------------------------------------------------------------------------------------------------

    private void updateLine() {

        moDisplayModel.removeLine();
        moDisplayModel.insertLine(new DisplayLine((DisplayCell[])moLine.toArray(new DisplayCell[moLine.size()])));

    }

//-------------------------------------------------------------------------------------------------

    private class KeyHandler extends KeyAdapter {

        public void keyTyped(KeyEvent aoEvent) {

            char cChar = aoEvent.getKeyChar();

            if(cChar == '\n') {

                // The shell (bash -li) echoes each line it reads after its prompt, so the typed
                // text is taken back off the display before the line is sent.
                print("\b \b".repeat(moInput.length()));

                moInput.append('\n');
                write(moInput.toString());
                moInput.setLength(0);

            } else if(cChar == '\b') {

                if(moInput.length() == 0) return;

                moInput.setLength(moInput.length() - 1);
                print("\b \b");

            } else if(cChar >= ' ' && cChar != '\u007f' && cChar != KeyEvent.CHAR_UNDEFINED) {

                moInput.append(cChar);
                print(String.valueOf(cChar));

            }

        }

        private void write(String asText) {

            try {

                moShell.write(asText.getBytes());

            } catch(IOException aoException) {

                Log.write(aoException);

            }

        }

    }

//-------------------------------------------------------------------------------------------------

    private class ShellReader extends Worker {

        private final Shell moReaderShell;

        public ShellReader(Shell aoShell) {

            // A daemon, so a shell that never ends does not keep the program alive.
            super(true);

            moReaderShell = aoShell;

        }

        public void run() {

            // Bytes of a character split between two reads wait in oBytes for the rest.
            CharsetDecoder oDecoder = Charset.defaultCharset().newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
            byte[] aBuffer = new byte[1024];
            ByteBuffer oBytes = ByteBuffer.allocate(aBuffer.length + 16);
            CharBuffer oChars = CharBuffer.allocate(oBytes.capacity());

            try {

                while(isExecuting()) {

                    int iLength = moReaderShell.read(aBuffer);

                    if(iLength < 0) break;

                    oBytes.put(aBuffer, 0, iLength);
                    oBytes.flip();
                    oDecoder.decode(oBytes, oChars, false);
                    oBytes.compact();

                    oChars.flip();
                    print(oChars);
                    oChars.clear();

                }

            } catch(IOException aoException) {

                Log.write(aoException);

            }

        }

    }

//-------------------------------------------------------------------------------------------------

}
