/*
 * Fetches user, device and contact pictures through several API clients, decodes them into bitmaps
 * and caches them in the shared ImageRepository so later lookups skip the network. The fetching
 * getters first check the repository and return Observable.just on a hit; on a miss they build a
 * fetch that stores the decoded bitmap. The user-or-default and device fetches are published and
 * connected at once, so their request runs even if the caller never subscribes, and
 * mServiceDisposables holds their internal subscribers. Device pictures also notify the registered
 * Callbacks listener, and setDefaultBitmaps must run before any fetch that falls back to a
 * default.
 */
package com.ralsato.framework.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ralsato.framework.api.ContactApi;
import com.ralsato.framework.api.DeviceApi;
import com.ralsato.framework.api.TokkApi;
import com.ralsato.framework.api.UserApi;
import com.ralsato.framework.util.ImageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

import timber.log.Timber;

@Singleton
public class ImageService {

  private final DeviceApi deviceApi;
  private final ContactApi contactApi;
  private final UserApi userApi;
  private final TokkApi tokkApi;
  private final ImageRepository imageRepository;

  /**
   * Held weakly so this singleton does not keep the listener alive; the caller must hold its own
   * strong reference or notifications stop.
   */
  private WeakReference<Callbacks> mCallbacks;

  /**
   * Collects the internal subscribers of the hot fetches started by getUserOrDefaultPicture and
   * getDevicePicture.
   */
  CompositeDisposable mServiceDisposables = new CompositeDisposable();

  @Inject
  public ImageService(DeviceApi deviceApi, ContactApi contactApi, UserApi userApi, TokkApi tokkApi, ImageRepository imageRepository) {
    this.deviceApi = deviceApi;
    this.contactApi = contactApi;
    this.userApi = userApi;
    this.imageRepository = imageRepository;
    this.tokkApi = tokkApi;
  }

  public void setDefaultBitmaps(Context context, int userRef, int contactRef, int deviceRef) {
    imageRepository.setDefaultBitmaps(context, userRef, contactRef, deviceRef);
  }

  public void storeUserPicture(int userId, Bitmap bitmap) {
    imageRepository.storeUserImage(userId, bitmap);
  }

  /**
   * On a cache miss the image comes from tokkApi. Any failure emits the default user image
   * instead, including a null decode result, which makes map fail. That default is read when the
   * chain is built, not when the error occurs, so setDefaultBitmaps must have run first.
   */
  public Observable<Bitmap> getUserOrDefaultPicture(int childId) {
    Bitmap storedUserImage = imageRepository.getStoredUserImage(childId);
    if (storedUserImage == null) {
      // observeOn comes before map, so decoding and caching run on the main thread;
      // try-with-resources closes the body however decoding ends.
      ConnectableObservable<Bitmap> uiObservable = tokkApi.fetchImageForUser(childId)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .map(body -> {
            try (ResponseBody responseBody = body) {
              Bitmap decodeStream = BitmapFactory.decodeStream(responseBody.byteStream());
              imageRepository.storeUserImage(childId, decodeStream);
              return decodeStream;
            }
          })
          .onErrorReturnItem(imageRepository.getDefaultUserImage())
          .publish();

      // connect starts the request now, and because items are published, a caller that subscribes
      // after the bitmap has been emitted receives nothing.
      Disposable uiDisposable = uiObservable.connect();
      // This internal observer ends the shared connection after the first bitmap or an error.
      // delete only removes it from the composite; it does not dispose it.
      DisposableObserver<Bitmap> uiObserver = new DisposableObserver<Bitmap>() {
        @Override
        public void onNext(Bitmap bitmap) {
          uiDisposable.dispose();
          mServiceDisposables.delete(this);
        }

        @Override
        public void onError(Throwable e) {
          uiDisposable.dispose();
          mServiceDisposables.delete(this);
        }

        @Override
        public void onComplete() {
          mServiceDisposables.delete(this);
        }
      };
      mServiceDisposables.add(uiObserver);
      uiObservable.subscribe(uiObserver);

      return uiObservable;
    } else {
      return Observable.just(storedUserImage);
    }
  }

  /**
   * Unlike getUserOrDefaultPicture, this stream is cold and sets no schedulers, so the request,
   * decoding and caching run only once it is subscribed, and on the subscriber's thread. Errors
   * reach the subscriber unchanged. The request takes no id, yet the result is stored under
   * childId.
   */
  public Observable<Bitmap> getUserPicture(int childId) {
    Bitmap storedUserImage = imageRepository.getStoredUserImage(childId);
    if (storedUserImage == null) {
      Observable<ResponseBody> fetch = userApi.fetchUserImage();
      return fetch.map(body -> {
            try (ResponseBody responseBody = body) {
              return BitmapFactory.decodeStream(responseBody.byteStream());
            }
          })
          .doOnNext(decodedBitmap -> imageRepository.storeUserImage(childId, decodedBitmap));
    } else {
      return Observable.just(storedUserImage);
    }
  }

  /**
   * Returns the default contact image when nothing is cached for contactId.
   */
  public Bitmap getCachedContactPicture(int contactId) {
    return imageRepository.getStoredContactImage(contactId, true);
  }

  public Bitmap getCachedUserPicture(int childId) {
    return imageRepository.getStoredUserImage(childId);
  }

  public Bitmap getCachedDevicePicture(int deviceId) {
    return imageRepository.getStoredDeviceImage(deviceId, true);
  }

  private Bitmap getCachedDevicePicture(int deviceId, boolean hasDefault) {
    return imageRepository.getStoredDeviceImage(deviceId, hasDefault);
  }

  /**
   * Caches the bitmap, then notifies the listener if it is still reachable so it can react to the
   * new image.
   */
  public void storeDevicePicture(int deviceId, Bitmap bitmap) {
    imageRepository.storeDeviceImage(deviceId, bitmap);
    if (mCallbacks != null && mCallbacks.get() != null)
      mCallbacks.get().onImageUpdated(deviceId, bitmap);
  }

  /**
   * Draws a 128 by 128 bitmap holding a filled circle of radius 64 that touches all four edges,
   * with the first character of name centred on it. name must be non-empty, or charAt(0) throws.
   */
  public Bitmap getDevicePictureAsInitial(String name, int color, int textColor) {
    // Use an initial as a Bitmap
    final float textSize = 92f;
    Bitmap bitmap = Bitmap.createBitmap(64 * 2, 64 * 2, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint circlePaint = new Paint();
    circlePaint.setColor(color);
    canvas.drawCircle(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, 64, circlePaint);
    Paint measureBarrier = new Paint();
    measureBarrier.setAntiAlias(true);
    measureBarrier.setColor(textColor);
    measureBarrier.setTextSize(textSize);
    measureBarrier.setTextAlign(Paint.Align.CENTER);
    // Subtracting half of descent plus ascent moves the baseline so the glyph's vertical middle
    // sits at the centre: with ascent -80 and descent 20, y = 64 - (-60 / 2) = 94.
    canvas.drawText("" + name.charAt(0), canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f - ((measureBarrier.descent() + measureBarrier.ascent()) / 2.0f), measureBarrier);
    return bitmap;
  }

  private void storeDevicePictureAsInitial(int deviceId, String name, int color, int textColor) {
    Bitmap initialImage = getDevicePictureAsInitial(name, color, textColor);
    storeDevicePicture(deviceId, initialImage);
  }

  public Bitmap getDefaultDeviceImage() {
    return imageRepository.getDefaultDeviceImage();
  }

  public Bitmap getDefaultUserImage() {
    return imageRepository.getDefaultUserImage();
  }

  public Bitmap getDefaultContactImage() {
    return imageRepository.getDefaultContactBitmap();
  }

  public void clearAllImages() {
    imageRepository.clearAll();
  }

  /**
   * The short overloads pass a null name, so a failed fetch never falls back to a drawn initial.
   */
  public Observable<Bitmap> getDevicePicture(int deviceId) {
    return getDevicePicture(deviceId, null, 0, 0, true);
  }

  public Observable<Bitmap> getDevicePicture(int deviceId, boolean hasDefault) {
    return getDevicePicture(deviceId, null, 0, 0, hasDefault);
  }

  public Observable<Bitmap> getDevicePicture(int deviceId, String name, int color, int textColor, boolean hasDefault) {
    // hasDefault is false here so that the default bitmap is never taken for a cache hit.
    Bitmap storedDeviceImage = imageRepository.getStoredDeviceImage(deviceId, false);
    if (storedDeviceImage == null) {

      ConnectableObservable<Bitmap> devicePictureObservable = deviceApi.getChildImage(deviceId)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .map(body -> {
            Bitmap bitmap = null;
            try {
              BitmapFactory.Options options = new BitmapFactory.Options();
              // The first decode only reads the image dimensions into options and returns null.
              // Those dimensions feed calculateInSampleSize with a 256 by 256 target, and the
              // second decode reads the full bytes at that sample size.
              options.inJustDecodeBounds = true;

              byte[] barray = body.bytes().clone();
              bitmap = BitmapFactory.decodeByteArray(barray, 0, barray.length, options);
              options.inSampleSize = ImageUtil.calculateInSampleSize(options, 256, 256);
              // Decode bitmap with inSampleSize set
              options.inJustDecodeBounds = false;

              bitmap = BitmapFactory.decodeByteArray(barray, 0, barray.length, options);
            } catch (Exception e) {
              // Decode exceptions are only logged, so bitmap can still be null when it is
              // returned.
              Timber.e("Unable to load image\n%s", e.getMessage());
            }
            return bitmap;
          })
          .doOnNext(bitmap -> {
            imageRepository.storeDeviceImage(deviceId, bitmap);
            if (mCallbacks != null && mCallbacks.get() != null)
              mCallbacks.get().onImageUpdated(deviceId, bitmap);
          })
          .doOnError(throwable -> {
            Timber.e("Unable to load image:\n%s", throwable.getCause() != null ? throwable.getCause().toString() : "");
            // When a name was given, an initial picture is stored, and the listener notified,
            // before onErrorReturn runs.
            if (name != null)
              // attempt to store initial picture of device
              storeDevicePictureAsInitial(deviceId, name, color, textColor);
          })
          .onErrorReturn(throwable -> {
            // This reads the cache after doOnError, so it returns the initial just drawn. Without
            // a name, it returns the default when hasDefault is true, or else whatever is cached.
            return getCachedDevicePicture(deviceId, hasDefault);
          })
          .publish();

      // As in getUserOrDefaultPicture, connect starts the request at once, and the internal
      // subscriber ends the connection after the first item or an error.
      Disposable devicePictureDisposable = devicePictureObservable.connect();
      mServiceDisposables.add(devicePictureObservable.subscribe((Consumer<Bitmap>) bitmap -> devicePictureDisposable.dispose(),
                                                                (Consumer<Throwable>) e -> devicePictureDisposable.dispose()));

      return devicePictureObservable;
    } else {
      return Observable.just(storedDeviceImage);
    }
  }

  public Observable<Bitmap> getContactPicture(int contactId) {
    // Cold fetch: nothing runs until it is subscribed. Unlike device pictures, errors are logged
    // and then passed on to the subscriber with no fallback image.
    Bitmap storedContactImage = imageRepository.getStoredContactImage(contactId, false);
    if (storedContactImage == null) {
      return contactApi.getAvatarForContact(contactId)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .map(body -> {
            Bitmap bitmap = null;
            try {
              BitmapFactory.Options options = new BitmapFactory.Options();
              options.inJustDecodeBounds = true;

              byte[] barray = body.bytes().clone();
              bitmap = BitmapFactory.decodeByteArray(barray, 0, barray.length, options);
              options.inSampleSize = ImageUtil.calculateInSampleSize(options, 256, 256);
              // Decode bitmap with inSampleSize set
              options.inJustDecodeBounds = false;

              bitmap = BitmapFactory.decodeByteArray(barray, 0, barray.length, options);
            } catch (Exception e) {
              Timber.e("Unable to load image\n%s", e.getMessage());
            }
            return bitmap;
          })
          .doOnNext(bitmap -> imageRepository.storeContactImage(contactId, bitmap))
          .doOnError(throwable -> Timber.e("Unable to load image:\n%s", throwable.getCause() != null ? throwable.getCause().toString() : ""));
    } else {
      return Observable.just(storedContactImage);
    }
  }

  public void setonImageUpdated(WeakReference<Callbacks> mCallbacks) {
    this.mCallbacks = mCallbacks;
  }

  /**
   * Called with the device id and its new bitmap whenever storeDevicePicture runs or a device
   * fetch succeeds.
   */
  public interface Callbacks {
    void onImageUpdated(int deviceId, Bitmap bitmap);
  }

  public void clearContactAndUserImage(Integer id) {
    imageRepository.clearContactAndUserImage(id);
  }
}
