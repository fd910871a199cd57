// Stands in for the media library's precondition helper.
package util;

public final class Checks {
  public static void checkState(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }
}
