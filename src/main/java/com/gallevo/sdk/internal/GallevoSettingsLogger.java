/*
 * Writes one debug line per settings error and then one per settings warning, naming only each
 * entry's type, such as "settings error: " followed by the type name.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoSettingError;
import com.gallevo.sdk.GallevoSettingWarning;
import com.gallevo.sdk.GallevoSettings;

public final class GallevoSettingsLogger {
   /**
    * Both the error and warning collections must be non-null, since each is iterated directly.
    */
   public static void logSettings(GallevoSettings settings) {
      for (GallevoSettingError error : settings.errors) {
         GallevoLogger.logDebugTagged("GallevoSettingsUtil", "logGallevoSettings",
               Strings.newBuilder("settings error: ").append(error.type.name()).toString(), new Object[0]);
      }

      for (GallevoSettingWarning warning : settings.warnings) {
         GallevoLogger.logDebugTagged("GallevoSettingsUtil", "logGallevoSettings",
               Strings.newBuilder("settings warning: ").append(warning.type.name()).toString(), new Object[0]);
      }
   }
}
