package meltevel.icon;

/**
 * <p>Title: Program Icons</p>
 *
 * <p>Description: Icon graphics for various program objects.</p>
 */
public class JavaInterfaceIcon extends UmlInterfaceIcon {

    /**
     * Adds no drawing of its own; everything comes from UmlInterfaceIcon.
     */
    public JavaInterfaceIcon() {
    }

}
