/*
 * File and stream helpers for SDK storage. They size a file tree recursively and read a whole
 * stream as UTF-8 text or bytes. They also overwrite a file with bytes, run a callback against a
 * buffered writer, locate the SDK directory and delete files by name prefix. Each stream helper
 * closes the stream it is given, on success and on failure, through CloseableKt.closeFinally,
 * which attaches a close failure to the original error as suppressed.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class StorageUtil {

  /**
   * A directory's size is the sum of every file beneath it, and a directory whose listing returns
   * null counts as 0. A path that does not exist throws, including a child removed between the
   * listing and its own call.
   */
  public static final long sizeOf(File file) {
    Intrinsics.checkNotNullParameter(file, "file");
    long result = 0;
    if (!file.exists()) {
      throw new IllegalArgumentException(file + " does not exist");
    } else if (file.isDirectory()) {
      File[] files = file.listFiles();
      if (files != null) {
        int index = 0;

        for (int lastIndex = files.length - 1; index <= lastIndex; index++) {
          File child = files[index];
          Intrinsics.checkNotNullExpressionValue(child, "files[index]");
          result += sizeOf(child);
          // an overflowed sum is capped
          if (result < 0L) {
            return Long.MAX_VALUE;
          }
        }

        return result;
      } else {
        return 0;
      }
    } else {
      return file.length();
    }
  }

  /**
   * Consumes the stream to its end in 8192-char chunks, decoding UTF-8, and closes it, so callers
   * cannot reuse it.
   */
  public static final String readText(InputStream inputStream) throws IOException
  {
    Intrinsics.checkNotNullParameter(inputStream, "<this>");

    String text;
    try {
      Reader reader = new InputStreamReader(inputStream, Charsets.UTF_8);
      StringWriter writer = new StringWriter();
      char[] buffer = new char[8192];

      while(true) {
        int rc = reader.read(buffer);
        if (rc < 0) {
          break;
        }
        writer.write(buffer, 0, rc);
      }

      text = writer.toString();
      Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
    } catch (Throwable e) {
      try {
        throw e;
      } finally {
        CloseableKt.closeFinally(inputStream, e);
      }
    }

    CloseableKt.closeFinally(inputStream, null);
    return text;
  }

  /**
   * Only builds the path under the app's files directory; the directory is not created here.
   */
  public static final File getSdkDirectory(Context context) {
    Intrinsics.checkNotNullParameter(context, "<this>");
    File rootDir = context.getFilesDir();
    File sdkDir = new File(rootDir, "com.gallevo.sdk");
    return sdkDir;
  }

  public static final void deleteFilesWithPrefix(File file, String prefix) {
    Intrinsics.checkNotNullParameter(file, "<this>");
    // A null or empty prefix returns without deleting anything.
    if (prefix != null && prefix.length() != 0) {
      if (file.isDirectory()) {
        File[] files = file.listFiles();
        if (files != null) {
          int count = files.length;

          for (int index = 0; index < count; ++index) {
            File child = files[index];
            // Only regular files directly in this directory are removed, leaving subdirectories
            // and their contents; matching is case-sensitive.
            if (child.isFile()) {
              String name = child.getName();
              Intrinsics.checkNotNullExpressionValue(name, "file.name");
              if (StringsKt.startsWith(name, prefix, false)) {
                boolean isDeleted = child.delete();
                // A failed delete is logged, and the loop goes on with the next file.
                if (!isDeleted) {
                  GallevoLogger.logDebugTagged(
                          "FileIOUtil",
                          "deleteFileWithPrefix",
                          "Deletion failed for file: " + child.getName());
                }
              }
            }
          }
        }
      }
    }

  }

  public static final void writeBytes(File file, byte[] content) throws IOException {
    try {
      Intrinsics.checkNotNullParameter(file, "<this>");
      Intrinsics.checkNotNullParameter(content, "content");
      // Opened with append false, so any existing content is replaced.
      FileOutputStream outputStream = new FileOutputStream(file, false);

      try {
        outputStream.write(content);
        outputStream.flush();
      } catch (Throwable e) {

        try {
          throw e;
        } finally {
          CloseableKt.closeFinally(outputStream, e);
        }
      }

      CloseableKt.closeFinally(outputStream, (Throwable)null);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  public static final void withBufferedWriter(Writer writer, WriterCallback  writerCallback) throws IOException
  {
    Intrinsics.checkNotNullParameter(writer, "<this>");
    Intrinsics.checkNotNullParameter(writerCallback, "writerCallback");
    // Closing the BufferedWriter also closes the writer passed in, so the caller's writer cannot
    // be used afterwards.
    BufferedWriter bufferedWriter = new BufferedWriter(writer);

    try {
      writerCallback.write(bufferedWriter);
      bufferedWriter.flush();
    } catch (Throwable e) {

      try {
        throw e;
      } finally {
        CloseableKt.closeFinally(bufferedWriter, e);
      }
    }

    CloseableKt.closeFinally(bufferedWriter, (Throwable)null);
  }

  public static final byte[] readBytes(InputStream inputStream) throws IOException
  {
    Intrinsics.checkNotNullParameter(inputStream, "<this>");
    byte[] bytes;
    try {
      // available() only sizes the initial buffer; the loop reads to end of stream whatever it
      // reports.
      int bufferSize = Math.max(8192, inputStream.available());
      ByteArrayOutputStream bufStream = new ByteArrayOutputStream(bufferSize);
      byte[] buffer =  new byte[8192];
      while(true) {
        int rc = inputStream.read(buffer);
        if (rc < 0) {
          break;
        }
        bufStream.write(buffer, 0, rc);
      }

      bytes = bufStream.toByteArray();
      Intrinsics.checkNotNullExpressionValue(bytes, "toByteArray(...)");
    } catch (Throwable e) {
      try {
        throw e;
      } finally {
        CloseableKt.closeFinally(inputStream, e);
      }
    }

    CloseableKt.closeFinally(inputStream, null);
    return bytes;
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
