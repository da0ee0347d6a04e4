/*
 * Holds one drawable resource id, assigned once in a static initializer.
 */
package video.player;

public final class DrawableResIds {
  // Drawable resource id
  public static final int drawableId;

  static {
    drawableId = 2131231198;
  }
}
