package com.gallevo.sdk.internal

/**
 * A callback event with its timestamp, data and type.
 *
 * @param timestamp timestamp of the event
 * @param data data associated with this event
 * @param type type of the event
 */
internal class CallbackEvent(
        val timestamp: Long,
        val data: String,
        val type: CallbackEventType
) {
    /**
     * Folds the 64-bit timestamp the way Long.hashCode does, so 0x1_00000001 folds to 0. It uses
     * the same fields equals compares.
     */
    override fun hashCode(): Int {
        var hashcode = (timestamp xor (timestamp ushr 32)).toInt()
        hashcode = 31 * hashcode + data.hashCode()
        hashcode = 31 * hashcode + type.hashCode()
        return hashcode
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Requires an exact class match, so a subclass instance never equals a CallbackEvent.
        if (other?.javaClass != javaClass) {
            return false
        }

        val otherEvent = other as CallbackEvent
        if (timestamp != otherEvent.timestamp) {
            return false
        }
        if (data != otherEvent.data) {
            return false
        }
        if (type != otherEvent.type) {
            return false
        }
        return true
    }

}
