package selririx.gui;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel that shows one of its named cards at a time and remembers which one is shown. Cards are
 * added with add(name, component); the first card added is shown first.
 */
public class CardPanel2 extends JPanel {
    private CardLayout cards = new CardLayout();
    private String currentCard = null;

    public CardPanel2() {
        setLayout(cards);
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        if (currentCard == null)
            currentCard = (String) constraints;
    }

    public void showCard(String name) {
        cards.show(this, name);
        currentCard = name;
    }

    public String getCurrentCard() {
        return currentCard;
    }
}
