// Stand-in for the builder of the Play-services auth options (Play services is a host): the flag
// starts false and no account name is set.
package options;

public final class AuthParams {
    public final int kind;
    public Object enabled = Boolean.FALSE;
    public Object accountName;

    public AuthParams(int kind) {
        this.kind = kind;
    }
}
