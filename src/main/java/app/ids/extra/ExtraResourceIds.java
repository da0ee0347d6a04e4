/*
 * Holds one integer constant, resourceId, in its own package.
 */
package app.ids.extra;

public final class ExtraResourceIds {
    public static final int resourceId = 2131363233;
}
