package installations;

import F4.InstallationResponseCode;
import F4.TokenResponseCode;

/**
 * Maps enum ordinals to case numbers for switches; unmapped constants stay 0. Each store is
 * wrapped so that a constant missing at runtime is skipped instead of failing class
 * initialisation.
 */
public abstract class EnumMappings {
    public static final int[] $SwitchMap$F4$TokenResponseCode = new int[TokenResponseCode.values().length];
    public static final int[] $SwitchMap$F4$InstallationResponseCode;

    static {
        try {
            $SwitchMap$F4$TokenResponseCode[TokenResponseCode.OK.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$F4$TokenResponseCode[TokenResponseCode.BAD_CONFIG.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$F4$TokenResponseCode[TokenResponseCode.AUTH_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $SwitchMap$F4$InstallationResponseCode = new int[InstallationResponseCode.values().length];
        try {
            $SwitchMap$F4$InstallationResponseCode[InstallationResponseCode.OK.ordinal()] = 1;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            $SwitchMap$F4$InstallationResponseCode[InstallationResponseCode.BAD_CONFIG.ordinal()] = 2;
        } catch (NoSuchFieldError unused5) {
        }
    }
}
