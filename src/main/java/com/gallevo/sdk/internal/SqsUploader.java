/*
 * Sends data points to an SQS queue. Each batch is compressed and wrapped in a Data record with
 * the account, driver and type identifiers and a sensed frequency. The record is then serialised
 * with the binary struct protocol, Base64-encoded and sent as one message. Instances come only
 * through createFromContext or create. These return null when upload is disabled, the SDK key
 * cannot be parsed, the region or queue URL is missing, or the constructor throws. bytesSent is
 * kept across all upload calls on one instance.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.InvalidMessageContentsException;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.List;

public final class SqsUploader {

  private AmazonSQSClient sqsClient;
  private String queueUrl;
  private String accountId;
  private String appVersion;
  private String driverId;
  private DataPointCompressor batchEncoder;
  /**
   * Running total of Base64 message characters sent by this instance; it is never reset.
   */
  private long bytesSent = 0;

  /**
   * Compresses the whole list just to measure it; nothing is sent and bytesSent is not changed.
   */
  public final int getEncodedLength(List<? extends DataPoint> dataPoints) {
    return batchEncoder.compressDataPoints(dataPoints).length;
  }

  public final long getBytesSent() {
    return bytesSent;
  }

  /**
   * Returns the timestamp of the last point in the last batch that was sent, or -1 if none was
   * sent. It stops at the first failed batch, so the caller can resume after the returned
   * timestamp.
   */
  public final <T extends DataPoint> long uploadDataPoints(List<T> dataPointList,
      kotlinx.coroutines.Job cancellationCallback) {

    // An empty list returns -1 before any batch is sized.
    if (dataPointList.size() == 0) {
      return -1;
    }

    if (queueUrl == null) {
      return -1;
    }

    // Batch sizing assumes every point is as large as the first one, plus 25% for serialisation.
    // At 40 bytes per point that gives 196 608 / 50 = 3932 points per batch.
    int preSerialMaxEncodedBatchSize = 192 * 1024;
    // Estimated serialized size of one point.
    int avgPointSizeBytes = dataPointList.get(0).uploadSizeBytes();
    int avgSerializedPointSizeBytes = avgPointSizeBytes * 5 / 4;
    int maxBatchSize = preSerialMaxEncodedBatchSize / avgSerializedPointSizeBytes;

    int numBatches = 0;
    long bytesSentBefore = bytesSent;
    long lastTimestamp = -1;
    int numPoints = 0;

    // Batches are consecutive subList views, and the last one may be shorter. Cancellation is
    // checked only between batches.
    while (numBatches * maxBatchSize < dataPointList.size()) {
      if (cancellationCallback.isCancelled()) {
        return lastTimestamp;
      }

      List<T> dataPoints =
          dataPointList.subList(numBatches * maxBatchSize,
              Math.min((numBatches + 1) * maxBatchSize,
                  dataPointList.size()));
      numBatches++;

      try {
        byte[] data = batchEncoder.compressDataPoints(dataPoints);
        // The first point's class decides the type of the whole batch.
        DataType dataType = DataTypeRegistry.toDataType(dataPoints.get(0).getClass());
        if (dataType == null) {
          Exception ex = new IllegalArgumentException("Unknown DataPoint class " +
                  dataPoints.get(0).getClass().getName());
          GallevoLogger.logError(LOG_TAG, "uploadDataPointsBatch",
                                  "Cannot upload data points", ex.getMessage());
          // An unknown type stops the loop without sending this batch, so lastTimestamp stays at
          // the previous batch.
          break;
        }

        Data.Builder d = new Data.Builder()
            .setVersionId(Short.valueOf((short) 3))
            .setDataType(dataType)
            .setDriverId(appVersion)
            .setPayload(okio.ByteString.of(data))
            .setClientType(Platform.android)
            .setDataVersionId(Short.valueOf((short) 3))
            .setApplicationId(accountId)
            .setUserId(driverId);


        // Only exact class matches set a sensed frequency: 2.0 for HighFreqGps, 1.0 for GPS and
        // 5.0 for Motion. Other classes leave it unset.
        if (dataPoints.get(0).getClass() == HighFreqGps.class) {
          d.setPayloadSensedFrequency(2.0);
        } else if (dataPoints.get(0).getClass() == GPS.class) {
          d.setPayloadSensedFrequency(1.0);
        } else if (dataPoints.get(0).getClass() == Motion.class) {
          d.setPayloadSensedFrequency(5.0);
        }

        try (MemoryTransport stream = new MemoryTransport()) {
          protocol.BinaryStructProtocol writer = new protocol.BinaryStructProtocol(stream);
          d.build().write(writer);

          String messageBody =
              Base64.encodeToString(stream.buffer.readByteArray(), Base64.NO_WRAP);
          sqsClient.sendMessage(new SendMessageRequest(queueUrl, messageBody));
          bytesSent += messageBody.length();
        }
      } catch (InvalidMessageContentsException imce) {
        GallevoLogger.logDebugTagged(LOG_TAG, "uploadDataPointsBatch", "Invalid JSON encoding",
                                      new Object[] {imce});
        break;
      } catch (AmazonServiceException ase) {
        GallevoLogger.logDebugTagged(LOG_TAG, "uploadDataPointsBatch",
                                      new StringBuilder()
                                          .append("Amazon service could not receive data ")
                                          .append(dataPoints.get(0).getClass().getName())
                                          .append(". Num datapoints: ")
                                          .append(dataPoints.size())
                                          .toString(),
                                      new Object[] {ase});
        break;
      } catch (AmazonClientException ace) {
        GallevoLogger.logDebugTagged(LOG_TAG, "uploadDataPointsBatch",
                                      "Amazon client could not send data",
                                      new Object[] {ace});
        break;
      }

      // Updated only after a send succeeds, so the value always marks the end of the last
      // delivered batch.
      lastTimestamp = dataPoints.get(dataPoints.size() - 1).timestamp;
      numPoints += dataPoints.size();
    }

    if (numPoints != 0) {
      GallevoLogger.logDebugTagged(LOG_TAG, "uploadDataPoints",
                                    "Uploaded %s. %d/%d points, %d bytes, till %d.",
                                    new Object[] {dataPointList.get(0).getClass().getSimpleName(),
                                                  numPoints, dataPointList.size(),
                                                  bytesSent - bytesSentBefore, lastTimestamp});
    }
    return lastTimestamp;
  }

  private static final String LOG_TAG = "SQSUploader";

  public static SqsUploader createFromContext(Context context) {
    if (ManifestFlags.isUploadDisabled(context)) {
      GallevoLogger.logDebugTagged(LOG_TAG, "createInstance",
                                    "Upload disabled in manifest", new Object[] {});
      return null;
    }

    GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(context);

    // A key that cannot be parsed means no credentials, region or queue URL, so no uploader is
    // built.
    SdkKey key = CleanupConfigParser.parseSdkKey(prefs.getSdkConfig().sdkKey);
    if (key == null) {
      GallevoLogger.logDebugTagged(LOG_TAG, "createInstance",
                                    "SDK key is null, cannot create uploader", new Object[] {});
      return null;
    }

    BasicAWSCredentials credentials = new BasicAWSCredentials(key.awsAccessKey, key.awsSecretKey);
    return SqsUploader.create(prefs.getSdkConfigKey(), prefs.getDriverId(),
        prefs.getGallevoConfiguration().getDriverId(), key, credentials);

  }

  public static SqsUploader create(String accountId, String appVersion, String driverId, SdkKey key,
                                   AWSCredentials credentials) {
    // Both a region and a queue URL are required, and a missing one gives null rather than an
    // exception.
    Region region = Region.getRegion(key.awsRegion);
    if (region == null || key.sqsUrl == null) {
      GallevoLogger.logDebugTagged(LOG_TAG, "createInstance",
              "Failed to create uploader with AWS Region: %s, and SQS Url: %s",
              new Object[] {key.awsRegion, key.sqsUrl});
      return null;
    }
    try {
      GallevoLogger.logDebugTagged(LOG_TAG, "createInstance",
              "Uploading to region: %s and queue: %s",
              new Object[] {region.getName(), key.sqsUrl});
      return new SqsUploader(accountId, appVersion, driverId, credentials, key.sqsUrl, region);
    } catch (Exception e) {
      GallevoLogger.logError(LOG_TAG, "createInstance",
                              "Exception in creating SQS uploader", e.getMessage());
      GallevoLogger.logDebugTagged(LOG_TAG, "createInstance",
              Log.getStackTraceString(e), new Object[]{});
      return null;
    }
  }

  private SqsUploader(String accountId, String appVersion, String driverId,
                      AWSCredentials credentials, String sqsUrl, Region region) {
    this.accountId = accountId;
    this.appVersion = appVersion;
    this.driverId = driverId;
    // Connection and socket timeouts are both 10 s, which bounds how long a single batch send can
    // block.
    sqsClient = new AmazonSQSClient(credentials,
        new ClientConfiguration()
            .withConnectionTimeout(10000)
            .withSocketTimeout(10000));
    sqsClient.setRegion(region);
    queueUrl = sqsUrl;
    batchEncoder = new DataPointCompressor();
  }

}
