// Stands in for the media library's buffer allocator; the stand-in engine buffers nothing.
package buffer;

public final class BufferAllocator {}
