package callbacks;

import android.os.Handler;
import android.os.Looper;

import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.classes.MeltaroScannedBeaconInfo;
import com.meltaro.sdk.classes.OperationResultConverter;
import com.gallevo.sdk.GallevoBeaconScanCallback;
import com.gallevo.sdk.GallevoOperationCallback;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.GallevoScannedBeaconInfo;
import com.gallevo.sdk.GallevoVehicleTaggingOperationResult;

import emojicompat.EmojiDispatchTask;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;
import mapping.ScannedBeaconInfoConvertor;

/**
 * Hands a Gallevo answer on to the Meltaro callback it wraps, chosen by kind: 25 converts an
 * operation result for a MeltaroOperationCallback (which may be null), 24 converts a beacon scan
 * for a MeltaroBeaconScanCallback.
 */
public final class GallevoCallback implements GallevoOperationCallback, GallevoBeaconScanCallback {
    public final int kind;
    public final Object callback;

    public GallevoCallback(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onCompletion(GallevoOperationResult result) {
        if (this.callback != null) {
            ((MeltaroOperationCallback) this.callback).onCompletion(OperationResultConverter.convertOperationResult(result));
        }
    }

    /**
     * The converted beacons and result reach the Meltaro callback on the main thread
     * (EmojiDispatchTask case 18).
     */
    @Override
    public final void onComplete(GallevoVehicleTaggingOperationResult result, List<GallevoScannedBeaconInfo> beacons) {
        // Gallevo gives no list with an error result; the Meltaro callback then gets null too.
        Ref.ObjectRef beaconList = new Ref.ObjectRef();
        if (beacons != null) {
            List<MeltaroScannedBeaconInfo> converted = new ArrayList<>();
            for (GallevoScannedBeaconInfo beacon : beacons) {
                converted.add(ScannedBeaconInfoConvertor.convertScannedBeaconInfo(beacon));
            }
            beaconList.element = converted;
        }
        new Handler(Looper.getMainLooper()).post(new EmojiDispatchTask(this.callback, result, beaconList, 18));
    }
}
