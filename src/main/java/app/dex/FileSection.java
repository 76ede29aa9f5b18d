/*
 * Pairs a section type with its raw bytes and a flag marking whether those bytes are compressed.
 */
package app.dex;

public final class FileSection {
   public final boolean compressed;
   public final byte[] data;
   public final SectionType type;

   public FileSection(SectionType type, byte[] data, boolean compressed) {
      this.type = type;
      this.data = data;
      this.compressed = compressed;
   }
}
