/*
 * Delivers Intents to receivers inside this process without going through the system.
 * registerReceiver indexes each receiver both by receiver and by every action of its filter.
 * sendBroadcast looks up the intent's action, checks each candidate filter, queues the matches and
 * posts a message to a handler, whose looper later runs deliverPending to call onReceive. The
 * monitor of receiversByFilter guards both indexes and the pending queue, and onReceive is called
 * only after that lock is released.
 */
package com.gallevo.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

/**
 * Helper to register for and send broadcasts of Intents to local objects
 * within your process.
 */
public final class LocalBroadcastManager {

    private final Context appContext;
    private final Handler handler;
    /**
     * Keyed by receiver, not by filter: it holds every filter each receiver registered with, so
     * unregisterReceiver can find which action lists to clean.
     */
    private final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receiversByFilter;
    /**
     * One ReceiverRecord is created per registerReceiver call and shared by the lists of all
     * actions in that filter.
     */
    private final HashMap<String, ArrayList<ReceiverRecord>> receiversByAction;
    /**
     * Broadcasts matched but not yet delivered. sendBroadcast fills it and deliverPending empties
     * it, both under the receiversByFilter lock.
     */
    private final ArrayList<BroadcastRecord> pendingBroadcasts;

    private static final Object lock = new Object();

    /**
     * Created lazily under lock, once per process.
     */
    private static LocalBroadcastManager instance = null;

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Only the application context is kept, so the singleton does not hold on to a
                // shorter-lived context.
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    private LocalBroadcastManager(Context context) {
        receiversByFilter = new HashMap<BroadcastReceiver, ArrayList<IntentFilter>>();
        receiversByAction = new HashMap<String, ArrayList<ReceiverRecord>>();
        pendingBroadcasts = new ArrayList<BroadcastRecord>();
        appContext = context;
        // Receivers run on the thread of the ThreadHandlers looper, not on the sender's thread.
        // Message 1 means pending broadcasts are waiting.
        handler = new Handler(ThreadHandlers.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        super.handleMessage(msg);
                        break;
                    case 1:
                        deliverPending(LocalBroadcastManager.this);
                        break;
                }
            }
        };
    }

    /**
     * Unregister a previously registered BroadcastReceiver.  <em>All</em>
     * filters that have been registered for this BroadcastReceiver will be
     * removed.
     *
     * @param receiver The BroadcastReceiver to unregister.
     * @see #registerReceiver
     */
    public final void unregisterReceiver(GuardedReceiver receiver) {
        synchronized (receiversByFilter) {
            // Removes every filter of this receiver at once, and a receiver that was never
            // registered returns with nothing changed.
            ArrayList<IntentFilter> filters = receiversByFilter.remove(receiver);
            if (filters == null) return;
            for (int i = 0; i < filters.size(); i++) {
                IntentFilter filter = filters.get(i);
                for (int j = 0; j < filter.countActions(); j++) {
                    String action = filter.getAction(j);
                    ArrayList<ReceiverRecord> receivers = receiversByAction.get(action);
                    if (receivers != null) {
                        for (int k = 0; k < receivers.size(); k++) {
                            // Compares by identity. After a removal k is stepped back so the
                            // element that shifted into slot k is checked too.
                            if (receivers.get(k).receiver == receiver) {
                                receivers.remove(k);
                                k--;
                            }
                        }
                        // Empty action lists are dropped so a later sendBroadcast for that action
                        // finds no entry and returns false.
                        if (receivers.size() <= 0) {
                            receiversByAction.remove(action);
                        }
                    }
                }
            }
        }
    }

    /**
     * Register a receiver for any local broadcasts that match the given IntentFilter.
     *
     * @param receiver The BroadcastReceiver to handle the broadcast.
     * @param filter The IntentFilter to register
     * @see #unregisterReceiver
     */
    public final void registerReceiver(GuardedReceiver receiver, IntentFilter filter) {
        synchronized (receiversByFilter) {
            ReceiverRecord receiverRecord = new ReceiverRecord(filter, receiver);
            // There is no duplicate check: registering the same receiver and filter twice adds two
            // records, so each matching broadcast reaches it twice. A filter with no actions is
            // stored but can never match.
            ArrayList<IntentFilter> intentFilters = receiversByFilter.get(receiver);
            if (intentFilters == null) {
                intentFilters = new ArrayList<IntentFilter>(1);
                receiversByFilter.put(receiver, intentFilters);
            }
            intentFilters.add(filter);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> receivers = receiversByAction.get(action);
                if (receivers == null) {
                    receivers = new ArrayList<ReceiverRecord>(1);
                    receiversByAction.put(action, receivers);
                }
                receivers.add(receiverRecord);
            }
        }
    }

    /**
     * Broadcast the given intent to all interested BroadcastReceivers.  This
     * call is asynchronous; it returns immediately, and you will continue
     * executing while the receivers are run.
     *
     * @param intent The Intent to broadcast; all receivers matching this
     *     Intent will receive the broadcast.
     * @return whether any receiver matched the intent
     * @see #registerReceiver
     */
    public final boolean sendBroadcast(Intent intent) {
        synchronized (receiversByFilter) {
            String action = intent.getAction();
            String resolvedType = intent.resolveTypeIfNeeded(appContext.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            boolean flag = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (flag) {
                intent.toString();
            }
            ArrayList<ReceiverRecord> entries =
                    receiversByAction.get(intent.getAction());
            if (entries != null) {
                if (flag) {
                    entries.toString();
                }
                ArrayList<ReceiverRecord> receivers = null;
                for (int i = 0; i < entries.size(); i++) {
                    ReceiverRecord receiver = entries.get(i);
                    if (flag) {
                        Objects.toString(receiver.filter);
                    }
                    // A filter that lists the same action twice puts its record twice in that
                    // action's list. The flag makes the second copy skip, so one intent reaches
                    // the record once.
                    if (receiver.scheduled) continue; // Already added for this intent
                    int reason = receiver.filter.match(action, resolvedType, scheme, data, categories, "LocalBroadcastManager");
                    // IntentFilter.match returns a negative value when the intent does not match.
                    if (reason >= 0) {
                        if (flag) {
                            Integer.toHexString(reason);
                        }
                        if (receivers == null) {
                            receivers = new ArrayList<ReceiverRecord>();
                        }
                        receivers.add(receiver);
                        receiver.scheduled = true;
                    }
                }
                if (receivers != null) {
                    // Flags are cleared before returning so the next broadcast can select these
                    // records again.
                    for (int i = 0; i < receivers.size(); i++) {
                        receivers.get(i).scheduled = false;
                    }
                    pendingBroadcasts.add(new BroadcastRecord(intent, receivers));
                    // At most one delivery message is queued, and every broadcast sent before it
                    // runs is drained in that one pass.
                    if (!handler.hasMessages(1)) {
                        handler.sendEmptyMessage(1);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Takes the whole queue and clears it under the lock, then calls onReceive outside the lock,
     * so a receiver can register, unregister or send without blocking on it. The loop repeats to
     * deliver anything queued in the meantime and returns once the queue is empty. A receiver
     * captured at send time still gets the intent even if it was unregistered before delivery.
     */
    public static void deliverPending(LocalBroadcastManager mgr) {
        BroadcastRecord[] brs;
        while (true) {
            synchronized (mgr.receiversByFilter) {
                int N = mgr.pendingBroadcasts.size();
                if (N <= 0) {
                    return;
                }
                brs = new BroadcastRecord[N];
                mgr.pendingBroadcasts.toArray(brs);
                mgr.pendingBroadcasts.clear();
            }
            for (BroadcastRecord br : brs) {
                for (int i = 0; i < br.receivers.size(); i++) {
                    br.receivers.get(i).receiver.onReceive(mgr.appContext, br.intent);
                }
            }
        }
    }

    public static final class BroadcastRecord {
        final Intent intent;
        final ArrayList<ReceiverRecord> receivers;

        public BroadcastRecord(Intent _intent, ArrayList<ReceiverRecord> _receivers) {
            intent = _intent;
            receivers = _receivers;
        }
    }

    public static final class ReceiverRecord {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        /**
         * Set only while one sendBroadcast call is collecting matches, and reset before that call
         * returns.
         */
        boolean scheduled;

        public ReceiverRecord(IntentFilter _filter, BroadcastReceiver _receiver) {
            filter = _filter;
            receiver = _receiver;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(128);
            builder.append("Receiver{");
            builder.append(receiver);
            builder.append(" filter=");
            builder.append(filter);
            builder.append("}");
            return builder.toString();
        }
    }
}
