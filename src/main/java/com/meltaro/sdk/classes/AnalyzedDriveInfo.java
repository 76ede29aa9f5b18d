package com.meltaro.sdk.classes;

import androidx.annotation.Keep;

/**
 * A drive after Gallevo's analysis; it carries the fields of DriveInfo.
 */
@Keep
public final class AnalyzedDriveInfo extends DriveInfo {
}
