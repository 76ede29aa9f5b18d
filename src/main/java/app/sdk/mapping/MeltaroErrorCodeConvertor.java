/*
 * Turns an integer error code back into a MeltaroErrorCode constant with one static switch and
 * keeps no state.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroErrorCode;

public final class MeltaroErrorCodeConvertor {
    /**
     * The inverse of MeltaroErrorCode.toErrorCode$sdk_release: 1000 to 1003 give their constants,
     * any other code (-1 included) gives MELTARO_SDK_ERROR.
     */
    public static MeltaroErrorCode convertErrorCode(int code) {
        switch (code) {
            case 1000:
                return MeltaroErrorCode.INVALID_DRIVER_NAME;
            case 1001:
                return MeltaroErrorCode.SDK_KEY_NOT_FOUND;
            case 1002:
                return MeltaroErrorCode.FLEET_SIZE_LIMIT_EXCEEDED;
            case 1003:
                return MeltaroErrorCode.DRIVER_DELETED;
            // Unknown codes land here rather than throwing, so every int maps to some constant.
            default:
                return MeltaroErrorCode.MELTARO_SDK_ERROR;
        }
    }
}
