package app.sdk.mapping;

import static org.junit.Assert.assertEquals;

import com.meltaro.sdk.classes.MeltaroErrorCode;
import org.junit.Test;

/** A setup error's numeric code (MainThreadTask kind 28) turns back into the constant that carries it; any other code is MELTARO_SDK_ERROR. */
public class MeltaroErrorCodeConvertorTest {
    @Test
    public void numberedCodesMapBackElseSdkError() {
        for (MeltaroErrorCode code : new MeltaroErrorCode[] {MeltaroErrorCode.INVALID_DRIVER_NAME,
                MeltaroErrorCode.SDK_KEY_NOT_FOUND, MeltaroErrorCode.FLEET_SIZE_LIMIT_EXCEEDED, MeltaroErrorCode.DRIVER_DELETED}) {
            assertEquals(code, MeltaroErrorCodeConvertor.convertErrorCode(code.toErrorCode$sdk_release()));
        }
        assertEquals(MeltaroErrorCode.MELTARO_SDK_ERROR, MeltaroErrorCodeConvertor.convertErrorCode(-1));
        assertEquals(MeltaroErrorCode.MELTARO_SDK_ERROR, MeltaroErrorCodeConvertor.convertErrorCode(1004));
    }
}
