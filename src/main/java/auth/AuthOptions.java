/*
 * Option values for an Api, read out of an AuthParams holder and compared by value.
 */
package auth;

import java.util.Arrays;

import api.ApiOptions;
import options.AuthParams;
import runtime.KotlinIntrinsics;

public class AuthOptions implements ApiOptions {
    public static final AuthOptions DEFAULT = new AuthOptions(new AuthParams(12));
    public final boolean enabled;
    public final String accountName;

    public AuthOptions(AuthParams params) {
        // The casts unbox the params fields, so a null enabled value throws NullPointerException
        // here.
        this.enabled = (Boolean) params.enabled;
        this.accountName = (String) params.accountName;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AuthOptions)) {
            return false;
        }
        AuthOptions other = (AuthOptions) obj;
        other.getClass();
        // The first term compares two nulls and is always true, so equality rests on enabled and
        // accountName alone; hashCode hashes a matching constant null slot, so equal objects still
        // get equal hashes.
        return KotlinIntrinsics.areEqual(null, null) && this.enabled == other.enabled && KotlinIntrinsics.areEqual(this.accountName, other.accountName);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{null, Boolean.valueOf(this.enabled), this.accountName});
    }
}
