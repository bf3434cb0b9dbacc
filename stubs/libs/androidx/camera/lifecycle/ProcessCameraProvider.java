// Stand-in for CameraX's ProcessCameraProvider (camera-lifecycle): binds use cases to a lifecycle; tests play the camera with deliverFrame.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static final long FRAME_WAIT_SECONDS = 5;

    private final List<Binding> bindings = new CopyOnWriteArrayList<>();
    private Context application;

    private ProcessCameraProvider() {
    }

    /**
     * The provider is ready at once; listeners run on the executor they are added with. One
     * provider per process: a new application (a new test) starts with no bindings.
     */
    @NonNull
    public static ListenableFuture<ProcessCameraProvider> getInstance(@NonNull Context context) {
        synchronized (INSTANCE) {
            Context application = context.getApplicationContext();
            if (INSTANCE.application != application) {
                INSTANCE.application = application;
                INSTANCE.bindings.clear();
            }
        }
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(INSTANCE);
            return "ProcessCameraProvider";
        });
    }

    /** Binds on the main thread; the use cases are unbound when the owner is destroyed. */
    public void bindToLifecycle(@NonNull LifecycleOwner lifecycleOwner, @NonNull CameraSelector cameraSelector,
                                @NonNull UseCase... useCases) {
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Binding binding = new Binding(lifecycle, useCases);
        bindings.add(binding);
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    bindings.remove(binding);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    public void unbindAll() {
        bindings.clear();
    }

    /**
     * Plays the camera: hands a frame of luminance bytes, laid out row by row (width bytes a row), to every bound
     * image analysis whose lifecycle is started, then waits up to 5 s for the analyzers to close it. Returns how
     * many analyzers were handed the frame.
     */
    public static int deliverFrame(@NonNull byte[] luminance, int width, int height) {
        List<ImageAnalysis> analyses = new ArrayList<>();
        for (Binding binding : INSTANCE.bindings) {
            if (binding.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                for (UseCase useCase : binding.useCases) {
                    if (useCase instanceof ImageAnalysis) {
                        analyses.add((ImageAnalysis) useCase);
                    }
                }
            }
        }
        CountDownLatch closed = new CountDownLatch(analyses.size());
        int delivered = 0;
        for (ImageAnalysis analysis : analyses) {
            if (analysis.deliverFrame(new Frame(luminance, width, height, closed))) {
                delivered++;
            }
        }
        try {
            closed.await(FRAME_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return delivered;
    }

    private static final class Binding {
        final Lifecycle lifecycle;
        final UseCase[] useCases;

        Binding(Lifecycle lifecycle, UseCase[] useCases) {
            this.lifecycle = lifecycle;
            this.useCases = useCases;
        }
    }

    /** A luminance-only frame: plane 0 is Y, one byte a pixel. */
    private static final class Frame implements ImageProxy {
        private final byte[] luminance;
        private final int width;
        private final int height;
        private final CountDownLatch closed;
        private boolean isClosed;

        Frame(byte[] luminance, int width, int height, CountDownLatch closed) {
            this.luminance = luminance;
            this.width = width;
            this.height = height;
            this.closed = closed;
        }

        @Override
        public synchronized void close() {
            if (!isClosed) {
                isClosed = true;
                closed.countDown();
            }
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return new PlaneProxy[]{new PlaneProxy() {
                @Override
                public int getRowStride() {
                    return width;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(luminance).asReadOnlyBuffer();
                }
            }};
        }
    }
}
