/*
 * Opens an image URI in an external viewer, granting read access to each app able to handle the
 * view intent, and shows a long toast if anything throws.
 */
package com.tortavio.ghostmicecatgame.ui.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.StrictMode
import android.widget.Toast

class ImageUtils {

    fun openImage(imageUri: Uri?, activity: Activity) {
        try {
            // Replaces the process-wide VM policy with one built with no detections set, and it
            // stays in effect after this call returns.
            val vmPolicy = StrictMode.VmPolicy.Builder().build()
            StrictMode.setVmPolicy(vmPolicy)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(imageUri, "image/*")

            // A null URI skips the grants but still launches the intent, typed only.
            if (null != imageUri) {
                // Let every app that can handle the view intent read the image
                val resInfoList: List<ResolveInfo> =
                    activity.packageManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    activity.grantUriPermission(
                        packageName,
                        imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            // The prefix grant extends the read grant to URIs under this one's path.
            intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            activity.startActivity(intent)
        } catch (ex: Exception) {
            // Every exception, not only a missing viewer, lands here and shows this message.
            Toast.makeText(
                activity,
                "No picture viewing app found on the device.\nPlease install one in order to view the pictures.",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
