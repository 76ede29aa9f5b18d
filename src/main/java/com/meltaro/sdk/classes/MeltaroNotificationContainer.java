/*
 * Pairs a notification id with an Android Notification by storing both in a
 * GallevoNotificationContainer built in the constructor; the getters read back through that inner
 * container, and the release accessor hands the same inner object to SDK code.
 */
package com.meltaro.sdk.classes;

import android.app.Notification;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoNotificationContainer;

import runtime.KotlinIntrinsics;

/** This is just a wrapper around {@link GallevoNotificationContainer} */
@Keep
public final class MeltaroNotificationContainer {
  /**
   * Assigned only in the constructor, so it is non-null on every instance built here, yet both
   * getters still guard against null.
   */
  private GallevoNotificationContainer internalNotificationContainer;

  public MeltaroNotificationContainer(int id, Notification notification) {
    KotlinIntrinsics.checkNotNullParameter(notification, "notification");

    this.internalNotificationContainer = new GallevoNotificationContainer(id, notification);
  }

  public final int getId() {
    GallevoNotificationContainer container = this.internalNotificationContainer;
    // A null container or id yields null here, which the next check turns into an exception
    // instead of a failed unboxing.
    Integer id = container != null ? container.getId() : null;
    KotlinIntrinsics.checkNotNull(id);
    return id;
  }

  public final Notification getNotification() {
    GallevoNotificationContainer container = this.internalNotificationContainer;
    Notification notification = container != null ? container.getNotification() : null;
    // Same guard as in getId, so this getter never returns null.
    KotlinIntrinsics.checkNotNull(notification);
    return notification;
  }

  public final GallevoNotificationContainer getGallevoObj$sdk_release() {
    return internalNotificationContainer;
  }
}
