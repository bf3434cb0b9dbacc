// Stand-in for CameraX's ImageProxy (camera-core): one camera frame, closed by its analyzer when done.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    /** One plane of the frame; plane 0 holds the luminance (Y) bytes. */
    interface PlaneProxy {
        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }
}
