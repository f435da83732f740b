/*
 * A single Runnable that handles unrelated background and UI jobs, choosing one by an integer kind
 * and casting its three untyped arguments to whatever that kind needs. Kind 0 writes a game
 * archive and kind 1 appends fetched teams to a dialog's list. Kind 2 fetches and parses ranking
 * data, then posts a refresh to the dialog. Kind 3 loads a bitmap for an ImageView through a
 * shared cache and kind 4 stores a string preference. Callers must pass arguments in exactly the order each branch casts them, or run fails
 * with a ClassCastException.
 */
package com.app.brain.num.match.canvas

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import com.app.brain.num.match.api.response.RankingTeamListResponse
import com.app.brain.num.match.dialog.ChooseTeamDialog
import com.app.brain.num.match.dialog.RankingDialog
import com.app.brain.num.match.dialog.RankingRefreshRunnable
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.info.RankingInfo
import com.app.brain.num.match.utils.HttpClientUtils
import com.app.core.tools.BitmapCacheManager
import com.app.core.tools.PrefStore
import env.AppEnv
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class DispatchTask(private val first: Any?, private val kind: Int, private val second: Any?, private val third: Any?) : Runnable {
    /**
     * Casts to generic Lazy and function types cannot be checked at runtime, so a wrong element
     * type only surfaces later, when the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> (first as GameView).saveGame(true, third as () -> Unit)
            1 -> {
                val response = first as RankingTeamListResponse
                val infoList = second as Lazy<MutableList<RankingTeamListResponse.Info>>
                val infoAdapter = third as Lazy<ChooseTeamDialog.InfoAdapter>
                val start = infoList.value.size
                infoList.value.addAll(response.data)
                // Reports an insertion range that starts at the old list size and spans only the
                // appended entries.
                infoAdapter.value.notifyItemRangeInserted(start, infoList.value.size - start)
            }
            2 -> {
                val mode = first as String
                val rankingCode = second as String
                val dialog = third as RankingDialog
                // The start time is taken before the network request, so that the refresh posted
                // below comes at least 600 ms after this point.
                val startTime = System.currentTimeMillis()
                val builder = StringBuilder("http://app.service.example:8010/AppService/api/ranking/")
                    .append(mode).append("?appCode=").append(RankingDialog.appCode)
                    .append("&rankingCode=").append(rankingCode).append("&date=")
                val date = Date()
                // Formats today as yyyy-MM-dd in the default locale and time zone, so the date
                // parameter follows the device clock.
                val format = DateFormat.getInstance() as SimpleDateFormat
                format.applyPattern("yyyy-MM-dd")
                val dateText = format.format(date)
                // The request returns its body directly, so this kind belongs on a background
                // thread. A null or empty result leaves the existing ranking list untouched.
                val result = HttpClientUtils.get(builder.append(dateText).append("&inChina=").append(AppEnv.isInChina()).toString())
                if (!result.isNullOrEmpty()) {
                    try {
                        val jsonArray = JSONObject(result).getJSONArray("data")
                        val length = jsonArray.length()
                        val rankingList = dialog.rankingList
                        // The list is cleared only after the response parses as an object with a
                        // data array. If parsing fails partway through the loop, the entries
                        // already added stay in the list.
                        rankingList.clear()
                        for (index in 0 until length) {
                            val jsonObject = jsonArray.getJSONObject(index)
                            val name = jsonObject.optString("name", "")
                            val score = jsonObject.optLong("score", 0L)
                            // Entries with an empty name or a score of zero or less are dropped.
                            // For example, a missing score defaults to 0 and that entry is
                            // skipped.
                            if (!name.isNullOrEmpty() && score > 0L) {
                                val info = RankingInfo()
                                info.name = name
                                info.score = score
                                rankingList.add(info)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (!dialog.dismissed && dialog.handler != null) {
                    val elapsed = System.currentTimeMillis() - startTime
                    // Example: a fetch taking 250 ms posts refresh kind 0 after a further 350 ms,
                    // while one taking 900 ms posts refresh kind 1 at once. Nothing is posted if
                    // the dialog was dismissed or has no handler.
                    if (elapsed < 600L) {
                        dialog.handler.postDelayed(RankingRefreshRunnable(dialog, 0), 600 - elapsed)
                    } else {
                        dialog.handler.post(RankingRefreshRunnable(dialog, 1))
                    }
                }
            }
            3 -> {
                val manager = first as BitmapCacheManager
                val view = second as ImageView
                val path = third as String
                // The view's tag holds the path it currently wants. If the view was rebound to
                // another path in the meantime, this load is dropped.
                if (path == view.tag) {
                    var bitmap: Bitmap? = BitmapCacheManager.cache.get(path)
                    if (bitmap == null || bitmap.isRecycled) {
                        // On a cache miss or a recycled entry, the bitmap is decoded from the
                        // URI's path portion, and only a usable result is cached.
                        val decoded = BitmapFactory.decodeFile(Uri.parse(path).path)
                        if (decoded != null && !decoded.isRecycled) {
                            BitmapCacheManager.cache.put(path, decoded)
                            bitmap = decoded
                        }
                    }
                    if (bitmap != null && !bitmap.isRecycled) {
                        // The bitmap and view are handed to the manager's handler in a posted
                        // runnable, rather than being applied on this thread.
                        manager.mainHandler.post(androidx.constraintlayout.motion.widget.DispatchRunnable(bitmap, view, 10))
                    }
                }
            }
            4 -> {
                val store = first as PrefStore
                val key = second as String?
                val value = third as String?
                val editor = store.prefs.edit()
                editor.putString(key, value)
                // commit writes synchronously, so this kind suits a background thread. A null
                // value passed to putString acts as removing the key.
                editor.commit()
            }
        }
    }
}
