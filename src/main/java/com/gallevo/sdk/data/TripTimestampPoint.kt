/*
 * Holds a mutable trip end timestamp, defaulting to -1, as a DataPoint adding zero upload bytes.
 */
package com.gallevo.sdk.data

import com.gallevo.sdk.internal.DataPoint

data class TripTimestampPoint(@JvmField var timestampEnd: Long = -1) : DataPoint() {
    override fun uploadSizeBytes(): Int {
        return 0
    }
}
