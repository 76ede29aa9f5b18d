/*
 * Lists the ten kinds of driving event and maps each to the GallevoEventType of the same name.
 * MeltaroEvent uses this mapping when its type is set.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.MeltaroEventTypeConvertor;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoEventType;

@Keep
public enum MeltaroEventType {
    HARD_BRAKE,
    AGGRESSIVE_ACCELERATION,
    PHONE_HANDLING,
    SPEEDING,
    COLLISION,
    HARD_TURN,
    PHONE_SCREEN_INTERACTION,
    STOP_SIGN_VIOLATION,
    HANDS_FREE_PHONE_CALL,
    PASSIVE_DISTRACTION;

    /**
     * MeltaroEvent.getEventType refers to this static converter instance before it makes its
     * static convertEventType call.
     */
    public static final MeltaroEventTypeConvertor Convertor = new MeltaroEventTypeConvertor();

    /**
     * Each case returns the Gallevo constant with the identical name, so the mapping is one-to-one
     * by name.
     */
    public final GallevoEventType toInternalObject$sdk_release() {
        switch (this) {
            case HARD_BRAKE:
                return GallevoEventType.HARD_BRAKE;
            case AGGRESSIVE_ACCELERATION:
                return GallevoEventType.AGGRESSIVE_ACCELERATION;
            case PHONE_HANDLING:
                return GallevoEventType.PHONE_HANDLING;
            case SPEEDING:
                return GallevoEventType.SPEEDING;
            case COLLISION:
                return GallevoEventType.COLLISION;
            case HARD_TURN:
                return GallevoEventType.HARD_TURN;
            case PHONE_SCREEN_INTERACTION:
                return GallevoEventType.PHONE_SCREEN_INTERACTION;
            case STOP_SIGN_VIOLATION:
                return GallevoEventType.STOP_SIGN_VIOLATION;
            case HANDS_FREE_PHONE_CALL:
                return GallevoEventType.HANDS_FREE_PHONE_CALL;
            case PASSIVE_DISTRACTION:
                return GallevoEventType.PASSIVE_DISTRACTION;
            default:
                // Reached only by a constant with no case above; with the current ten constants it
                // is never thrown.
                throw new UnmatchedBranchException(0, 0);
        }
    }
}
