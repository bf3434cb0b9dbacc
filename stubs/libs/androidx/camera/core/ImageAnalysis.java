// Stand-in for CameraX's ImageAnalysis (camera-core): hands each camera frame to its analyzer on the analyzer's executor.
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class ImageAnalysis extends UseCase {
    @Nullable
    private Executor executor;
    @Nullable
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public synchronized void setAnalyzer(@NonNull Executor executor, @NonNull Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /**
     * The stand-in camera's input (called by ProcessCameraProvider for bound use cases). Returns
     * false, and closes the frame, when no analyzer is set or its executor refuses the work.
     */
    public boolean deliverFrame(@NonNull ImageProxy frame) {
        Executor frameExecutor;
        Analyzer frameAnalyzer;
        synchronized (this) {
            frameExecutor = executor;
            frameAnalyzer = analyzer;
        }
        if (frameExecutor == null || frameAnalyzer == null) {
            frame.close();
            return false;
        }
        try {
            frameExecutor.execute(() -> frameAnalyzer.analyze(frame));
            return true;
        } catch (RejectedExecutionException e) {
            frame.close();
            return false;
        }
    }

    public interface Analyzer {
        /** Must close the image when done with it. */
        void analyze(@NonNull ImageProxy image);
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
