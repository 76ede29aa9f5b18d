/*
 * Identifies the device maker by case-insensitive matches on Build.MANUFACTURER, and on Huawei
 * devices reads the EMUI version through reflection on the hidden SystemProperties class.
 * getEmuiVersion uses isHuaweiDevice as a gate, so the reflection path runs only on devices that
 * pass that check.
 */
package com.gallevo.sdk.internal

import android.annotation.SuppressLint
import android.os.Build
import java.lang.reflect.Method

object BuildChecker {
    @JvmStatic
    fun isHuaweiDevice(): Boolean {
        // A model containing "NEXUS 6P" is excluded even when the manufacturer reads HUAWEI, so
        // such a device counts as non-Huawei here.
        return (
            Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) &&
                !Build.MODEL.contains(
                    "NEXUS 6P",
                    ignoreCase = true
                )
            )
    }

    @JvmStatic
    fun isOnePlusDevice(): Boolean {
        return (Build.MANUFACTURER.equals("ONEPLUS", ignoreCase = true))
    }

    @JvmStatic
    fun isSamsungDevice(): Boolean {
        return Build.MANUFACTURER.equals("SAMSUNG", ignoreCase = true)
    }

    @JvmStatic
    @SuppressLint("PrivateApi")
    fun getEmuiVersion(): String? {
        if (!isHuaweiDevice()) {
            return null
        }

        // Now we can return null confidently for any exception thrown with
        // reflection
        var emui: String? = null
        try {
            val propertyClass: Class<*> = Class.forName("android.os.SystemProperties")

            // Prepare arguments for method
            val getMethod: Method = propertyClass.getMethod("get", *arrayOf<Class<*>>(String::class.java))
            // get is static, so passing the class object as the receiver works; the property value
            // is cast to String.
            val emuiVersionInfo: String = getMethod.invoke(propertyClass, *arrayOf<Any>("ro.build.version.emui")) as String
            if (emuiVersionInfo.startsWith("EmotionUI_")) {
                // Drops the 10-character "EmotionUI_" prefix, so "EmotionUI_9.1.0" yields "9.1.0";
                // any other format leaves emui null.
                emui = emuiVersionInfo.substring(10, emuiVersionInfo.length)
            }
        } catch (exception: Exception) {
            GallevoLogger.logDebug(
                "DeviceManufacturerUtil",
                "getEMUIVersion",
                "Failed to fetch EMUI ${exception.message}"
            )
        }
        return emui
    }
}
