/*
 * Answers availability, update and version questions for the GMS and HMS service stacks, and
 * routes geofence intents to the matching helper. The GMS helper is always present, while the HMS
 * helper and the EMUI version are read once when the object is first used. Every HMS check first
 * requires a Huawei device and a non-null HMS helper; otherwise it returns a fixed answer: not
 * available, missing, or no update required. The version checks combine HMS availability with a
 * numeric, part-by-part comparison.
 */
package com.gallevo.sdk.internal

import android.content.Context
import android.content.Intent
import com.gallevo.sdk.data.GeofenceBreachEvent
import com.gallevo.sdk.utilities.MobileServicesHelper

internal object MobileServicesUtility {
    private val gmsHelper: MobileServicesHelper = GmsMobileServicesHelper()
    private val hmsHelper : MobileServicesHelper?
    private val mobileServicesVersion : String?

    init {
        // These vals are set once; if the factory is null at first access, hmsHelper stays null
        // for the life of the process.
        hmsHelper = SdkManager.getServiceManagerFactory()?.mobileServicesHelper
        mobileServicesVersion = BuildChecker.getEmuiVersion()
    }

    @JvmStatic
    fun isGmsAvailable(context: Context) = gmsHelper.areMobileServicesAvailable(context)
    @JvmStatic
    fun isGmsMissing(context: Context) = gmsHelper.areMobilesServicesMissing(context)
    @JvmStatic
    fun isGmsUpdateRequired(context: Context) = gmsHelper.isMobileServicesUpdateRequired(context)

    @JvmStatic
    fun isHmsAvailable(context: Context): Boolean {
        return if (BuildChecker.isHuaweiDevice()) {
            // The elvis return exits the whole function with false when there is no HMS helper.
            hmsHelper?.areMobileServicesAvailable(context) ?: return false
        } else {
            false
        }
    }

    @JvmStatic
    fun isHmsMissing(context: Context): Boolean {
        return if (BuildChecker.isHuaweiDevice()) {
            // Without a helper, HMS counts as missing, which matches the non-Huawei branch.
            hmsHelper?.areMobilesServicesMissing(context) ?: return true
        } else {
            true
        }
    }

    @JvmStatic
    fun isHmsUpdateRequired(context: Context): Boolean {
        return if (BuildChecker.isHuaweiDevice()) {
            hmsHelper?.isMobileServicesUpdateRequired(context) ?: return false
        } else {
            false
        }
    }

    @JvmStatic
    fun isHmsVersionAtLeast80(context: Context) : Boolean {
        return when {
            mobileServicesVersion == null -> {
                false
            }
            isHmsAvailable(context) -> {
                // The comparison is strict: "10.0" and "8.0.1" give true, while "8.0" gives false.
                isVersionGreater(mobileServicesVersion,"8.0")
            }
            else -> {
                false
            }
        }
    }

    @JvmStatic
    fun isHmsVersionAtLeast911(context: Context) : Boolean {
        return when {
            mobileServicesVersion == null -> {
                false
            }
            isHmsAvailable(context) -> {
                isVersionGreater(mobileServicesVersion,"9.1.1")
            }
            else -> {
                false
            }
        }
    }

    @JvmStatic
    fun isHmsOnlyDevice(context: Context) = isHmsAvailable(context) && !isGmsAvailable(context)

    fun getGeofenceBreachEvent(intent: Intent, isHmsService: Boolean): GeofenceBreachEvent? {
        return if (isHmsService) {
            GallevoLogger.logDebugTagged(
                MobileServicesUtility.javaClass.simpleName,
                "getGeofenceBreachEvent",
                "Received geofence breach intent from HMS"
            )
            // Returns null when no HMS helper was supplied at init.
            hmsHelper?.getGeofenceBreachEvent(intent)
        } else {
            GallevoLogger.logDebugTagged(
                MobileServicesUtility.javaClass.simpleName,
                "getGeofenceBreachEvent",
                "Received geofence breach intent from GMS"
            )
            gmsHelper.getGeofenceBreachEvent(intent)
        }
    }

    //returns (v1 > v2)
    fun isVersionGreater(v1: String, v2: String): Boolean {
        // Splits on a literal dot and drops trailing empty parts, so "9.1." compares like "9.1".
        val versionParts1 = v1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val versionParts2 = v2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Only the shared prefix of parts is compared numerically.
        val len = versionParts1.size.coerceAtMost(versionParts2.size)

        // Compare versions part by part (major, minor, patch, etc.)
        for (i in 0 until len) {
            // A part that is not an integer, such as "1-beta", makes toInt throw
            // NumberFormatException.
            val part1 = versionParts1[i].toInt()
            val part2 = versionParts2[i].toInt()
            if (part1 != part2) {
                return part1 > part2
            }
        }

        // If we made it this far, the version with more parts is greater
        return versionParts1.size > versionParts2.size
    }

}
