/*
 * Holds one integer constant, resourceId, for use by other code.
 */
package app.ids;

public final class ResourceIds {
    public static final int resourceId = 2131886901;
}
