/*
 * Maps callback stages between integer codes, the collision library's CCollisionEvent.CallbackType
 * and this enum, in both directions. Each constant carries a fixed code from 0 to 3, and fromValue
 * turns a code back into a constant. The static helpers convert to and from the library type by
 * matching constant names one to one. isFinal and isIntermediate classify stages, and UNKNOWN
 * counts as neither.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.cdetectorlib.CCollisionEvent;

public enum EventCallbackType {
    UNKNOWN(0),
    FIRST(1),
    SECOND(2),
    THIRD(3);

    public static final Companion Companion = new Companion(null);

    private final int value;


    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Any code outside 1 to 3 yields UNKNOWN, so fromValue(7) and fromValue(-1) both give
         * UNKNOWN rather than failing; 0 is simply handled before the switch.
         */
        public final EventCallbackType fromValue(int value) {
            if (value == 0) {
                return EventCallbackType.UNKNOWN;
            }
            switch (value) {
                case 1:
                    return EventCallbackType.FIRST;
                case 2:
                    return EventCallbackType.SECOND;
                case 3:
                    return EventCallbackType.THIRD;
                default:
                    return EventCallbackType.UNKNOWN;
            }
        }
    }

    /**
     * Returns the library constant's enum name, so FIRST gives "FIRST".
     */
    public static final String getCCollisionTypeString(EventCallbackType type) {
        CCollisionEvent.CallbackType cCallbackType;
        switch (type) {
            case UNKNOWN:
                cCallbackType = CCollisionEvent.CallbackType.UNKNOWN;
                break;
            case FIRST:
                cCallbackType = CCollisionEvent.CallbackType.FIRST;
                break;
            case SECOND:
                cCallbackType = CCollisionEvent.CallbackType.SECOND;
                break;
            case THIRD:
                cCallbackType = CCollisionEvent.CallbackType.THIRD;
                break;
            default:
                throw new errors.UnmatchedBranchException(0, 0);
        }
        return cCallbackType.name();
    }

    /**
     * Uses the same mapping as getCCollisionTypeString but returns the library constant itself.
     */
    public static final CCollisionEvent.CallbackType getCCallbackType(EventCallbackType type) {
        CCollisionEvent.CallbackType cCallbackType;
        switch (type) {
            case UNKNOWN:
                cCallbackType = CCollisionEvent.CallbackType.UNKNOWN;
                break;
            case FIRST:
                cCallbackType = CCollisionEvent.CallbackType.FIRST;
                break;
            case SECOND:
                cCallbackType = CCollisionEvent.CallbackType.SECOND;
                break;
            case THIRD:
                cCallbackType = CCollisionEvent.CallbackType.THIRD;
                break;
            default:
                throw new errors.UnmatchedBranchException(0, 0);
        }
        return cCallbackType;
    }

    /**
     * Delegates to Companion.fromValue, so unknown codes become UNKNOWN here as well.
     */
    public static final EventCallbackType getCallbackType(int value) {
        return Companion.fromValue(value);
    }

    /**
     * Converts in the opposite direction to getCCallbackType; a non-null library value outside the
     * four shown constants throws instead of mapping to UNKNOWN.
     */
    public static final EventCallbackType getCallback(CCollisionEvent event) {
        CCollisionEvent.CallbackType callbackType = event.getCallbackType();
        // A missing callback type is rejected like an unmapped one
        if (callbackType == null) {
            throw new errors.UnmatchedBranchException(0, 0);
        }
        switch (callbackType) {
            case UNKNOWN:
                return UNKNOWN;
            case FIRST:
                return FIRST;
            case SECOND:
                return SECOND;
            case THIRD:
                return THIRD;
            default:
                throw new errors.UnmatchedBranchException(0, 0);
        }
    }

    private EventCallbackType( int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * SECOND and THIRD count as final stages and FIRST is the only intermediate one; UNKNOWN
     * returns false from both.
     */
    public final boolean isFinal() {
        return this == SECOND || this == THIRD;
    }

    public final boolean isIntermediate() {
        return this == FIRST;
    }
}
