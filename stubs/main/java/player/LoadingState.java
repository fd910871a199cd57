// Stands in for the media library's loading info passed to continueLoading.
package player;

public final class LoadingState {}
