// Stand-in for the Play-services client builders of the auth APIs (Play services is a host): kind 1
// credentials, 2 sign-in, 3 auth proxy. Nothing here builds clients.
package clients;

public final class ApiComponent {
    public final int kind;

    public ApiComponent(int kind) {
        this.kind = kind;
    }
}
