package meltevel.icon;

/**
 * <p>Title: Program Icons</p>
 *
 * <p>Description: Icon graphics for various program objects.</p>
 */
public class KeyMapIcon extends KeyIcon {

    /**
     * Same drawing as KeyIcon; only the first character is shown.
     */
    public KeyMapIcon(String asLetter) {
        super(asLetter);
    }

}
