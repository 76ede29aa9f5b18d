package com.gallevo.sdk.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Utility class for compressing common string/data objects.
 */
public final class DataPointCompressor {

  // Contructor
  public DataPointCompressor() {
  }

  /**
   * @param string String to compress.
   * @return compressed string.
   */
  public byte[] compressString(String string) {
    // A null string throws before any compression; otherwise this returns gzip output, or null on
    // an I/O error.
    final byte[] asBytes = string.getBytes(StandardCharsets.UTF_8);
    return gzip(asBytes);
  }

  /**
   * @param dataList list of data points to compress.
   * @return Compressed byte list.
   */
  public <T extends DataPoint> byte[] compressDataPoints(List<T> dataList) {
    // collect the upload maps
    final ArrayList<Map<String, Object>> dpList = new ArrayList<Map<String, Object>>();
    for (T dataPoint : dataList) {
      dpList.add(dataPoint.asMapForUpload());
    }

    // add to packet
    final Map<String, Object> dpMap = new HashMap<String, Object>();
    dpMap.put("data_points", dpList);

    // The capacity is an estimate from the map's text form: a toString of 100 characters gives 36
    // + 200 = 236 bytes.
    ByteBuffer buffer = ByteBuffer.allocate(36 + 2 * dpMap.toString().length()).order
            (ByteOrder.LITTLE_ENDIAN);

    // The cast to Buffer keeps flip() bound to the Buffer method, so the call also links on
    // runtimes without ByteBuffer's override.
    com.gallevo.sdk.ebson.f_2.EMBEDDED.writer().writeTo(buffer, dpMap);
    ((Buffer) buffer).flip();
    // After flip, the limit equals the bytes written, so the array holds exactly the encoded
    // document.
    byte[] bson = new byte[buffer.limit()];
    buffer.get(bson);
    // compress
    return gzip(bson);
  }

  /**
   * Gzips the given bytes.
   *
   * @param input Input bytes.
   * @return compressed bytes, or null on an I/O error.
   */
  private byte[] gzip(byte[] input) {
    final ByteArrayOutputStream os;
    try {
      os = new ByteArrayOutputStream();
      final GZIPOutputStream gos = new GZIPOutputStream(os);
      gos.write(input);
      // close() writes the gzip trailer, so it must come before toByteArray or the output would be
      // truncated.
      gos.close();
      return os.toByteArray();
    } catch (IOException exception) {
      // Callers get null rather than an exception when compression fails.
      return null;
    }
  }
}
