// Stand-in for a renamed class of the Firebase libraries that the code uses in two roles: acquire() and
// release() are the installations' cross-process lock (a file lock in the app's files), and holder is
// the session holder that TaskRunnable's default branch reads.
package o2;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class AuthParams {
    public Object holder;
    private final FileChannel channel;
    private final FileLock fileLock;

    public AuthParams(Object holder) {
        this(holder, null, null);
    }

    private AuthParams(Object holder, FileChannel channel, FileLock fileLock) {
        this.holder = holder;
        this.channel = channel;
        this.fileLock = fileLock;
    }

    /** The lock, or null when it can't be had. */
    public static AuthParams acquire(Context context) {
        FileChannel channel = null;
        try {
            channel = new RandomAccessFile(new File(context.getFilesDir(), "installations.lock"), "rw").getChannel();
            return new AuthParams(null, channel, channel.lock());
        } catch (IOException | RuntimeException e) {
            try {
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    public void release() {
        try {
            fileLock.release();
            channel.close();
        } catch (IOException ignored) {
        }
    }
}
