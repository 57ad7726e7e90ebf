/*
 * Intercepts key presses before they reach the focused component. With no listener set, each
 * non-modifier press extends a space-separated sequence that is matched against ActionLibrary's
 * shortcut list. A complete match runs its action, a prefix narrows the candidates and waits for
 * the next key, and a miss starts over. With a listener set, every press is captured until the
 * accept or cancel keystroke from the "/keymap" preferences arrives. When an action consumes a
 * press, the events up to the next key release are swallowed too.
 */
package meltevel.gui;

import java.awt.KeyEventDispatcher;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import meltevel.PreferenceEngine;
import meltevel.log.Log;
import meltevel.swing.XAction;

/**
 *  <code>ShortcutGrabber</code> is a key event dispatcher which collects typed keystrokes into
 *  a shortcut sequence and runs the matching action. A listener can be registered with this object
 *  through the <code>setListener()</code> method. Each time a keystroke is added to the
 *  sequence, the listener's <code>shortcutTyped()</code> method will be triggered. If it
 *  is accepted (the configured accept keystroke is typed), the <code>shortcutAccept()</code> method will be
 *  triggered and the listener will be removed.
 */

public class ShortcutGrabber implements KeyEventDispatcher {

    // Instance fields
    private String msCurrentSequence;
    /**
     * Candidate shortcuts, which binarySearch needs in natural String order; match narrows this
     * list while a prefix is being typed, and reinit reloads the full list.
     */
    private Vector mvMatches;
    private ShortcutListener moListener;
    /**
     * Encoded keystrokes that end recording; until the preference handler sets them they stay
     * null, and no keystroke equals them.
     */
    private String msAccept;
    private String msCancel;

    // Global Helpers
    private PreferenceChangeHandler moPreferenceChangeHandler = new PreferenceChangeHandler();

    // Flags
    private boolean mbBlockKeyEvents;

    /**
     * The handler was already created and registered as a field, so init can pass it the keys;
     * reinit then loads the shortcut list.
     */
    public ShortcutGrabber() {

        moPreferenceChangeHandler.init();

        reinit();

    }

    /**
     * Reloads the full shortcut list and discards any narrowing done by match.
     */
    public void update() {

        mvMatches = ActionLibrary.getShortcuts();

    }

    private void reinit() {

        msCurrentSequence = null;

        update();

    }

    public boolean dispatchKeyEvent(KeyEvent aoEvent) {

        if(aoEvent.getID() == KeyEvent.KEY_PRESSED) {

            int iKeyCode = aoEvent.getKeyCode();

            // A modifier pressed on its own returns early, so holding Ctrl or Shift neither
            // extends nor resets the sequence.
            if(iKeyCode == KeyEvent.VK_CONTROL || iKeyCode == KeyEvent.VK_SHIFT || iKeyCode == KeyEvent.VK_ALT || iKeyCode == KeyEvent.VK_META) return(false);

            // A null sequence means a new one is starting, so the candidate list is reloaded first
            // and any narrowing from an earlier attempt is dropped.
            if(msCurrentSequence == null) reinit();

            String sKeystroke = XAction.encodeKeyEvent(aoEvent);

            // Recording mode consumes every press by returning true; a keystroke equal to the
            // accept or cancel value ends recording instead of being appended.
            if(moListener != null) {

                if(sKeystroke.equals(msAccept)) {

                    acceptShortcut();

                } else if(sKeystroke.equals(msCancel)) {

                    cancelShortcut();

                } else {

                    // Keystrokes are joined with single spaces, so "A" followed by "B" gives "A
                    // B", the form that sequenceStartsWith tokenizes.
                    msCurrentSequence = msCurrentSequence == null ? sKeystroke : (new StringBuffer(msCurrentSequence)).append(" ").append(sKeystroke).toString();
                    moListener.shortcutTyped(msCurrentSequence);

                }

                return(true);

            } else {

                msCurrentSequence = msCurrentSequence == null ? sKeystroke : (new StringBuffer(msCurrentSequence)).append(" ").append(sKeystroke).toString();

                // match returns 0 for no match, 1 for a prefix of at least one shortcut and 2 for
                // an exact shortcut.
                switch(match(msCurrentSequence)) {

                    case 0: // None
                        // After a miss the sequence is cleared, and the press is passed on by the
                        // final return false.
                        reinit();
                        break;
                    case 1: // Prefix
                        // A prefix press is passed on; Escape also drops the partial sequence.
                        if(aoEvent.getKeyCode() == KeyEvent.VK_ESCAPE) reinit();
                        return(false);
                    case 2: // Complete shortcut
                        // When the action reports it was used, the flag keeps this key's following
                        // typed and released events from reaching the focused component.
                        mbBlockKeyEvents = processShortcut(msCurrentSequence);
                        return(mbBlockKeyEvents);

                }

            }

        } else if(mbBlockKeyEvents) {

            // Events are swallowed until the first KEY_RELEASED, which clears the flag and is
            // itself swallowed.
            if(aoEvent.getID() == KeyEvent.KEY_RELEASED) mbBlockKeyEvents = false;

            return(true);

        }

        return(false);

    }

    /**
     * Reports the recorded sequence to the listener, then drops the listener so the next press
     * goes back to shortcut matching; without a listener it does nothing.
     */
    public void acceptShortcut() {

        if(moListener == null) return;

        moListener.shortcutAccept(msCurrentSequence);
        moListener = null;

        reinit();

    }

    /**
     * Same order as acceptShortcut, but calls shortcutCancel.
     */
    public void cancelShortcut() {

        if(moListener == null) return;

        moListener.shortcutCancel(msCurrentSequence);
        moListener = null;

        reinit();

    }

    private int match(String asSequence) {

        if(asSequence == null) return(0);

        // An exact hit in the candidate list is a complete shortcut; otherwise the negative result
        // encodes the insertion point, which is recovered as -index - 1.
        int iIndex = Collections.binarySearch(mvMatches, asSequence);

        if(iIndex >= 0) {

            return(2);

        } else {

            // Seek the first entry that is not smaller. There could be multiple matches to come.
            iIndex = -iIndex - 1;

            Vector vMatches = new Vector();
            String sCheck = null;

            // Walks forward from the insertion point, collecting entries that extend the typed
            // sequence, and stops at the first entry that does not, relying on the sorted order to
            // keep such entries together.
            while(iIndex < mvMatches.size()) {

                sCheck = (String) mvMatches.get(iIndex++);

                if(sequenceStartsWith(sCheck, asSequence)) {
                    vMatches.add(sCheck);
                } else {
                    iIndex = mvMatches.size(); // Kick us out. We cannot get any matches anymore.
                }

            }

            if(vMatches.size() > 0) {
                // Only the entries collected here remain for the next keystroke, so a longer
                // sequence is searched among fewer candidates.
                mvMatches = vMatches;

                return(1);
            } else {
                return(0);
            }

        }

    }

    /**
     * Compares whole space-separated tokens, so "A B" starts with "A" but "A BC" does not start
     * with "A B"; an empty second sequence gives true, and one with more tokens than the first
     * gives false.
     */
    private boolean sequenceStartsWith(String asSequenceOne, String asSequenceTwo) {

        StringTokenizer oTokenizerOne = new StringTokenizer(asSequenceOne);
        StringTokenizer oTokenizerTwo = new StringTokenizer(asSequenceTwo);

        String sTokenOne = null;
        String sTokenTwo = null;

        while(oTokenizerTwo.hasMoreTokens()) {

            if(oTokenizerOne.hasMoreTokens()) {

                sTokenOne = oTokenizerOne.nextToken();
                sTokenTwo = oTokenizerTwo.nextToken();

                if(!sTokenOne.equals(sTokenTwo)) return(false);

            } else {
                return(false);
            }

        }

        return(true);

    }

    private boolean processShortcut(String asShortcut) {

        Log.write(Log.DEBUG, "Shortcut typed: " + asShortcut);

        ActionEvent oEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
        ProgramAction oAction = (ProgramAction) ActionLibrary.getForShortcut(asShortcut);

        // Reset happens before the action runs, so the sequence and candidate list are already
        // clear even if the action throws; a shortcut with no action returns false and the press
        // is passed on.
        reinit();

        if(oAction == null) return(false);

        // The action's result decides whether dispatchKeyEvent consumes the key event.
        boolean bResult = oAction.performAction(oEvent);

        Log.write(Log.DEBUG, (bResult ? "Shortcut used:  " : "Shortcut not used: ") + asShortcut);

        return(bResult);

    }

    /**
     * Only one listener at a time: if a listener is already set, this returns false and keeps the
     * existing one.
     */
    public boolean setListener(ShortcutListener aoListener) {

        if(moListener != null) {
            return(false);
        } else {
            moListener = aoListener;

            return(true);
        }

    }

    protected class PreferenceChangeHandler implements PreferenceChangeListener {

        private Preferences moShortcutPreferences;
        private Preferences moProgramShortcutPreferences;

        //*************************************************************************************************************************************
        // Construction
        //*************************************************************************************************************************************

        public PreferenceChangeHandler() {

            // The "/keymap" node; only its "accept" and "cancel" keys are handled.
            moShortcutPreferences = PreferenceEngine.get().getPreferences("/keymap");

            moShortcutPreferences.addPreferenceChangeListener(this);

        }

        //*************************************************************************************************************************************
        // Methods
        //*************************************************************************************************************************************

        public void init() {

            // Passes both keys to the preference engine with this handler; the strings must match
            // the ones tested in preferenceChange.
            PreferenceEngine.get().initPreference(moShortcutPreferences, "accept", this);
            PreferenceEngine.get().initPreference(moShortcutPreferences, "cancel", this);

        }

        public void preferenceChange(PreferenceChangeEvent aoEvent) {

            Preferences oPreferences = aoEvent.getNode();
            String sPath = oPreferences.absolutePath();
            String sKey = aoEvent.getKey();
            String sValue = aoEvent.getNewValue();

            if(oPreferences == moShortcutPreferences) {

                // Stores the raw preference value, which dispatchKeyEvent compares against
                // XAction.encodeKeyEvent output, so both must use the same encoding.
                if("accept".equals(sKey)) {
                    msAccept = sValue;
                } else if("cancel".equals(sKey)) {
                    msCancel = sValue;
                }

            }

        }

    }

}
