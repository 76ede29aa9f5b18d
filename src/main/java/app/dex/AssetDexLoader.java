/*
 * Holds what is needed to read a named asset into a target file: an executor, a callback for
 * results, and header bytes picked once from the running platform version. openAssetStream opens
 * the asset through a file descriptor and returns null instead of throwing when the asset is not
 * found, telling the callback when the failure message mentions compression. dispatch hands a code
 * and payload to the executor as a task.
 */
package app.dex;

import android.content.res.AssetManager;
import android.os.Build;

import executors.TaskExecutor;
import tasks.ModuleFive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetDexLoader {
   public DexEntry[] entries;
   public final File file;
   public final LoaderCallback callback;
   public final Executor executor;
   public final String assetName;
   public byte[] buffer;
   /**
    * Stays null below platform version 24 or above 34; each supported version maps to one
    * DexSectionTable constant, so version 29 falls in the 28 to 30 group and gets VERSION_P.
    */
   public final byte[] header;
   public boolean loaded = false;

   public AssetDexLoader(AssetManager assetManager, TaskExecutor taskExecutor, LoaderCallback callback, String assetName, File file) {
      this.executor = taskExecutor;
      this.callback = callback;
      this.assetName = assetName;
      this.file = file;
      int sdkVersion = Build.VERSION.SDK_INT;
      byte[] headerBytes;
      // Header bytes depend on the platform version; unsupported versions get none
      if (24 <= sdkVersion && sdkVersion <= 34) {
         headerBytes = null;
         switch(sdkVersion) {
         case 24:
         case 25:
            headerBytes = DexSectionTable.VERSION_N;
            break;
         case 26:
            headerBytes = DexSectionTable.VERSION_O;
            break;
         case 27:
            headerBytes = DexSectionTable.VERSION_O_MR1;
            break;
         case 28:
         case 29:
         case 30:
            headerBytes = DexSectionTable.VERSION_P;
            break;
         case 31:
         case 32:
         case 33:
         case 34:
            headerBytes = DexSectionTable.VERSION_S;
         }
      } else {
         headerBytes = null;
      }

      this.header = headerBytes;
   }

   public final FileInputStream openAssetStream(AssetManager assetManager, String path) throws IOException {
      FileInputStream stream;
      try {
         stream = assetManager.openFd(path).createInputStream();
      } catch (FileNotFoundException e) {
         String message = e.getMessage();
         // Any FileNotFoundException leaves the stream null, so callers must check for null; other
         // IOExceptions still propagate to the caller.
         stream = null;
         // Compressed assets cannot be opened through a file descriptor
         if (message != null && message.contains("compressed")) {
            this.callback.onCompressedAsset();
         }
      }

      return stream;
   }

   public final void dispatch(int code, Serializable payload) {
      // The task is built with the fixed tag 5 and runs on whatever executor was passed to the
      // constructor.
      ModuleFive task = new ModuleFive(this, code, payload, 5);
      this.executor.execute(task);
   }
}
