// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// a task-based API client (also called j3.h_2): each enqueued call runs at once against this
// stand-in and its task is complete when handed back.
package googleapi;

import android.app.Activity;
import android.content.Context;

import calls.TaskBuilder;
import tasks.Task;

public class ApiClient {
    protected final Context context;
    /** The attribution tag handed on with requests. */
    public final String b;

    public ApiClient(Context context, Activity activity, Api api, ApiOptions options, Settings settings) {
        this.context = context.getApplicationContext();
        this.b = null;
    }

    public Task enqueue(int kind, TaskBuilder call) {
        try {
            return Task.forResult(call.method.run());
        } catch (Exception e) {
            return Task.forException(e);
        }
    }
}
