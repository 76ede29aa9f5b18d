/*
 * Exposes one driving event stored in a wrapped GallevoEvent. The getters convert the wrapped
 * fields into the Meltaro enums, LocationPoint and SpeedingInfo types, and the $sdk_release
 * setters convert Meltaro values back and store them on the wrapped event. The wrapped event is
 * the same object returned by returnInternalObject$sdk_release, so changes made through it show up
 * in later getter calls.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.MeltaroEventConvertor;
import app.sdk.mapping.MeltaroEventSeverityConvertor;
import app.sdk.mapping.MeltaroEventTypeConvertor;
import app.sdk.mapping.LocationPointConverter;
import app.sdk.mapping.GallevoTurnDirectionSwitchMap;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoEvent;
import com.gallevo.sdk.GallevoEventSeverity;
import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.GallevoTurnDirection;

/**
 * Wrapper over one GallevoEvent. Every getter reads the wrapped event, and every setter writes
 * both a local field and the wrapped event, so reads always come from the wrapped object.
 */
@Keep
public final class MeltaroEvent {

    /**
     * Public and mutable, so replacing it changes what every getter reports.
     */
    public GallevoEvent internalEvent;
    private long startTimestampMillis;
    private long endTimestampMillis;
    private LocationPoint startLocation;
    private LocationPoint endLocation;
    private SpeedingInfo speedingInfo;
    private MeltaroTurnDirection turnDirection;
    private MeltaroEventType eventType;
    private MeltaroEventSeverity severity;

    /**
     * Each instance creates its own GallevoEvent, so two events share wrapped state only if
     * internalEvent is reassigned.
     */
    public MeltaroEvent() {
        this.internalEvent = new GallevoEvent();
        this.eventType = MeltaroEventType.AGGRESSIVE_ACCELERATION;
        this.severity = MeltaroEventSeverity.NOT_AVAILABLE;
    }

    /**
     * Returns the live wrapped object, not a copy, so writes to it are visible through this
     * wrapper.
     */
    public GallevoEvent returnInternalObject$sdk_release() {
        return internalEvent;
    }

    public MeltaroEventType getEventType() {
        GallevoEventType internalEventType = internalEvent.eventType;
        // Throws if the wrapped event has no type, rather than passing null to the converter.
        Intrinsics.checkNotNullExpressionValue(internalEventType, "internalEvent.eventType");
        // The getClass() result is discarded; the conversion itself comes from the static
        // convertEventType call.
        MeltaroEventType.Convertor.getClass();
        return MeltaroEventTypeConvertor.convertEventType(internalEventType);
    }

    public MeltaroEventSeverity getSeverity() {
        GallevoEventSeverity internalEventSeverity = internalEvent.severity;
        Intrinsics.checkNotNullExpressionValue(internalEventSeverity, "internalEvent.severity");
        MeltaroEventSeverity.Convertor.getClass();
        return MeltaroEventSeverityConvertor.convertEventSeverity(internalEventSeverity);
    }

    public long getStartTimestampMillis() {
        return internalEvent.startTimestampMillis;
    }

    public long getEndTimestampMillis() {
        return internalEvent.endTimestampMillis;
    }

    public LocationPoint getStartLocation() {
        LocationPoint.Convertor.getClass();
        // The wrapped start location goes to the converter as it is, and it can be null after
        // setStartLocation$sdk_release was given null.
        return LocationPointConverter.convertLocationPoint(internalEvent.startLocation);
    }

    public LocationPoint getEndLocation() {
        LocationPoint.Convertor.getClass();
        return LocationPointConverter.convertLocationPoint(internalEvent.endLocation);
    }

    public MeltaroTurnDirection getTurnDirection() {
        GallevoTurnDirection internalTurnDirection = internalEvent.turnDirection;
        MeltaroTurnDirection.Convertor.getClass();
        int index;
        // A missing direction becomes -1, which matches neither branch below, so the getter
        // returns null.
        if (internalTurnDirection == null) {
            index = -1;
        } else {
            index = GallevoTurnDirectionSwitchMap.$SwitchMap$com$gallevo$sdk$GallevoTurnDirection[internalTurnDirection.ordinal()];
        }
        // A lookup value of 1 gives LEFT and 2 gives RIGHT. Any other value, including -1, gives
        // null.
        return index != 1 ? index != 2 ? null : MeltaroTurnDirection.RIGHT : MeltaroTurnDirection.LEFT;
    }

    public SpeedingInfo getSpeedingInfo() {
        GallevoEvent.SpeedingInfo internalSpeedingInfo = internalEvent.speedingInfo;
        SpeedingInfo.Convertor.getClass();
        SpeedingInfo info;
        // A new SpeedingInfo is built on every call. It copies the speed limit, the max speed and
        // the average speed and keeps a reference to the wrapped info. An event with no speeding
        // info yields null.
        if (internalSpeedingInfo != null) {
            info = new SpeedingInfo();
            info.setSpeedLimit$sdk_release(internalSpeedingInfo.speedLimit);
            info.setMaxSpeed$sdk_release(internalSpeedingInfo.maxSpeed);
            info.setAvgSpeed$sdk_release(internalSpeedingInfo.avgSpeed);
            info.internalSpeedingInfo = internalSpeedingInfo;
        } else {
            info = null;
        }
        return info;
    }

    public void setEventType$sdk_release(MeltaroEventType value) {
        // Null is rejected before anything is written, so neither field changes when the check
        // fails.
        Intrinsics.checkNotNullParameter(value, "value");
        eventType = value;
        internalEvent.eventType = value.toInternalObject$sdk_release();
    }

    public void setSeverity$sdk_release(MeltaroEventSeverity value) {
        Intrinsics.checkNotNullParameter(value, "value");
        severity = value;
        internalEvent.severity = value.toInternalObject$sdk_release();
    }

    public void setStartTimestampMillis$sdk_release(long timestampMillis) {
        startTimestampMillis = timestampMillis;
        internalEvent.startTimestampMillis = timestampMillis;
    }

    public void setEndTimestampMillis$sdk_release(long timestampMillis) {
        endTimestampMillis = timestampMillis;
        internalEvent.endTimestampMillis = timestampMillis;
    }

    public void setStartLocation$sdk_release(LocationPoint locationPoint) {
        startLocation = locationPoint;
        // Null clears the wrapped location as well; otherwise the point's own wrapped object is
        // stored.
        internalEvent.startLocation = locationPoint != null ? locationPoint.returnInternalObject$sdk_release() : null;
    }

    public void setEndLocation$sdk_release(LocationPoint locationPoint) {
        endLocation = locationPoint;
        internalEvent.endLocation = locationPoint != null ? locationPoint.returnInternalObject$sdk_release() : null;
    }

    public void setTurnDirection$sdk_release(MeltaroTurnDirection meltaroTurnDirection) {
        turnDirection = meltaroTurnDirection;
        // Null also clears the wrapped turn direction, and getTurnDirection then returns null.
        internalEvent.turnDirection = meltaroTurnDirection != null ? meltaroTurnDirection.toInternalObject$sdk_release() : null;
    }

    public void setSpeedingInfo$sdk_release(SpeedingInfo speedingInfo) {
        this.speedingInfo = speedingInfo;
        // Null removes the wrapped info, so getSpeedingInfo then returns null.
        internalEvent.speedingInfo = speedingInfo != null ? speedingInfo.returnInternalObject$sdk_release() : null;
    }

    // Companion object
    public static final MeltaroEventConvertor Convertor = new MeltaroEventConvertor();
}
