/*
 * Names the section kinds, each tagged with a numeric value from 0 to 4.
 */
package app.dex;

import text.Strings;

public enum SectionType {
   DEX_FILES(0L),
   EXTRA_DESCRIPTORS(1L),
   CLASSES(2L),
   METHODS(3L),
   AGGREGATION_COUNT(4L);

   private final long mValue;

   private SectionType(long value) {
      this.mValue = value;
   }

   /**
    * Searches values() in a linear scan; any number without a match, such as 5 or -1, throws
    * IllegalArgumentException naming that number.
    */
   public static SectionType fromValue(long value) {
      SectionType[] types = values();
      int count = types.length;

      for(int i = 0; i < count; ++i) {
         SectionType type = types[i];
         if (type.getValue() == value) {
            return type;
         }
      }

      throw new IllegalArgumentException(Strings.concat("Unsupported FileSection Type ", value));
   }

   public long getValue() {
      return this.mValue;
   }
}
