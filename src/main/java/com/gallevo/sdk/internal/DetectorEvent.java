/*
 * Copies an Event into the detector library's CEvent form, one setter per field. A null data
 * string is left unset, and an event type the mapper cannot convert becomes
 * DetectionEventType.Unknown. The integer severity goes through Severity.swigToEnum, which throws
 * IllegalArgumentException for a value no constant carries.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.cdetectorlib.CEvent;
import com.gallevo.sdk.data.Event;

public final class DetectorEvent extends CEvent {
   public DetectorEvent(Event event) {
      super();
      this.setTimestamp(event.timestamp);
      this.setTimestampEnd(event.timestampEnd);
      String data = event.data;
      if (data != null) {
         this.setData(data);
      }

      this.setEventDetectorId(event.eventDetectorId);
      DetectionEventType convertedType = EventTypeMapper.toDetectorEventType(event.eventType);
      DetectionEventType eventType;
      if (convertedType != null) {
         eventType = convertedType;
      } else {
         eventType = DetectionEventType.Unknown;
      }

      this.setEventType(eventType);
      this.setLatitudeStart(event.latitudeStart);
      this.setLongitudeStart(event.longitudeStart);
      this.setLatitudeEnd(event.latitudeEnd);
      this.setLongitudeEnd(event.longitudeEnd);
      this.setSeverity(Severity.swigToEnum(event.severity));
   }
}
