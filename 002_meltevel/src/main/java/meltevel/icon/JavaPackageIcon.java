package meltevel.icon;

/**
 * <p>Title: Program Icons</p>
 *
 * <p>Description: Icon graphics for various program objects.</p>
 */
public class JavaPackageIcon extends UmlPackageIcon {

    /**
     * Adds no drawing of its own; everything comes from UmlPackageIcon.
     */
    public JavaPackageIcon() {
    }

}
