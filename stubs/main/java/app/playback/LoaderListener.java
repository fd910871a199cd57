// Stands in for the media library's loader callback.
package app.playback;

public interface LoaderListener {
  void onContinueLoadingRequested(ContinuousLoader source);
}
