package app.drive;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.meltaro.sdk.classes.MeltaroErrorCode;
import com.meltaro.sdk.classes.MeltaroOperationResult;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: setup's teardown for an empty driver id or name reports the failure with the message of R.string 2131689535 / 2131689536 (0x7f0f003f / 0x7f0f0040). */
@RunWith(RobolectricTestRunner.class)
public class InvalidDriverCallbackTest {
    @Test
    public void invalidIdAndNameReportTheirMessages() {
        Context context = RuntimeEnvironment.getApplication();
        List<MeltaroOperationResult> results = new ArrayList<>();
        new InvalidDriverIdCallback(context, results::add).onCompletion(MeltaroOperationResult.Success.INSTANCE);
        new InvalidDriverNameCallback(context, results::add).onCompletion(MeltaroOperationResult.Success.INSTANCE);
        MeltaroOperationResult.Failure id = (MeltaroOperationResult.Failure) results.get(0);
        MeltaroOperationResult.Failure name = (MeltaroOperationResult.Failure) results.get(1);
        assertEquals(MeltaroErrorCode.INVALID_DRIVER_ID, id.getError());
        assertEquals(context.getString(com.example.voo_app.R.string.driver_id_invalid_message), id.getErrorMessage());
        assertEquals(MeltaroErrorCode.INVALID_DRIVER_NAME, name.getError());
        assertEquals(context.getString(com.example.voo_app.R.string.driver_name_invalid_message), name.getErrorMessage());
    }
}
