package video.player;

public final class LayoutResIds {
  // Layout resource id
  public static final int layoutId;

  static {
    // Set in a static block so the value is not inlined into callers.
    layoutId = 2131558705;
  }
}
