package com.gallevo.sdk.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads after a prefix ("ZDExecService1", ...), so that the SDK can tell its own
 * executor threads apart (CursorUtil and GallevoHandlerDispatcher match the prefix), and keeps
 * them so that dump() can print their stacks when a shutdown hangs.
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();
    private final List<Thread> threads = new ArrayList<>();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
        synchronized (threads) {
            threads.add(thread);
        }
        return thread;
    }

    public String dump() {
        StringBuilder sb = new StringBuilder();
        synchronized (threads) {
            for (Thread thread : threads) {
                sb.append(thread.getName()).append(' ').append(thread.getState()).append('\n');
                for (StackTraceElement element : thread.getStackTrace()) {
                    sb.append("    at ").append(element).append('\n');
                }
            }
        }
        return sb.toString();
    }
}
