// Stands in for the media library's seek parameters.
package player;

public final class SeekSettings {}
