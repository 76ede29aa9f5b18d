package com.gallevo.sdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoDriveType;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.GallevoRegion;
import com.gallevo.sdk.GallevoVehicleType;
import com.gallevo.sdk.data.Trip;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GallevoUtils {
    public static int toVehicleTypeValue(GallevoVehicleType vehicleType) {
        // Only CAR and MOTORCYCLE map; any other value throws, and a null vehicleType throws
        // NullPointerException from the switch.
        switch (vehicleType) {
            case CAR:
                return VehicleType.Car.getValue();
            case MOTORCYCLE:
                return VehicleType.Motorcycle.getValue();
        }

        throw new IllegalArgumentException("Unknown GallevoVehicleType: " + vehicleType);
    }

    public static Handler createMainHandler() {
        Looper looper;
        // Uses the calling thread's looper when it has one, so the handler runs there; otherwise
        // the main thread.
        if (Looper.myLooper() != null) {
            looper = Looper.myLooper();
        } else {
            looper = Looper.getMainLooper();
        }

        return new Handler(looper);
    }

    public static GallevoDriveType toDriveType(Trip trip) {
        // An invalid trip is INVALID whatever its type.
        if (!trip.isValid) {
            return GallevoDriveType.INVALID;
        }
        TripType tripTypeV2 = trip.tripTypeV2;
        // These trip types count as NON_DRIVING; every other valid type, including null, is a
        // DRIVE.
        if (tripTypeV2 == TripType.Bicycle ||
                tripTypeV2 == TripType.Transit ||
                tripTypeV2 == TripType.OffRoad ||
                tripTypeV2 == TripType.Bus ||
                tripTypeV2 == TripType.HighSpeedVehicle) {
            return GallevoDriveType.NON_DRIVING;
        }
        return GallevoDriveType.DRIVE;
    }

    private static byte[] regionBytes(GallevoRegion gallevoRegion) {
        String region;
        switch (gallevoRegion) {
            case US:
                region = "";
                break;
            case EU:
                region = "eu";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + gallevoRegion);
        }
        return region.getBytes(StandardCharsets.UTF_8);
    }

    public static GallevoVehicleType vehicleTypeFromValue(int value) {
        VehicleType vehicleType = VehicleType.findByValue(value);
        if (vehicleType == null) {
            throw new IllegalArgumentException("Unexpected VehicleType value " + value);
        }

        // Any known value other than Motorcycle maps to CAR.
        switch (vehicleType) {
            case Motorcycle:
                return GallevoVehicleType.MOTORCYCLE;
            case Car:
            default:
                return GallevoVehicleType.CAR;
        }
    }

    public static GallevoAuthenticateResponse authenticate(
            Context context, GallevoConfiguration gallevoConfiguration, String androidId) {

        SdkApiClient.AuthResult response =
                SdkApiClient.authenticate(
                        context,
                        gallevoConfiguration.getSdkKey(),
                        gallevoConfiguration.getDriverId(),
                        androidId,
                        gallevoConfiguration.getDriverAttributes().getServiceLevel(),
                        gallevoConfiguration.getRegion());

        // Errors are logged only for the region and key statuses when there is no body; the
        // response is returned either way.
        if (response.body == null) {
            if (AuthStatus.REGION_UNSUPPORTED == response.status) {
                GallevoLogger.logError(
                    "PublicAPIUtility",
                    "getAuthenticateSDKResponse",
                    "Region is not supported for this account."
                );
            }

            if (AuthStatus.INVALID_SDK_KEY == response.status) {
                GallevoLogger.logError(
                    "PublicAPIUtility",
                    "getAuthenticateSDKResponse",
                    "Failed to verify examplecorp api key."
                );
            }
        }

        GallevoAuthenticateResponse result = new GallevoAuthenticateResponse(response.body, response.status);
        // Marked as a network response even when authentication failed.
        result.isNetworkResponse = true;
        return result;
    }

    /**
     * Returns the sdkVersion
     * @return sdkVersion used by the SDK.
     */
    public static String sdkVersion() {
        // The "-HMS" suffix is added whenever a service manager factory is set.
        return (SdkManager.getServiceManagerFactory() != null) ?
                StringConcat.concat("android-10.0.0", "-HMS") : "android-10.0.0";
    }

    /**
     * The host is a setting, the system property "server.baseUrl" (this machine's stand-in server, see the
     * README); the EU region's host is its "/eu" path.
     */
    public static String baseUrl(GallevoRegion gallevoRegion) {
        String host = System.getProperty("server.baseUrl", "https://127.0.0.1:8443");
        switch (gallevoRegion) {
            case US:
                return host;
            case EU:
                return host + "/eu";
            default:
                throw new IllegalStateException("Unexpected value: " + gallevoRegion);
        }
    }

    /**
     * Compute the driver id locally as a hash of the given values and the region.
     */
    public static String computeDriverId(String sdkKey, String driverFirstName,
                                         String driverLastName, String driverPhoneNumber, GallevoRegion region) {
        try {
            // The digest input is first name, last name, phone number, sdk key and region bytes,
            // in that order and with no separators; changing the order or any input changes the
            // id. Null arguments throw NullPointerException.
            MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
            sha1Digest.update(driverFirstName.getBytes(StandardCharsets.UTF_8));
            sha1Digest.update(driverLastName.getBytes(StandardCharsets.UTF_8));
            sha1Digest.update(driverPhoneNumber.getBytes(StandardCharsets.UTF_8));
            sha1Digest.update(sdkKey.getBytes(StandardCharsets.UTF_8));
            sha1Digest.update(regionBytes(region));

            byte[] hashBytes = sha1Digest.digest();
            // Only the first 9 of the 20 SHA-1 bytes are encoded, giving a 12-character URL-safe
            // id.
            String hash = Base64.encodeToString(hashBytes, 0, 9,
                    Base64.URL_SAFE | Base64.NO_WRAP);
            return hash.replaceAll("=", "-");
        } catch (NoSuchAlgorithmException e) {
            GallevoLogger.logDebugTagged("PublicAPIUtility",
                    "computeDriverId",
                    Gallevo.class.getName() + ":Invalid algorithm for computing digest", e);
            // Returns null when SHA1 is unavailable.
            return null;
        }
    }

    /**
     * utility function to log the error result if any
     */
    public static void maybeLogResult(GallevoOperationResult result) {
        if (!result.isSuccess()) {
            GallevoLogger.logError(
                "PublicAPIUtility",
                "maybeLogResultForUser",
                result.getErrorMessage());
        }
    }

    public static boolean isSameConfiguration(GallevoConfiguration configuration1,
                                             GallevoConfiguration configuration2) {
        // Two configurations match only when sdk key, driver id, service level and vehicle type
        // are all equal; other settings are not compared.
        if (configuration1 == null || configuration2 == null) {
            // invalid. Trivially false
            return false;
        }

        if (!configuration1.getSdkKey().equals(configuration2.getSdkKey())) {
            return false;
        }

        if (!configuration1.getDriverId().equals(configuration2.getDriverId())) {
            return false;
        }

        if (!configuration2.getDriverAttributes().getServiceLevel().equals(
                configuration1.getDriverAttributes().getServiceLevel())) {
            return false;
        }

        if (configuration2.getDriverAttributes().getVehicleType() !=
                configuration1.getDriverAttributes().getVehicleType()) {
            return false;
        }

        return true;
    }

    /**
     * Children are deleted first, depth first, and their results are ignored; the return value
     * says only whether this file itself was deleted. listFiles returns null for a plain file,
     * which skips the loop.
     */
    public static boolean deleteRecursively(File file) {
        File[] childFiles = file.listFiles();
        if (childFiles != null) {
            for (File childFile : childFiles) {
                deleteRecursively(childFile);
            }
        }
        return file.delete();
    }

    public static boolean isValidIdentifier(String id) {
        if (id == null)
            return false;
        if ("".equals(id))
            return false;
        // Rejects any id containing a question mark, space, backslash, ampersand, slash,
        // semicolon, hash or newline.
        if (id.matches(".*[? \\\\&/;#\n]+.*"))
            return false;
        return true;
    }
}
