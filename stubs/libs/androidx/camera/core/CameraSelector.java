// Stand-in for CameraX's CameraSelector (camera-core): the stand-in camera has only a back camera.
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
