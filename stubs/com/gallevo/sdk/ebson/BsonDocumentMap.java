// Stand-in for the ebson BSON library's map-backed document (not served by a registry): a
// BsonDocument that hands every call on to the map it was built from.
package com.gallevo.sdk.ebson;

import com.gallevo.sdk.internal.ForwardingMap;

import java.util.Collections;
import java.util.Map;

final class BsonDocumentMap extends ForwardingMap<String, Object> implements BsonDocument {
  private final Map<String, Object> entries;

  BsonDocumentMap(Map<String, Object> entries) {
    this.entries = Collections.unmodifiableMap(entries);
  }

  @Override
  public Map<String, Object> delegate() {
    return entries;
  }
}
