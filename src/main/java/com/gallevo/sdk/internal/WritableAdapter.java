/*
 * Adapts a LogHeader to WriterCallback: write passes the writer to the header's writeTo.
 */
package com.gallevo.sdk.internal;

import java.io.IOException;
import java.io.Writer;

final class WritableAdapter implements WriterCallback {

  final LogHeader header;

  public WritableAdapter(LogHeader o) {
    this.header = o;
  }

  @Override
  public final void write(Writer writer) throws IOException {
      this.header.writeTo(writer);
  }
}
