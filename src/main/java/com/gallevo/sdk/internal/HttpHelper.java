/*
 * Sends the SDK's HTTP requests to the backend and reports each outcome as a DownloadResponse. The
 * static entry points all delegate to one shared SdkHttpFunctionProvider: GETs go through
 * HttpsURLConnection, while POSTs and file uploads go through a single reused OkHttpClient. Each
 * request gets a common header set from RequestHeaders, built from the SDK key, device and app
 * details and a driver id. When a response body is read, readResponse turns it into a
 * DownloadResponse and broadcasts a NetworkEvent with timing and byte counts. Network failures and
 * a manifest flag that disables uploads are reported through the status codes 98 and 99 rather
 * than thrown.
 */
package com.gallevo.sdk.internal;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gallevo.sdk.GallevoRegion;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpHelper {
  /**
   * Every static method below uses this one instance, so they all share its OkHttpClient and that
   * client's connection pool.
   */
  private static SdkHttpFunctionProvider sdkProvider = new SdkHttpFunctionProvider();

  /**
   * Passes a null region, so the base URL comes from the region in the stored configuration, and
   * X-User-Id falls back to the stored driver id.
   */
  public static DownloadResponse fetchBusinessHours(Context context, String uri, String sdkKey) {
    return sdkProvider.get(
        "businessHours",
        context,
        uri,
        sdkKey,
        null,
        null);
  }

  /**
   * Sends driverId as an extra X-User-Id header, so the stored driver id is not looked up. "auth"
   * is the only data type still sent when uploads are disabled.
   */
  public static DownloadResponse authenticate(
      Context context, String uri, String sdkKey, String driverId, GallevoRegion region) {

    return sdkProvider.get(
        "auth",
        context,
        uri,
        sdkKey,
        Headers.of(RequestHeaders.X_USER_ID_HEADER, driverId),
        region);
  }

  /**
   * The 60_000 ms timeout replaces the client's 20 s default for the connect, read and write
   * phases and also sets an overall call limit for this upload.
   */
  public static DownloadResponse uploadTripSummarySensors(
      Context context, String payload, String sdkKey, Headers extraHeaders) {

    return sdkProvider.doPost(
        "tripSummarySensorJoin",
        context,
        "/sdk/v1/upload_data",
        payload,
        sdkKey,
        extraHeaders,
        60_000);
  }

  public static DownloadResponse sendRequest(
      String dataType, Context context, String urlString, String sdkKey, Headers extraHeaders) {
    return sdkProvider.get(dataType, context, urlString, sdkKey, extraHeaders, null);
  }

  /**
   * The JSONObject is serialized with toString() and sent with the client's default 20 s timeouts.
   */
  public static DownloadResponse sendJson(
      String dataType,
      Context context,
      String uri,
      JSONObject jsonString,
      String sdkKey) {
    return sdkProvider.doPost(dataType, context, uri, jsonString, sdkKey, null, null);
  }

  /**
   * Sends the array as uncompressed JSON (encoding_format=json). A null timeoutMs keeps the
   * default client, while postLog sends gzip-compressed text to the same path.
   */
  public static DownloadResponse postDebugData(
      String dataType,
      Context context,
      JSONArray logArray,
      String sdkKey,
      Integer timeoutMs) {
    return sdkProvider.doPost(dataType, context, "/v1/debug_data?encoding_format=json", logArray,
        sdkKey, null, timeoutMs);
  }

  public static HashMap<String, String> getHeaders(Context applicationContext) {
    return RequestHeaders.buildHeaders(applicationContext);
  }

  public static boolean uploadFile(
      Context context, File file, String uri, String sdkKey, String driverId,
      GallevoRegion region) {
    return sdkProvider.uploadFile(context, file, uri, sdkKey, driverId, region);
  }

  public static DownloadResponse postLog(Context applicationContext, String logString,
      String sdkKey) {
    return sdkProvider.postLog(applicationContext, logString, sdkKey);
  }

  /**
   * Result codes 98 and 99 lie below the 100–599 range of HTTP statuses, so callers can tell them
   * apart from real server responses in DownloadResponse.
   */
  public static final class SdkHttpFunctionProvider {
    private static final String TAG = "HTTPHelperFunctions$SdkHttpFunctionProvider";
    /**
     * One 20 s limit is used for each phase of the shared OkHttp client and for the connect and
     * read timeouts of HttpsURLConnection in get.
     */
    private static final long HTTP_REQUEST_TIMEOUT_MS = 20_000L;
    private static final int STATUS_CODE_NETWORK_ERROR = 98;
    private static final int STATUS_CODE_UPLOAD_DISABLED = 99;

    private OkHttpClient client;

    public SdkHttpFunctionProvider() {
      OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
      builder.connectTimeout(HTTP_REQUEST_TIMEOUT_MS, MILLISECONDS);
      builder.readTimeout(HTTP_REQUEST_TIMEOUT_MS, MILLISECONDS);
      builder.writeTimeout(HTTP_REQUEST_TIMEOUT_MS, MILLISECONDS);
      client = builder.build();
    }

    /**
     * method is a data-type label used only for logging, for the upload-disabled exemption and for
     * the NetworkEvent; the HTTP verb is always GET. Returns 99 when uploads are disabled, 98 on
     * any IOException, and otherwise the server status together with the body read by
     * readResponse.
     */
    public final DownloadResponse get(String method, Context context, String uri, String sdkKey,
        Headers extraHeaders, GallevoRegion region) {
      URL url;
      if (ManifestFlags.isUploadDisabled(context) && !method.equals("auth")) {
        // Uploads are disabled; only the auth request still goes out.
        return new DownloadResponse(STATUS_CODE_UPLOAD_DISABLED, null, null);
      }

      HttpsURLConnection urlConnection = null;
      try {
        // The elapsed time covers URL building, connecting and the wait for the status line;
        // reading the body is not included.
        long startTime = TimeSource.now();

        // An explicit region overrides the region in the stored configuration.
        if (region != null) {
          url = new URL(GallevoUtils.baseUrl(region) + uri);
        } else {
          url = new URL(getBaseUrl(context) + uri);
        }
        GallevoLogger.logDebugTagged(TAG, "get", "Network call to url: %s", url.toString());
        urlConnection = (HttpsURLConnection) url.openConnection();
        // Headers must be set before getResponseCode, because that call opens the connection and
        // sends the request.
        RequestHeaders.applyHeaders(context, urlConnection, sdkKey, extraHeaders);

        urlConnection.setConnectTimeout((int) HTTP_REQUEST_TIMEOUT_MS);
        urlConnection.setReadTimeout((int) HTTP_REQUEST_TIMEOUT_MS);

        int statusCode = urlConnection.getResponseCode();
        long elapsedTimeMillis = TimeSource.now() - startTime;

        InputStream input;
        // Only exactly 200 is read from the input stream. Any other status, including 204, uses
        // the error stream; when that is null, an empty stream gives readResponse a zero-length
        // error body instead of null.
        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
          input = urlConnection.getInputStream();
        } else {
          input = urlConnection.getErrorStream();
          if (input == null) {
            input = new ByteArrayInputStream(new byte[0]);
          }
        }
        // try-with-resources closes the stream before the finally block disconnects.
        try (InputStream responseStream = input) {
          return readResponse(
              context, responseStream, statusCode, elapsedTimeMillis, 0, method, "GET");
        }
      } catch (IOException e) {
        // Timeouts, unknown hosts and connection resets all end up here as the same code 98.
        GallevoLogger.logDebugTagged(TAG, "get", "HTTP GET Error=" + e, new Object[0]);
        return new DownloadResponse(STATUS_CODE_NETWORK_ERROR, null, null);
      } finally {
        if (urlConnection != null) {
          urlConnection.disconnect();
        }
      }
    }

    /**
     * Puts the body in content for status 200 and in errorContent otherwise; the other array stays
     * null. bodyLength is the request size, so a 120-byte POST with a 30-byte reply records 150
     * bytes in the event. GET passes 0.
     */
    private static DownloadResponse readResponse(
        Context context,
        InputStream input,
        int statusCode,
        long elapsedTimeMillis,
        int bodyLength,
        String dataType,
        String networkMethod)
        throws IOException {
      byte[] content = null;
      byte[] errorContent = null;

      // Any status other than 200, such as 201, is recorded as an unsuccessful network event.
      if (HttpURLConnection.HTTP_OK == statusCode) {
        BufferedInputStream bis = new BufferedInputStream(input);
        content = StorageUtil.readBytes(bis);
        GallevoLogger.logDebugTagged(
              TAG, "getResponse", "From HTTP " + networkMethod + 
                " connection: code=" + statusCode + " length=" + content.length 
                + " dataType= " + dataType, new Object[0]);

        sendNetworkEvent(
            context, dataType, true, elapsedTimeMillis, bodyLength + content.length);
      } else {
        BufferedInputStream eis = new BufferedInputStream(input);
        errorContent = StorageUtil.readBytes(eis);
        GallevoLogger.logDebugTagged(
            TAG,
            "getResponse",
            "From HTTP " + networkMethod + " connection: code=" + statusCode
                + " length=" + errorContent.length
                + " dataType= " + dataType,
            new Object[0]);

        sendNetworkEvent(
            context, dataType, false, elapsedTimeMillis, bodyLength + errorContent.length);
      }

      return new DownloadResponse(statusCode, content, errorContent);
    }

    /**
     * Unlike get, there is no exemption here: every data type returns 99 when uploads are
     * disabled. The base URL always comes from the stored region. body is sent as its toString()
     * text, which for JSONObject or JSONArray is JSON.
     */
    public final DownloadResponse doPost(
        String dataType,
        Context context,
        String uri,
        Object body,
        String sdkKey,
        Headers extraHeaders,
        Integer timeoutMs) {
      if (ManifestFlags.isUploadDisabled(context)) {
        return new DownloadResponse(STATUS_CODE_UPLOAD_DISABLED, null, null);
      }

      MediaType mediaType = MediaType.get("application/json; charset=utf-8");
      String payload = body.toString();

      // Timing starts before the request is built and stops when execute() returns with the
      // headers; reading the body is not included.
      long startTime = TimeSource.now();
      RequestBody bodyRequest = RequestBody.create(mediaType, payload);
      
      Response response = null;
      try {
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(new URL(getBaseUrl(context) + uri));
        httpRequestBuilder.method("POST", bodyRequest);
        RequestHeaders.applyHeaders(context, httpRequestBuilder, sdkKey, extraHeaders);

        Request request = httpRequestBuilder.build();
        // newBuilder() gives a client that shares the base client's connection pool and
        // dispatcher. Only its timeouts differ, e.g. 60_000 ms for each phase plus an overall call
        // limit that the base client never sets.
        OkHttpClient scopedClient = client; 
        if (timeoutMs != null) {
          OkHttpClient.Builder builder = scopedClient.newBuilder();
          builder.connectTimeout(timeoutMs.intValue(), MILLISECONDS);
          builder.readTimeout(timeoutMs.intValue(), MILLISECONDS);
          builder.writeTimeout(timeoutMs.intValue(), MILLISECONDS);
          builder.callTimeout(timeoutMs.intValue(), MILLISECONDS);
          scopedClient = builder.build();
        }
        response = scopedClient.newCall(request).execute();

        long elapsedTimeMillis = TimeSource.now() - startTime;
        // Size is counted in UTF-8 bytes, not characters; for example "é" counts as 2.
        int requestSize = payload.getBytes(StandardCharsets.UTF_8).length;

        int statusCode = response.code();
        ResponseBody responseBody = response.body();
        // With no body, the status is returned with both arrays null and no network event is sent.
        if (responseBody != null) {
          try (InputStream source = responseBody.byteStream()) {
            return readResponse(
                context, source, statusCode, elapsedTimeMillis, requestSize, dataType, "POST");
          }
        } else {
          GallevoLogger.logDebugTagged(TAG, "doPost",
              "HTTP POST Error=  response body is null  dataType= " + dataType, new Object[0]);
          return new DownloadResponse(statusCode, null, null);
        }

      } catch (IOException e) {
        // response is assigned only after execute() returns, so a failure during the call logs -1,
        // while a failure while reading the body logs the real status.
        int responseCode = response != null ? response.code() : -1;
        GallevoLogger.logDebugTagged(TAG, "doPost",
            "HTTP POST Error=" + e + " statusCode: " + responseCode + " dataType= " + dataType,
            new Object[0]);
        return new DownloadResponse(STATUS_CODE_NETWORK_ERROR, null, null);
      } finally {
        // Closing the Response releases its connection back to the shared pool.
        if (response != null) {
          response.close();
        }
      }
    }

    /**
     * Reads the region from stored configuration on every call, so a change to the configuration
     * affects the next request.
     */
    private static String getBaseUrl(Context context) {
      return GallevoUtils.baseUrl(
          GallevoSharedPreferences.getInstance(context).getGallevoConfiguration().getRegion());
    }

    /**
     * Gzip-compresses the log, marks it with Content-Encoding: gzip and sends it to the gzjson
     * debug endpoint with the default client. This path does not check the upload-disabled flag.
     * Results follow the same 98/status mapping as doPost, under the data type "sdkLog".
     */
    public final DownloadResponse postLog(Context context, String logString, String sdkKey) {
      Response response = null;
      try {
        DataPointCompressor compressor = new DataPointCompressor();
        MediaType mediaType = MediaType.get("application/json; " +
                "charset=utf-8");
        long start = TimeSource.now();
        try {
          // Compress the string
          byte[] bodyBytes = compressor.compressString(logString);
          RequestBody bodyRequest =
              RequestBody.create(mediaType, bodyBytes, 0, bodyBytes.length);

          Request.Builder httpRequestBuilder = new Request.Builder();
          httpRequestBuilder.url(
              new URL(getBaseUrl(context) + "/v1/debug_data?encoding_format=gzjson"));
          httpRequestBuilder.header(RequestHeaders.CONTENT_ENCODING_HEADER,
                  RequestHeaders.GZIP_HEADER);
          httpRequestBuilder.method("POST", bodyRequest);
          // The Content-Encoding header set above survives, because buildHeaders never produces a
          // header with that name.
          RequestHeaders.applyHeaders(context, httpRequestBuilder, sdkKey, (Headers) null);

          Request request = httpRequestBuilder.build();
          response = client.newCall(request).execute();

          long elapsedTimeMillis = TimeSource.now() - start;

          // Logs the full uncompressed payload at verbose level.
          GallevoLogger.logVerbose(TAG, "postLog", "Payload = %s", logString);
          // Counts the uncompressed log text rather than the compressed bytes sent. A 1000-byte
          // log that compresses to 200 bytes is recorded as 1000 plus the response size.
          int requestSize = logString.getBytes(StandardCharsets.UTF_8).length;

          int statusCode = response.code();
          ResponseBody responseBody = response.body();
          if (responseBody != null) {
            try (InputStream source = responseBody.byteStream()) {
              return readResponse(context, source, statusCode, elapsedTimeMillis, requestSize,
                      "sdkLog", "POST");
            }
          } else {
            GallevoLogger.logDebugTagged(TAG, "postLog",
                "HTTP POST Error=  response body is null  dataType= " + "sdkLog", new Object[0]);
            return new DownloadResponse(statusCode, null, null);
          }

        } catch (IOException e) {
          int responseCode = response != null ? response.code() : -1;
          GallevoLogger.logDebugTagged(TAG, "postLog",
                  "HTTP POST Error=" + e + " statusCode: " + responseCode + " dataType= " + "sdkLog",
                  new Object[0]);
          return new DownloadResponse(STATUS_CODE_NETWORK_ERROR, null, null);
        }
      } finally {
        if (response != null) {
          response.close();
        }
      }
    }

    /**
     * Sends the event as a local broadcast, using "network_event" both as the action and as the
     * extra key. Receivers in the same process have to read the extra under that key.
     */
    private static void sendNetworkEvent(
        Context context,
        String dataType,
        boolean success,
        long elapsedTimeMillis,
        long byteSize) {

      // The connected field of the event is filled from NetworkUtils.isUnmetered.
      NetworkEvent event =
          new NetworkEvent(
              dataType, success,
              NetworkUtils.isUnmetered(context), byteSize, elapsedTimeMillis);
      Intent eventBroadcast = new Intent();
      eventBroadcast.setAction("network_event");
      eventBroadcast.putExtra("network_event", event);
      LocalBroadcastManager.getInstance(context).sendBroadcast(eventBroadcast);
    }

    /**
     * Returns a boolean instead of a DownloadResponse and sends no network event. Any 2xx status
     * counts as success, so 201 returns true here, while get and doPost treat only 200 as success.
     * Every exception, checked or runtime, is caught and turned into false.
     */
    public final boolean uploadFile(
        Context context, File file, String uri, String sdkKey, String driverId, GallevoRegion region) {
      if (ManifestFlags.isUploadDisabled(context)) {
        return false;
      }

      OkHttpClient.Builder builder = client.newBuilder();
      builder.connectTimeout(10_000L, MILLISECONDS);
      builder.readTimeout(10_000L, MILLISECONDS);
      // In OkHttp a value of 0 means no timeout, so streaming a large file has no time limit.
      // Connect and read are limited to 10 s each.
      builder.writeTimeout(0L, MILLISECONDS);
      OkHttpClient scopedClient = builder.build();
      try {
        Request.Builder httpRequestBuilder = new Request.Builder();

        RequestBody fileBody = RequestBody.create(file, MediaType.get("application/octet-stream"));
        URL url = new URL(GallevoUtils.baseUrl(region) + uri);
        httpRequestBuilder.url(url);
        httpRequestBuilder.method("POST", fileBody);
        // This overload takes driverId directly and never falls back to the stored id; a null
        // driverId leaves out X-User-Id.
        RequestHeaders.applyHeaders(context, httpRequestBuilder, sdkKey, driverId);
        Request httpRequest = httpRequestBuilder.build();

        Response response = scopedClient.newCall(httpRequest).execute();
        int responseCode = response.code();
        // The response is closed right after its status is read; the body is never consumed.
        response.close();
        if (responseCode >= 200 && responseCode <= 299) {
          GallevoLogger.logDebugTagged(TAG, "uploadFile", "File uploaded", new Object[0]);
          return true;
        } else {
          GallevoLogger.logDebugTagged(TAG, "uploadFile", "Failed to upload file", new Object[0]);
          return false;
        }

      } catch (UnknownHostException | UnsupportedEncodingException e) {
        GallevoLogger.logError(TAG, "uploadFile", "Error: " + e.getLocalizedMessage());
        return false;
      } catch (Exception e) {
        GallevoLogger.logError(TAG, "uploadFile", "Other Error: " + e.getLocalizedMessage());
        return false;
      }
    }
  }

  /**
   * Uses GallevoSharedPreferences to get driverId
   */
  public static final class RequestHeaders {
    /**
     * The response-body headers differ from the ones buildHeaders produces, so callers such as
     * postLog can add them without them being overwritten.
     */
    private static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
    private static final String GZIP_HEADER = "gzip";
    public static final String X_USER_ID_HEADER = "X-User-Id";

    /**
     * Reads both the SDK key and the driver id from stored configuration. Returns a raw HashMap.
     */
    public static HashMap buildHeaders(Context context) {
      return buildHeaders(context, sdkKey(context), driverId(context));
    }

    private static String sdkKey(Context context) {
      return GallevoSharedPreferences.getInstance(context)
          .getGallevoConfiguration()
          .getSdkKey();
    }

    private static String driverId(Context context) {
      return GallevoSharedPreferences.getInstance(context)
          .getGallevoConfiguration()
          .getDriverId();
    }

    /**
     * String concatenation turns a null sdkKey into the text "SDKKEY null". Each call rebuilds the
     * whole map from Build, the package manager and TripUtil.
     */
    private static HashMap<String, String> buildHeaders(Context context, String sdkKey,
        String driverId) {
      HashMap<String, String> headers = new HashMap<>();
      headers.put("Authorization", "SDKKEY " + sdkKey);
      headers.put("X-Build-Number", GallevoUtils.sdkVersion());
      String model = Build.MANUFACTURER + "-" + Build.MODEL;
      headers.put("X-Device-Type", model);
      int androidAPIVersion = Build.VERSION.SDK_INT;
      headers.put("X-Device-Os-Version", Integer.toString(androidAPIVersion));
      headers.put("X-Country-Code", TripUtil.getCountryCode(context));

      String packageName = context.getPackageName();
      headers.put("X-App-Bundle-Id", packageName);
      // Stays empty when the package cannot be found. Otherwise it has the form
      // versionName_versionCode, e.g. "2.3.1_45".
      String appVersionName = "";
      try {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        long appVersionCode =  AndroidApi.longVersionCode(packageInfo);
        appVersionName = packageInfo.versionName + "_" + appVersionCode;
      } catch (PackageManager.NameNotFoundException exception) {
        // Ignore
      }
      headers.put("X-App-Version", appVersionName);

      // X-User-Id is left out entirely when no driver id is available.
      if (driverId != null) {
        headers.put(X_USER_ID_HEADER, driverId);
      }

      return headers;
    }

    /**
     * Looks up the stored driver id only when extraHeaders lacks X-User-Id. Extra headers are
     * applied last, and setRequestProperty replaces an existing value, so an extra header
     * overrides a built one of the same name.
     */
    public static void applyHeaders(Context context, HttpsURLConnection urlConnection,
        String sdkKey, Headers extraHeaders) {
      String driverId = null;
      if (extraHeaders == null || extraHeaders.get("X-User-Id") == null) {
        driverId = driverId(context);
      }
      HashMap<String, String> headers = buildHeaders(context, sdkKey, driverId);

      for (String key : headers.keySet()) {
        urlConnection.setRequestProperty(key, headers.get(key));
      }
      if (extraHeaders != null) {
        for (int i = 0; i < extraHeaders.size(); i++) {
          String key = extraHeaders.name(i);
          urlConnection.setRequestProperty(key, extraHeaders.value(i));
        }
      }
    }

    public static void applyHeaders(Context context, Request.Builder httpRequestBuilder,
        String sdkKey, String driverId) {
      applyHeaders(context, httpRequestBuilder, sdkKey, driverId, /*extraHeaders*/null);
    }

    /**
     * header() replaces any earlier value with the same name, so extra headers override built
     * ones, for example an X-User-Id from the stored id.
     */
    private static void applyHeaders(Context context, Request.Builder httpRequestBuilder,
        String sdkKey, String driverId, Headers extraHeaders) {
      HashMap<String, String> headers = buildHeaders(context, sdkKey, driverId);

      for (String key : headers.keySet()) {
        httpRequestBuilder.header(key, headers.get(key));
      }
      if (extraHeaders != null) {
        for (int i = 0; i < extraHeaders.size(); i++) {
          String key = extraHeaders.name(i);
          httpRequestBuilder.header(key, extraHeaders.value(i));
        }
      }
    }

    /**
     * Always looks up the stored driver id. If extraHeaders also contains X-User-Id, the extra
     * value replaces it in the later header() call.
     */
    public static void applyHeaders(Context context, Request.Builder httpRequestBuilder,
        String sdkKey, Headers extraHeaders) {
      String driverId = driverId(context);
      applyHeaders(context, httpRequestBuilder, sdkKey, driverId, extraHeaders);
    }
  }
}
