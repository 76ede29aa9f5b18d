/*
 * Collects periodic metrics from a fixed list of modules and forwards local broadcasts to them.
 * The constructor builds the modules and registers with the LocalBroadcastManager for every action
 * string they return from getRequiredPermissions. On each intent, if more than a day has passed
 * since the stored metric timestamp, each module's JSON is saved as an SdkMetric debug item
 * covering that span and the timestamp is advanced; the intent then goes to every module. The
 * stored timestamp lives in GallevoSharedPreferences, where -1 means unset.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleBroadcastReceiver extends GuardedReceiver {
    
    private final Context context;
    private final DataStore dataStore;

    /**
     * Raw list of SensorEventSource from createModules; its order is the order in which metrics
     * are saved and intents delivered.
     */
    private ArrayList modules;

    private final GallevoSharedPreferences database;
    
    private boolean firstRun = true;

    public ModuleBroadcastReceiver(Context context,
        DataStore dataStore) {
        this.context = context;
        this.dataStore = dataStore;
        this.database = GallevoSharedPreferences
                .getInstance(context);
        // Seeding an unset timestamp with now makes the first metric report wait a full day.
        if (database.getLastSdkMetricTimestamp() == -1) {
            database.setLastSdkMetricTimestamp(TimeSource.now());
        }
        this.modules = (ArrayList) createModules(context, dataStore);
        IntentFilter intentFilter = new IntentFilter();
        for (SensorEventSource module : (ArrayList<SensorEventSource>) this.modules) {
            SensorEventSource sensorEventSource = module;
            for (String requiredPermission : sensorEventSource.getRequiredPermissions()) {
                intentFilter.addAction(requiredPermission);
            }
        }
        register(LocalBroadcastManager.getInstance(context), intentFilter);
    }

    /**
     * Twelve modules in fixed order; only ActivityUsageMetricGenerator receives the dataStore.
     */
    public static List<SensorEventSource> createModules(Context context,
        DataStore dataStore) {
        List<SensorEventSource> modules = new ArrayList<>();
        modules.add(new NetworkMetricGenerator(context));
        modules.add(new InDetectionStateMetricGenerator(context));
        modules.add(new ModuleThree(context));
        modules.add(new CpuMetricGenerator(context));
        modules.add(new ActivityUsageMetricGenerator(dataStore));
        modules.add(new ModuleSix(context));
        modules.add(new TSMTransitionMetricGenerator(context));
        modules.add(new DriveResumeMetricGenerator(context));
        modules.add(new PlayApiClientSuspendedMetricGenerator(context));
        modules.add(new PublicApiMetricGenerator(context));
        modules.add(new ModuleTwelve(context));
        modules.add(new GeofenceBreachMetricGenerator(context));
        return modules;
    }

    /**
     * Builds a fresh module list with a null dataStore and calls stop on each; the modules held by
     * any receiver instance are not touched.
     */
    public static void initializeModules(Context context) {
        List<SensorEventSource> modules = createModules(context, null);
        Iterator it = modules.iterator();
        while (it.hasNext()) {
            ((SensorEventSource) it.next()).stop();
        }
    }

    @Override
    public void onIntentReceived(Context context, Intent intent) {
        // Intents are handled only until stop() runs; after that, all of them are ignored.
        if (!firstRun) {
            return;
        }

        final long currTimestamp = TimeSource.now();
        long lastMetricTimestamp = database.getLastSdkMetricTimestamp();
        // Same seeding as in the constructor; the difference is then 0, so this intent reports
        // nothing.
        if (lastMetricTimestamp == -1) {
            lastMetricTimestamp =  currTimestamp;
            database.setLastSdkMetricTimestamp(lastMetricTimestamp);
        }

        // Strictly greater: with the last report at 1,000 ms, an intent at 86,401,000 ms does not
        // report, and one at 86,401,001 ms does.
        if (currTimestamp - lastMetricTimestamp > DateUtils.DAY_IN_MILLIS) {
            for (SensorEventSource source : (ArrayList<SensorEventSource>) this.modules) {
                JSONObject metricJson = source.toJson();
                // Modules returning null JSON produce no item.
                if (metricJson != null) {
                    MetricType metricType = null;

                    metricType = source.getState();


                    // Each item spans lastMetricTimestamp to currTimestamp and carries the
                    // module's metric type value.
                    JSONObject sdkMetricInfo = DebugDataManager.createBaseInfo(
                                    database,
                                    lastMetricTimestamp);

                    try {
                        sdkMetricInfo.put("timestampEnd", currTimestamp);
                        sdkMetricInfo.put("metricType", metricType.value);
                    } catch (JSONException e) {
                        // this should never happen
                    }

                    dataStore.getDebugDataStore().save(
                                    new DebugDataStore.DebugDataItem("SdkMetric", sdkMetricInfo,
                                                    metricJson));
                }
            }
            // Advanced once after the loop, even when no module produced JSON.
            database.setLastSdkMetricTimestamp(currTimestamp);
        }

        // Intent might have come for any module. Try to pass this intent to
        // all of them.
        for (SensorEventSource module : (ArrayList<SensorEventSource>) this.modules) {
            module.handleIntent(intent);
        }
    }


    public void stop() {
        unregister(LocalBroadcastManager.getInstance(context));
        firstRun = false;
    }
}
