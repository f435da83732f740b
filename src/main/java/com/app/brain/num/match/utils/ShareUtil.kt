/*
 * Builds an ACTION_SEND intent for a local file exposed through a FileProvider authority and picks
 * the MIME type from the path. It can pin the intent to the first resolving activity whose package
 * or class name contains packName. The chooser starts only when such a target is found or no
 * packName is given, and the return value reports which. The nested enum and click listener hold
 * no sharing logic of their own.
 */
package com.app.brain.num.match.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale

class ShareUtil {

    companion object {
        const val DEFAULT_TYPE = 0
        fun shareFile(context: Context, packName: String?, path: String, tip: String, authority: String): Boolean {
            val shareIntent = Intent(Intent.ACTION_SEND)
            // Matching tests for a substring anywhere in the path, so "a.png.txt" is typed as an
            // image; other extensions leave the type unset.
            if (path.contains(".jpg") || path.contains(".png")) {
                shareIntent.type = "image/*"
            } else if (path.contains(".mp4")) {
                shareIntent.type = "video/mp4"
            }
            val file = File(path)
            val uri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) uri = FileProvider.getUriForFile(context, authority, file) else uri = FileProvider.getUriForFile(context, authority, file)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // NEW_TASK lets a non-Activity context start the chooser; the URI grants let the
            // receiving app open the provider URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            var exists = true
            if (packName != null) {
                exists = false
                // DEFAULT_TYPE is 0, so no extra query flags narrow the resolved activities.
                val resInfoList = context.packageManager.queryIntentActivities(shareIntent, DEFAULT_TYPE)
                if (resInfoList.isNotEmpty()) {
                    for (info in resInfoList) {
                        val packageNameToQueryLowerCase = info.activityInfo.packageName.lowercase(Locale.getDefault())
                        val classNameToQueryLowerCase = info.activityInfo.name.lowercase(Locale.getDefault())
                        // Only the resolved names are lowercased, so a packName containing
                        // capitals never matches; "facebook" matches "com.facebook.katana".
                        if (packageNameToQueryLowerCase.contains(packName) ||
                            (classNameToQueryLowerCase.contains(packName))
                        ) {
                            shareIntent.setPackage(info.activityInfo.packageName)//包名
                            exists = true
                            break
                        }
                    }
                }
            }
            if (exists) context.startActivity(Intent.createChooser(shareIntent, tip))
            return exists
        }

        enum class TagShareEnum {
            LOCAL, FACEBOOK, INSTAGRAM, TWI, ORDER
        }
    }

    inner class OnShareViewClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // a click here always fails
            throw NullPointerException()
        }
    }
}
