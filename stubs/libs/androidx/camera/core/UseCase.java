// Stand-in for CameraX's UseCase (camera-core): the common type of what a camera is bound with.
package androidx.camera.core;

public abstract class UseCase {
}
