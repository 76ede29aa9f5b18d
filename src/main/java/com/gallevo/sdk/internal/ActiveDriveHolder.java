/*
 * Keeps one mutable active-drive reference, which reads null until set and can be cleared by
 * setting null.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.ActiveDriveInfo;

public final class ActiveDriveHolder {
   private ActiveDriveInfo activeDrive;

   public final ActiveDriveInfo getActiveDrive() {
      return this.activeDrive;
   }

   public final void setActiveDrive(ActiveDriveInfo activeDrive) {
      this.activeDrive = activeDrive;
   }
}
