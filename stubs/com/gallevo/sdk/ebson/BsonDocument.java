// Stand-in for the ebson BSON library's document type (not served by a registry): a map of keys to
// values, made by its builder.
package com.gallevo.sdk.ebson;

import java.util.Map;

public interface BsonDocument extends Map<String, Object> {

  interface BsonDocumentBuilder {
    BsonDocumentBuilder put(String key, Object value);

    BsonDocument build();
  }
}
