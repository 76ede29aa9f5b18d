/*
 * Uploads the SDK's on-device diagnostic data to per-driver paths under /v1/upload_file through
 * HttpHelper.uploadFile: prefixed shared-preference files, zipped log files and prefixed
 * databases. execute calls GallevoServiceManager.startFileUploaderService with 1, then on an IO
 * scope checks connectivity and runs the three uploads concurrently with async, awaiting them in
 * order. When that coroutine completes, reportResult posts a success or error result to the
 * callback on the main thread and calls the service manager again with 2. Each upload method
 * returns false on null context, null configuration or null SDK key. It ANDs the per-file results,
 * so one failure fails the whole upload.
 */
package com.gallevo.sdk.internal

import android.content.Context
import android.os.Handler
import com.gallevo.sdk.GallevoConfiguration
import com.gallevo.sdk.GallevoErrorCode
import com.gallevo.sdk.GallevoNotificationContainer
import com.gallevo.sdk.GallevoOperationCallback
import com.gallevo.sdk.GallevoOperationResult
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class FileUploaderTask(
    context: Context,
    private val configuration: GallevoConfiguration,
    private val notificationContainer: GallevoNotificationContainer,
    private val callback: GallevoOperationCallback?
) {
    /**
     * reportResult posts the callback through this handler, so it reaches the main thread
     * whichever IO thread finishes the work.
     */
    private val handler: Handler = GallevoUtils.createMainHandler()
    /**
     * Keeps the application context, so the task holds no shorter-lived context such as an
     * Activity while uploads run.
     */
    private val context: Context = context.applicationContext

    /**
     * Uploads each file in the app's shared_prefs directory whose name starts with the SDK prefix.
     * It returns true when there is nothing to upload: no parent path, no directory, or a null
     * listing.
     */
    fun uploadSharedPreferences(context: Context?, configuration: GallevoConfiguration?): Boolean {
        if (context == null || configuration == null) {
            return false
        }

        val encodedDriverId = URLEncoder.encode(
            configuration.driverId,
            charsetName
        ) ?:
            return false

        if (configuration.sdkKey == null) {
            return false
        }

        GallevoLogger.logDebugTagged("FileUploaderTask", "uploadSharedPreferences", "Uploading sharedPreferences File")

        // filesDir's parent is the app data directory, where shared_prefs sits beside files.
        val applicationDirPath = context.filesDir.parent ?: run {
            GallevoLogger.logDebug(
                "FileUploaderTask",
                "uploadSharedPreferences",
                "Path of the parent directory of shared_prefs is null, returning true"
            )
            return true
        }
        var success = true
        val dirFile = File("$applicationDirPath/shared_prefs")
        if (dirFile.isDirectory) {
            val files = dirFile.listFiles()
            if (files == null) {
                return true
            }
            for (file in files) {
                if (file.name.startsWith("com.gallevo.sdk._prefs")) {
                    // For example, "/v1/upload_file/<encoded id>/com.gallevo.sdk._prefs.xml".
                    val destinationPath = String.format(
                        Locale.US,
                        "/v1/upload_file/%s/%s",
                        encodedDriverId,
                        file.name
                    )
                    // The && short-circuits, so once an upload fails no later matching file is
                    // sent. For files A, B and C, if A fails then B and C are skipped.
                    success = success && HttpHelper.uploadFile(
                        context,
                        file, destinationPath, configuration.sdkKey,
                        configuration.driverId, configuration.region
                    )
                }
            }
        }

        if (success) {
            GallevoLogger.logDebugTagged("FileUploaderTask", "uploadSharedPreferences", "Uploaded sharedPreferences File successfully")
        }
        return success
    }

    /**
     * Zips each entry of filesDir/com.gallevo.sdk into its own <name>.zip in that same directory,
     * uploads it, and then deletes the zip. An exception for one entry deletes that entry's zip
     * and marks failure, but the loop moves on to the next entry.
     */
    fun uploadLogAsZip(context: Context?, configuration: GallevoConfiguration?): Boolean {
        if (context == null || configuration == null) {
            return false
        }

        val encodedDriverId = URLEncoder.encode(
            configuration.driverId,
            charsetName
        ) ?:
            return false

        if (configuration.sdkKey == null) {
            return false
        }

        GallevoLogger.logDebugTagged("FileUploaderTask", "uploadLogAsZip", "Uploading Logs File")

        // we flush all the logs to the file first
        SdkLogger.flushAll()

        var success = true
        var fos: FileOutputStream
        var zipOut: ZipOutputStream
        val filesDir = context.filesDir
        val gallevoDir = File(filesDir, "com.gallevo.sdk")
        val files = gallevoDir.listFiles()
        if (files == null) {
            return true
        }
        for (file in files) {
            val zipFileName = file.name + ".zip"
            try {
                // The zip is created in the directory just listed; files is the earlier snapshot,
                // so new zips are not visited by this loop.
                fos = FileOutputStream(File(gallevoDir.path, zipFileName))
                zipOut = ZipOutputStream(fos)
                try {
                    addDirectoryToZip(gallevoDir.path, file.name, zipOut)
                    zipOut.flush()
                } finally {
                    // Closing finishes the archive, writing its central directory, before the file
                    // is uploaded.
                    zipOut.close()
                }
                val destinationPath = String.format(Locale.US, "/v1/upload_file/%s/%s", encodedDriverId, zipFileName)

                val zipFile = File(gallevoDir.path, zipFileName)
                // After an earlier failure the upload is skipped, but the zip is still built and
                // then deleted.
                success = success && HttpHelper.uploadFile(
                    context,
                    zipFile, destinationPath, configuration.sdkKey,
                    configuration.driverId, configuration.region
                )
                zipFile.delete()
            } catch (e: Exception) {
                GallevoLogger.logDebugTagged("FileUploaderTask", "uploadLogAsZip", "Error uploading log files: ${e.message}")
                File(gallevoDir.path, zipFileName).delete()
                success = false
            }
        }

        if (success) {
            GallevoLogger.logDebugTagged("FileUploaderTask", "uploadLogAsZip", "Uploaded Log Files successfully")
        }
        return success
    }

    /**
     * Writes a regular file as one zip entry, or recurses into a directory by extending
     * directoryPath with its name. For ("/x/com.gallevo.sdk", "logs") holding a.txt, the recursive
     * call gets ("/x/com.gallevo.sdk/logs", "a.txt"). That call produces the entry
     * "/x/com.gallevo.sdk/logs/a.txt", so entry names carry the full path.
     */
    private fun addDirectoryToZip(directoryPath: String, fileName: String, zipOut: ZipOutputStream) {
        val file = File(directoryPath, fileName)
        if (!file.isDirectory) {
            val buffer = ByteArray(1024)
            var length: Int
            val fis = FileInputStream(file)
            try {
                zipOut.putNextEntry(ZipEntry(directoryPath + File.separator + file.name))
                length = fis.read(buffer)
                // read returns -1 at end of stream, and the loop ends on that value.
                while (length > 0) {
                    zipOut.write(buffer, 0, length)
                    length = fis.read(buffer)
                }
            } finally {
                fis.close()
            }
        } else {
            val files = file.list()
            // list returns null when the path cannot be listed; the directory is then skipped and
            // adds no entries.
            if (files == null) {
                GallevoLogger.logDebug(
                    "FileUploaderTask", "addDirectoryToZip", file.name + " is empty, returning."
                )
                return
            }
            for (childFileName in files) {
                addDirectoryToZip(directoryPath + File.separator + fileName, childFileName, zipOut)
            }
        }
    }

    /**
     * SupervisorJob keeps a failed launch from cancelling the scope, Dispatchers.IO suits the
     * blocking file and network calls, and the handler receives uncaught exceptions.
     */
    class FileUploaderTaskScope(handler: CoroutineExceptionHandler) : CoroutineScope {
        override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO + handler
    }

    private val scope = FileUploaderTaskScope(UploadExceptionHandler())

    /**
     * Uncaught exceptions from launched upload coroutines are logged here.
     */
    class UploadExceptionHandler : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            GallevoLogger.logDebug("FileUploaderTask\$special\$\$inlined\$CoroutineExceptionHandler\$1", "handleException", "Error in FileUploaderTask: ${exception.message}")
        }
    }

    /**
     * Runs from execute's completion handler. With a callback, it builds either a success result
     * or a GALLEVO_DEBUG_UPLOAD_ERROR result and posts it to the main thread. It calls the service
     * manager with 2 whether or not a callback exists.
     */
    fun reportResult(isSuccess: Boolean) {
        if (callback != null) {
            val result: GallevoOperationResult
            if (isSuccess) {
                result = GallevoOperationResult.createSuccess()
            } else {
                result = GallevoOperationResult.createError(
                    GallevoErrorCode.GALLEVO_DEBUG_UPLOAD_ERROR,
                    "Cannot upload GallevoData on device as network connectivity is unavailable or is flaky. Gallevo  requires network connectivity. Try again after connecting the device to a reliable network."
                )
            }
            handler.post { callback.onCompletion(result) }
        }

        GallevoServiceManager.startFileUploaderService(
            context,
            2,
            notificationContainer
        )
    }

    /**
     * isSuccess is shared by the coroutine body and the completion handler, which reads it only
     * after the coroutine has finished.
     */
    @OptIn(InternalCoroutinesApi::class)
    fun execute() {
        var isSuccess = false // Used to report to the user whether file upload was successful.

        GallevoServiceManager.startFileUploaderService(
            context,
            1,
            notificationContainer
        )
        scope.launch {
            // With no connection, no upload starts and failure is reported.
            if (!NetworkUtils.isNetworkConnected(context)) {
                isSuccess = false
                // Coroutines version of breaking out of the execution block
                return@launch
            }
            // All three uploads start at once. An early return after a false await does not cut
            // them short: launch completes only after its async children end, so reportResult runs
            // after all three.
            val sharedPreferenceJob = async {
                uploadSharedPreferences(context, configuration)
            }
            val uploadLogJob = async {
                uploadLogAsZip(context, configuration)
            }
            val uploadCentralDataStoreJob = async {
                uploadCentralDatastore(context, configuration)
            }
            if (!sharedPreferenceJob.await()) {
                isSuccess = false
                return@launch
            }
            if (!uploadLogJob.await()) {
                isSuccess = false
                return@launch
            }
            // Reached only when the first two uploads succeeded, so overall success needs all
            // three.
            isSuccess = uploadCentralDataStoreJob.await()
        }.invokeOnCompletion(onCancelling = false, invokeImmediately = true) {
            // With onCancelling=false this runs once the job has fully completed, including when
            // it ends by exception or cancellation.
            reportResult(isSuccess)
        }
    }

    /**
     * Uploads every database listed by databaseList whose name starts with the SDK's db prefix,
     * each to the driver path under its own name. The null checks and short-circuit rules match
     * the other two upload methods.
     */
    fun uploadCentralDatastore(context: Context?, configuration: GallevoConfiguration?): Boolean {
        if (context == null || configuration == null) {
            return false
        }

        val encodedDriverId = URLEncoder.encode(
            configuration.driverId,
            charsetName
        ) ?:
            return false

        if (configuration.sdkKey == null) {
            return false
        }

        GallevoLogger.logDebugTagged("FileUploaderTask", "uploadCentralDatastore", "Uploading CentralDatastore File")

        val databases = context.databaseList()
        var success = true
        for (databaseName in databases) {
            if (databaseName.startsWith("com.gallevo.sdk.db.")) {
                val databaseFile = context.getDatabasePath(databaseName)
                val destinationPath = String.format(
                    Locale.US,
                    "/v1/upload_file/%s/%s",
                    encodedDriverId,
                    databaseName
                )
                success = success && HttpHelper.uploadFile(
                    context,
                    databaseFile, destinationPath, configuration.sdkKey,
                    configuration.driverId, configuration.region
                )
            }
        }

        if (success) {
            GallevoLogger.logDebugTagged("FileUploaderTask", "uploadCentralDatastore", "Uploaded CentralDatastore File successfully")
        }
        return success
    }

    companion object {
        /**
         * UTF-8 name used by all three upload methods to URL-encode the driver id into the path.
         */
        private val charsetName = StandardCharsets.UTF_8.name()
    }
}
