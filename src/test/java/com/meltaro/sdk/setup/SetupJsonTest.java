/*
 * Serializes a SetupRequest with Gson and checks its top-level keys, the nested app info and a
 * round trip back to an equal request. It then parses a sample server body into a SetupResponse
 * and reads one field from each nested object.
 */
package com.meltaro.sdk.setup;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meltaro.sdk.metadata.appinfo.AppInfoPayload;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

/** The setup request and response keep the server's JSON keys through Gson, as SetupTask sends, stores and reads them. */
public class SetupJsonTest {
    @Test
    public void requestAndResponseKeepTheirJsonKeys() {
        Gson gson = new Gson();
        AppInfoPayload app = new AppInfoPayload("2.0.0", "2", "9.1", "15", "android", "com.example", "Pixel", 35, 3600000, "Acme");
        SetupRequest request = new SetupRequest("key", "driver-1", "2.0.0", "ann@example.com", "555", "Ann Lee", app, "dev-1");
        // A JSON tree makes the key names checkable directly.
        JsonObject json = gson.toJsonTree(request).getAsJsonObject();
        // Exactly these eight snake-case keys, no more and no fewer.
        assertEquals(new HashSet<>(Arrays.asList("fm_sdk_key", "driver_id", "sdk_build_version", "email", "phone_number",
                "name", "app_info", "device_id")), json.keySet());
        assertEquals("Pixel", json.getAsJsonObject("app_info").get("model").getAsString());
        // The round trip compares through SetupRequest's equals.
        assertEquals(request, gson.fromJson(gson.toJson(request), SetupRequest.class));

        String body = "{\"refresh_frequency_millis\":60000,\"user_info\":{\"id\":\"u1\",\"login_token\":\"t\"},"
                + "\"company_info\":{\"fm_sdk_key\":\"key\",\"company_name\":\"Acme\",\"fleet_id\":\"f1\"},"
                + "\"telematics_provider\":{\"gallevo\":{\"sdk_key\":\"zk\",\"application_id\":\"a1\"}}}";
        SetupResponse response = gson.fromJson(body, SetupResponse.class);
        // refresh_frequency_millis is read through getRefreshFrequency.
        assertEquals(60000L, response.getRefreshFrequency());
        assertEquals("u1", response.getUserInfo().getUserId());
        assertEquals("f1", response.getCompanyInfo().getFleetId());
        // The nested gallevo sdk_key is read through getZdSdkKey.
        assertEquals("zk", response.getTelematicsProvider().getGallevo().getZdSdkKey());
    }
}
