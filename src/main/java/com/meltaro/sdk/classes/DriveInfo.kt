/*
 * DriveInfo wraps a com.gallevo.sdk.DriveInfo and presents it through Meltaro types. Every getter
 * reads the wrapped object and converts its Gallevo values to Meltaro ones, building fresh lists
 * or objects on each call. Each internal setter stores the value in a local field and also writes
 * it, converted back through toInternalObject or returnInternalObject, into the wrapped object.
 * fromInternalDriveObject swaps in a new wrapped object and then replays every field through those
 * setters. Because of that replay, the passed object's fields are rewritten with round-tripped
 * values.
 */
package com.meltaro.sdk.classes

import androidx.annotation.Keep
import app.sdk.mapping.DriveTypeConverter
import app.sdk.mapping.LocationPointConverter
import app.sdk.mapping.MeltaroInsurancePeriodConvertor
import app.sdk.mapping.PhonePositionConverter
import app.sdk.mapping.VehicleTypeConverter
import com.gallevo.sdk.GallevoEvent
import com.gallevo.sdk.GallevoUserMode

@Keep
open class DriveInfo  {


    /**
     * Getters read only from this object, so after fromInternalDriveObject runs, values set
     * earlier through setters are no longer visible.
     */
    private var internalDriveInfo = com.gallevo.sdk.DriveInfo()
    private var averageSpeed: Double = 0.0
    private var distanceMeters: Double = 0.0
    private var driveId: String = ""
    private var driveType: MeltaroDriveType = MeltaroDriveType.INVALID
    private var endTimeMillis: Long = 0
    private var events: ArrayList<MeltaroEvent> = ArrayList()
    private var warnings: ArrayList<Warning> = ArrayList()
    private var extrapolationDetails: MeltaroExtrapolationDetails? = null
    private var insurancePeriod: MeltaroInsurancePeriod? = null
    private var maxSpeed: Double = 0.0
    private var phonePosition: PhonePosition = PhonePosition.UNKNOWN
    private var sessionId: String? = null
    private var startTimeMillis: Long = 0
    private var trackingId: String? = null
    private var userMode: MeltaroUserMode? = null
    private var waypoints: ArrayList<LocationPointWithTimestamp> = ArrayList()
    private var vehicleType: MeltaroVehicleType? = null

    /// START - GETTERS

    fun getAverageSpeed(): Double {
        return internalDriveInfo.averageSpeed
    }

    fun getDistanceMeters(): Double {
        return internalDriveInfo.distanceMeters
    }

    fun getDriveId(): String {
        return internalDriveInfo.driveId
    }

    fun getDriveType(): MeltaroDriveType {
        return DriveTypeConverter.convertDriveType(internalDriveInfo.driveType)
    }

    fun getEndTimeMillis(): Long {
        return internalDriveInfo.endTimeMillis
    }

    fun getEvents(): ArrayList<MeltaroEvent> {
        // The map result is cast straight to ArrayList, so a null events list on the wrapped
        // object makes this cast throw instead of returning an empty list.
        return internalDriveInfo.events?.map(MeltaroEvent.Convertor::convertEvent) as ArrayList<MeltaroEvent>
    }

    fun getWarnings(): ArrayList<Warning> {
        return internalDriveInfo.warnings?.map(Warning.Convertor::convertWarning) as ArrayList<Warning>
    }

    fun getExtrapolationDetails(): MeltaroExtrapolationDetails? {
        // A new MeltaroExtrapolationDetails is built on every call. It copies the distance and the
        // converted start location and keeps the raw Gallevo details in
        // internalExtrapolationDetails. Null details give null.
        val details = internalDriveInfo.extrapolationDetails
        return details?.let {
            MeltaroExtrapolationDetails().apply {
                `setExtrapolatedDistance$sdk_release`(details.extrapolatedDistance)
                `setEstimatedStartLocation$sdk_release`(LocationPointConverter.convertLocationPoint(details.estimatedStartLocation))
                internalExtrapolationDetails = details
            }
        }
    }

    fun getInsurancePeriod(): MeltaroInsurancePeriod? {
        return MeltaroInsurancePeriodConvertor.convertInsurancePeriod(internalDriveInfo.insurancePeriod)
    }

    fun getMaxSpeed(): Double {
        return internalDriveInfo.maxSpeed
    }

    fun getPhonePosition(): PhonePosition {
        return PhonePositionConverter.convertPhonePosition(internalDriveInfo.phonePosition)
    }

    fun getSessionId(): String? {
        return internalDriveInfo.sessionId
    }

    fun getStartTimeMillis(): Long {
        return internalDriveInfo.startTimeMillis
    }

    fun getTrackingId(): String? {
        return internalDriveInfo.trackingId
    }

    fun getUserMode(): MeltaroUserMode? {
        val mode = internalDriveInfo.userMode
        // The inner return exits the function, so null mode gives null; DRIVER and PASSENGER map
        // one to one, and UNAVAILABLE, which Meltaro has no name for, gives null.
        return mode?.let {
            return when (mode) {
                GallevoUserMode.DRIVER -> MeltaroUserMode.DRIVER
                GallevoUserMode.PASSENGER -> MeltaroUserMode.PASSENGER
                GallevoUserMode.UNAVAILABLE -> null
            }
        }
    }

    fun getVehicleType(): MeltaroVehicleType? {
        return VehicleTypeConverter.convertVehicleType(internalDriveInfo.vehicleType)
    }

    fun getWaypoints(): ArrayList<LocationPointWithTimestamp> {
        // The inner !! throws if the converter yields null for any location, and the outer !!
        // throws when the wrapped waypoints list is null. The result is a new list, so editing it
        // does not change the wrapped object.
        return internalDriveInfo.waypoints?.map { LocationPointWithTimestamp(LocationPointConverter.convertLocationPoint(it.location)!!, it.timestampMillis) }
            ?.toCollection(ArrayList())!!
    }

    /// END - GETTERS

    /// returns internal drive info object
    internal open fun returnInternalObject(): com.gallevo.sdk.DriveInfo {
        // Returns the wrapped instance itself, so changes a caller makes to it alter what every
        // getter reports.
        return internalDriveInfo
    }

    @Keep
    enum class Warning {
        UnexpectedTripDuration;
        internal fun toInternalObject(): com.gallevo.sdk.DriveInfo.Warning {
            return when (this) {
               UnexpectedTripDuration -> com.gallevo.sdk.DriveInfo.Warning.UnexpectedTripDuration
            }
        }
        companion object Convertor {
            /**
             * The return type is nullable, yet the single branch always yields a value.
             */
            fun convertWarning(in_Warning: com.gallevo.sdk.DriveInfo.Warning): Warning? {
                return when (in_Warning) {
                    com.gallevo.sdk.DriveInfo.Warning.UnexpectedTripDuration -> UnexpectedTripDuration
                }
            }
        }
    }

    /**
     * Each internal setter follows this pattern: it keeps the value locally and writes it into the
     * wrapped object, which getters read.
     */
    internal fun setAverageSpeed(value: Double) {
        averageSpeed = value
        internalDriveInfo.averageSpeed = value
    }

    internal fun setDistanceMeters(value: Double) {
        distanceMeters = value
        internalDriveInfo.distanceMeters = value
    }

    internal fun setDriveId(value: String) {
        driveId = value
        internalDriveInfo.driveId = value
    }

    internal fun setDriveType(value: MeltaroDriveType) {
        driveType = value
        // The Meltaro enum is turned back into its Gallevo form before it is stored, and
        // getDriveType reverses this through DriveTypeConverter.
        internalDriveInfo.driveType = value.`toInternalObject$sdk_release`()
    }

    internal fun setEndTimeMillis(value: Long) {
        endTimeMillis = value
        internalDriveInfo.endTimeMillis = value
    }

    internal fun setEvents(value: ArrayList<MeltaroEvent>) {
        events = value
        // Each event is converted to its internal form, and the result replaces the wrapped list
        // with a new ArrayList rather than editing the old one.
        internalDriveInfo.events = events.map(MeltaroEvent::`returnInternalObject$sdk_release`).toCollection(ArrayList())
    }

    internal fun setWarnings(value: ArrayList<Warning>) {
        warnings = value
        internalDriveInfo.warnings = warnings.map(Warning::toInternalObject).toCollection(ArrayList())
    }

    internal fun setExtrapolationDetails(value: MeltaroExtrapolationDetails?) {
        extrapolationDetails = value
        // A null value clears the wrapped details too, so getExtrapolationDetails then returns
        // null.
        internalDriveInfo.extrapolationDetails = extrapolationDetails?.`returnInternalObject$sdk_release`()
    }

    internal fun setInsurancePeriod(value: MeltaroInsurancePeriod?) {
        insurancePeriod = value
        // Null passes through as null to the wrapped insurance period.
        internalDriveInfo.insurancePeriod = insurancePeriod?.`toInternalObject$sdk_release`()
    }

    internal fun setMaxSpeed(value: Double) {
        maxSpeed = value
        internalDriveInfo.maxSpeed = value
    }

    internal fun setPhonePosition(value: PhonePosition) {
        phonePosition = value
        internalDriveInfo.phonePosition = phonePosition.`toInternalObject$sdk_release`()
    }

    internal fun setSessionId(value: String?) {
        sessionId = value
        internalDriveInfo.sessionId = value
    }

    internal fun setStartTimeMillis(value: Long) {
        startTimeMillis = value
        internalDriveInfo.startTimeMillis = startTimeMillis
    }

    internal fun setTrackingId(value: String?) {
        trackingId = value
        internalDriveInfo.trackingId = value
    }

    internal fun setUserMode(value: MeltaroUserMode?) {
        userMode = value
        // Null stays null in the wrapped object, and getUserMode then returns null.
        internalDriveInfo.userMode = userMode?.`toInternalObject$sdk_release`()
    }

    internal fun setVehicleType(value: MeltaroVehicleType?) {
        vehicleType = value
        internalDriveInfo.vehicleType = vehicleType?.`toInternalObject$sdk_release`()
    }

    internal fun setWaypoints(value: ArrayList<LocationPointWithTimestamp>) {
        waypoints = value
        internalDriveInfo.waypoints = waypoints.map(LocationPointWithTimestamp::`returnInternalObject$sdk_release`).toCollection(ArrayList())
    }

    /// Setting the internalDriveObject.
    internal fun fromInternalDriveObject(driveInfo: com.gallevo.sdk.DriveInfo?) {
        // A null argument leaves the current wrapped object and all local fields unchanged.
        driveInfo?.let {
            // The swap comes first, so each setter below writes into the passed object. Its lists
            // are replaced by rebuilt ones, and its fields are overwritten with values that went
            // Gallevo to Meltaro and back.
            internalDriveInfo = driveInfo

            setDriveId(driveInfo.driveId)

            setStartTimeMillis(driveInfo.startTimeMillis)

            setEndTimeMillis(driveInfo.endTimeMillis)

            setDriveType(DriveTypeConverter.convertDriveType(driveInfo.driveType))

            // This uses the same mapping as getUserMode. For example, UNAVAILABLE maps to null,
            // setUserMode(null) then stores null, and the passed object's userMode changes from
            // UNAVAILABLE to null.
            val driveUserMode = when(driveInfo.userMode) {
                null -> null
                GallevoUserMode.DRIVER -> MeltaroUserMode.DRIVER
                GallevoUserMode.PASSENGER -> MeltaroUserMode.PASSENGER
                GallevoUserMode.UNAVAILABLE -> null
            }
            setUserMode(driveUserMode)

            setDistanceMeters(driveInfo.distanceMeters)
            setAverageSpeed(driveInfo.averageSpeed)
            setMaxSpeed(driveInfo.maxSpeed)

            setPhonePosition(PhonePositionConverter.convertPhonePosition(driveInfo.phonePosition))

            val drivePointsWithTimestamp = driveInfo.waypoints
            val locationWithTimeStamp = ArrayList<LocationPointWithTimestamp>()
            // If any location converts to null, the !! throws partway through. By then the earlier
            // fields have already been written into the passed object.
            for (l in drivePointsWithTimestamp) {
                locationWithTimeStamp.add(
                    LocationPointWithTimestamp(
                        LocationPointConverter.convertLocationPoint(l.location)!!,
                        l.timestampMillis
                    )
                )
            }
            setWaypoints(locationWithTimeStamp)
            setTrackingId(driveInfo.trackingId)
            setSessionId(driveInfo.sessionId)

            setInsurancePeriod(MeltaroInsurancePeriodConvertor.convertInsurancePeriod(driveInfo.insurancePeriod))

            val events: ArrayList<GallevoEvent> = driveInfo.events
            val finalEvents = ArrayList<MeltaroEvent>()
            // Events go Gallevo to Meltaro here, then setEvents converts them back to internal
            // objects for the wrapped list.
            for (event in events) {
                val meltaroEvent = MeltaroEvent.Convertor.convertEvent(event)
                finalEvents.add(meltaroEvent)
            }

            setEvents(finalEvents)

            val warnings: ArrayList<com.gallevo.sdk.DriveInfo.Warning> = driveInfo.warnings
            val finalDriveWaringsList = ArrayList<Warning>()
            for (warning in warnings) {
                // This when is exhaustive over the Gallevo warnings. Each one becomes its Meltaro
                // counterpart in the same order.
                when (warning) {
                    com.gallevo.sdk.DriveInfo.Warning.UnexpectedTripDuration -> {
                        finalDriveWaringsList.add(Warning.UnexpectedTripDuration)
                    }
                }
            }

            setWarnings(finalDriveWaringsList)

            setVehicleType(VehicleTypeConverter.convertVehicleType(driveInfo.vehicleType))

            val extrapolationDetails = driveInfo.extrapolationDetails
            // This builds the details the same way getExtrapolationDetails does, keeping the raw
            // Gallevo details inside the wrapper so setExtrapolationDetails can hand them back
            // through returnInternalObject.
            val meltaroExtrapolationDetails = extrapolationDetails?.let {
                MeltaroExtrapolationDetails().apply {
                    `setExtrapolatedDistance$sdk_release`(extrapolationDetails.extrapolatedDistance)
                    `setEstimatedStartLocation$sdk_release`(
                        LocationPointConverter.convertLocationPoint(extrapolationDetails.estimatedStartLocation)
                    )
                    internalExtrapolationDetails = extrapolationDetails
                }
            }
            setExtrapolationDetails(meltaroExtrapolationDetails)
        }
    }
}
