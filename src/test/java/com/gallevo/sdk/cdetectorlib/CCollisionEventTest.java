/*
 * Checks that a CCollisionEvent built from a CEvent keeps its collision fields after toEvent and a
 * rebuild from the result's plain fields alone. Confidence, callback type, vehicle type, severity
 * and impact direction must all come back through those fields, along with the original accidentId
 * JSON key, the severity and the coordinates.
 */
package com.gallevo.sdk.cdetectorlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallevo.sdk.internal.DetectionEventType;
import com.gallevo.sdk.internal.Severity;
import com.gallevo.sdk.internal.VehicleType2;

import org.json.JSONObject;
import org.junit.Test;

public class CCollisionEventTest {
  /** The mock accident's path: fields set on a collision survive a trip through an event's data. */
  @Test
  public void collisionFieldsSurviveTheEventsData() throws Exception {
    CEvent event = new CEvent(DetectionEventType.Collision, "mock_collision", 1000L, 1000L,
        1.5, 2.5, 1.5, 2.5, Severity.HIGH, "{\"accidentId\":\"a1\"}");
    CCollisionEvent collision = new CCollisionEvent(event);
    // The event's data holds no confidence, so the collision reads -1.
    assertEquals(-1, collision.getConfidence());
    collision.setConfidence((short) 77);
    collision.setCallbackType(CCollisionEvent.CallbackType.THIRD);
    collision.setVehicleType(VehicleType2.MOTORCYCLE);
    collision.setCollisionSeverity(CCollisionEvent.CollisionSeverity.HIGH);
    collision.setDirectionOfImpact(CCollisionEvent.DirectionOfImpact.REAR);

    // The rebuild below copies only the plain CEvent fields, so the checks pass only if toEvent
    // wrote the collision fields into the event it returns.
    CEvent out = collision.toEvent();
    // As the Java Event keeps it: the plain fields, copied into a new native event.
    CCollisionEvent back = new CCollisionEvent(new CEvent(out.getEventType(),
        out.getEventDetectorId(), out.getTimestamp(), out.getTimestampEnd(),
        out.getLatitudeStart(), out.getLongitudeStart(), out.getLatitudeEnd(),
        out.getLongitudeEnd(), out.getSeverity(), out.getData()));

    assertEquals(77, back.getConfidence());
    assertEquals(CCollisionEvent.CallbackType.THIRD, back.getCallbackType());
    assertEquals(VehicleType2.MOTORCYCLE, back.getVehicleType());
    assertEquals(CCollisionEvent.CollisionSeverity.HIGH, back.getCollisionSeverity());
    assertEquals(CCollisionEvent.DirectionOfImpact.REAR, back.getDirectionOfImpact());
    // With every collision field set, the rebuilt event must count as valid.
    assertTrue(back.isValidCollisionEvent());
    // The original accidentId must still be readable from the data JSON after the round trip.
    assertEquals("a1", new JSONObject(back.toEvent().getData()).getString("accidentId"));
    assertEquals(Severity.HIGH, back.toEvent().getSeverity());
    assertEquals(2.5, back.toEvent().getLongitudeStart(), 0);
  }
}
