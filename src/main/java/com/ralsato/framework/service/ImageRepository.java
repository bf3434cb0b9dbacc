/*
 * Keeps decoded images in memory, keyed by int id, in three SparseArray caches for users, devices
 * and contacts, plus three default bitmaps loaded from resources. Device and contact lookups can
 * fall back to the default when the id is missing; user lookups never do. The defaults stay null
 * until setDefaultBitmaps runs.
 */
package com.ralsato.framework.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.ralsato.framework.util.BitmapUtil;

public class ImageRepository {

  private Bitmap defaultUserBitmap;
  private Bitmap defaultContactBitmap;
  private Bitmap defaultDeviceBitmap;

  private final SparseArray<Bitmap> userImages = new SparseArray<>();
  private final SparseArray<Bitmap> deviceImages = new SparseArray<>();
  private final SparseArray<Bitmap> contactImages = new SparseArray<>();

  public void setDefaultBitmaps(Context context, int userRef, int contactRef, int deviceRef) {
    defaultUserBitmap = BitmapUtil.getBitmap(context, userRef);
    defaultContactBitmap = BitmapUtil.getBitmap(context, contactRef);
    defaultDeviceBitmap = BitmapUtil.getBitmap(context, deviceRef);
  }

  public Bitmap getStoredUserImage(int childId) {
    return userImages.get(childId);
  }

  public Bitmap getDefaultUserImage() {
    return defaultUserBitmap;
  }

  public void storeUserImage(int childId, Bitmap bitmap) {
    userImages.put(childId, bitmap);
  }

  public Bitmap getStoredDeviceImage(int deviceId, boolean hasDefault) {
    Bitmap bitmap = deviceImages.get(deviceId);
    // A stored null and a missing key look the same here, so when hasDefault is true both yield
    // the default bitmap.
    if (bitmap == null && hasDefault)
      return defaultDeviceBitmap;
    return bitmap;
  }

  public Bitmap getDefaultDeviceImage() {
    return defaultDeviceBitmap;
  }

  public void storeDeviceImage(int deviceId, Bitmap bitmap) {
    deviceImages.put(deviceId, bitmap);
  }

  public Bitmap getStoredContactImage(int contactId, boolean hasDefault) {
    Bitmap bitmap = contactImages.get(contactId);
    if (bitmap == null && hasDefault)
      return defaultContactBitmap;
    return bitmap;
  }

  public Bitmap getDefaultContactBitmap() {
    return defaultContactBitmap;
  }

  public void storeContactImage(int contactId, Bitmap bitmap) {
    contactImages.put(contactId, bitmap);
  }

  /**
   * The three defaults are kept; only the per-id caches are emptied.
   */
  public void clearAll() {
    userImages.clear();
    deviceImages.clear();
    contactImages.clear();
  }

  public void clearContactAndUserImage(Integer id) {
    // Storing null instead of removing the key still makes the next lookup miss, and id must be
    // non-null because it is unboxed. All user images are dropped, not just the one for this id.
    contactImages.put(id, null);
    userImages.clear();
  }
}
