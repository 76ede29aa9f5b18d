/*
 * Collects key/value pairs in insertion order and refuses null or repeated keys, then wraps the
 * pairs in a BsonDocumentMap when build is called.
 */
package com.gallevo.sdk.ebson;

import com.gallevo.sdk.internal.Preconditions2;

import java.util.Collections;
import java.util.LinkedHashMap;

final class BsonDocumentBuilderImpl implements BsonDocument.BsonDocumentBuilder {

  private final LinkedHashMap entries;

  public BsonDocumentBuilderImpl() {
    this.entries = new LinkedHashMap();
  }

  @Override
  public final BsonDocument.BsonDocumentBuilder put(String key, Object value) {
    Preconditions2.checkNotNullWithMessage(key, "null key");

    // A repeated key fails this check instead of overwriting the stored value: put("a", 1)
    // followed by put("a", 2) is rejected.
    Preconditions2.checkArgument(!this.entries.containsKey(key), "key: \'%s\' is already present",
        new Object[]{key});

    this.entries.put(key, value);
    return this;
  }

  @Override
  public final BsonDocument build() {
    return new BsonDocumentMap(this.entries.isEmpty() ? Collections.emptyMap() : this.entries);
  }
}
