// Stand-in for the Play-services Api descriptor (Play services is a host): a named API with the
// component that builds its client and the key that identifies that client.
package api;

import clients.ApiComponent;

public final class Api {
    public final String name;
    public final ApiComponent component;
    public final ClientKey clientKey;

    public Api(String name, ApiComponent component, ClientKey clientKey) {
        this.name = name;
        this.component = component;
        this.clientKey = clientKey;
    }
}
