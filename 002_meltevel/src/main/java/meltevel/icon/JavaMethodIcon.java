package meltevel.icon;

/**
 * <p>Title: Program Icons</p>
 *
 * <p>Description: Icon graphics for various program objects.</p>
 */
public class JavaMethodIcon extends UmlMethodIcon {

    /**
     * Adds no drawing of its own; everything comes from UmlMethodIcon.
     */
    public JavaMethodIcon() {
    }

}
