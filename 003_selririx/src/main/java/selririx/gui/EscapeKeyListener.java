/*
 * Sends keyboard focus back to the editor, through the shared WhileIDE instance, whenever Escape
 * is pressed in the component it listens to.
 */
package selririx.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter {
  private final ExecutionPanel owner;

  EscapeKeyListener(ExecutionPanel owner) {
    this.owner = owner;
  }

  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      // go back to editor
      WhileIDE.ide.transferFocusToEditor();
    }
  }
}
