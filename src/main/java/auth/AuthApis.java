/*
 * Builds, once at class load, three Api descriptors and one ProxyClient that the rest of the
 * program reads as constants. Each Api gets a name string, its own ApiComponent numbered 1, 2 or
 * 3, and a fresh ClientKey, so no two descriptors share a component or a key.
 */
package auth;

import api.Api;
import api.ClientKey;
import clients.ApiComponent;
import proxy.ProxyClient;

public abstract class AuthApis {
    public static final Api CREDENTIALS_API;
    public static final Api GOOGLE_SIGN_IN_API;
    public static final ProxyClient PROXY_CLIENT;
    public static final Api PROXY_API;
    static {
        ClientKey clientKeyA = new ClientKey();
        ClientKey clientKeyA2 = new ClientKey();
        ApiComponent apiComponent = new ApiComponent(1);
        ApiComponent apiComponent2 = new ApiComponent(2);
        CREDENTIALS_API = new Api("Auth.CREDENTIALS_API", apiComponent, clientKeyA);
        GOOGLE_SIGN_IN_API = new Api("Auth.GOOGLE_SIGN_IN_API", apiComponent2, clientKeyA2);
        PROXY_CLIENT = new ProxyClient();
        ClientKey clientKeyA3 = new ClientKey();
        ApiComponent apiComponent3 = new ApiComponent(3);
        PROXY_API = new Api("Auth.PROXY_API", apiComponent3, clientKeyA3);
    }
}
