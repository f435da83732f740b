/*
 * Packs many unrelated deferred actions into one Runnable, so a caller can post a single object
 * type to a handler, executor or UI thread and choose the action by an integer. The constructor
 * stores two untyped arguments and a selector. run reads the selector once and casts first and
 * second to the types that branch expects. The branches start animations, load ads, finish
 * retries, fill ranking views, set bitmaps, record analytics, bring the banner back or mark levels
 * complete in place. A caller must pair each type with arguments of the matching classes, since
 * nothing is checked before run.
 */
package androidx.constraintlayout.motion.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import app.integration.ClassAvailability
import app.manager.DelayedManager

import cn.weltalia.app.no.war.canvas.AnimIntUpdater
import cn.weltalia.app.no.war.canvas.CaseAnimUpdateListener
import cn.weltalia.app.no.war.canvas.CoinAddAnimView
import cn.weltalia.app.no.war.canvas.CoinAddAnimatorListener
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.canvas.RemoveItemEndListener

import com.app.ad.AppAd
import com.app.ad.adapter.mi.NativeAdFree
import com.app.ad.info.SceneInfo
import com.app.brain.num.match.CountryRankActivity
import com.app.brain.num.match.api.response.RankingTeamRankResponse
import com.app.brain.num.match.api.response.RankingTeamSelfResponse
import com.app.brain.num.match.layout.IndexLayout
import com.app.core.tools.BitmapCacheManager
import com.app.core.tools.GsonProvider
import com.app.core.tools.PrefStore
import com.app.event.utils.CheckListUtil
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.page.GamePageActivity
import com.dravorio.island.together.page.LevelsPageActionRunnable
import com.dravorio.island.together.page.LevelsPageActivity

import env.AppEnv

import analytics.Analytics

import report.EventReporter

import message.Message2

import util.logError
import util.logEvent

/**
 * Runs one of several actions, selected by [type], on [first] and [second].
 */
class DispatchRunnable(
    val first: Any?,
    val second: Any?,
    val type: Int
) : Runnable {

    /**
     * Every branch casts with a plain as, so a wrong class throws ClassCastException at run time.
     * A null where a non-null type is expected also throws, on whatever thread executes this
     * runnable.
     */
    override fun run() {
        // Values are matched exactly. Any value without its own branch does nothing.
        when (type) {
            2 -> {
                val coinAddAnimView = first as CoinAddAnimView
                val coinInfo = second as CoinAddAnimView.CoinInfo

                // Drives a progress value from 0 to 1 over 1400 ms with a decelerating curve, so
                // the motion slows near its end. The update listener receives coinInfo and the
                // view on every frame, and the end listener receives the same pair once the
                // animation finishes.
                ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 1400
                    interpolator = DecelerateInterpolator()
                    addUpdateListener(
                        CaseAnimUpdateListener(coinInfo, coinAddAnimView, 1)
                    )
                    addListener(
                        CoinAddAnimatorListener(coinAddAnimView, coinInfo)
                    )
                    start()
                }
            }
            4 -> {
                val gameViewNew = first as GameViewNew
                val blockFlash = second as GameViewNew.BlockFlash

                // Fades the flash from its current alpha down to 0 in 280 ms. An alpha of 255
                // drops fastest at the start and eases toward 0, and the end listener is given the
                // view and the flash entry afterwards. If alpha is already 0, the animation runs
                // without changing the value.
                val valueAnimator = ValueAnimator.ofInt(blockFlash.alpha, 0).apply {
                    duration = 280
                    interpolator = DecelerateInterpolator()
                    addUpdateListener(AnimIntUpdater(blockFlash, gameViewNew, 1))
                    addListener(RemoveItemEndListener(gameViewNew, blockFlash))
                }
                valueAnimator.start()
            }
            5 -> {
                val nativeAdFree = first as NativeAdFree
                val activity = second as Activity
                nativeAdFree.loadAd(activity)
            }
            6 -> {
                val retry = first as DelayedManager.RetryEntry
                val callback = second as () -> Unit

                val pendingKeys = DelayedManager.pendingKeys
                val key = retry.key
                // The key leaves the pending set before it joins the ready set and before the
                // callback fires. Code run by the callback therefore already sees the key as ready
                // rather than pending.
                pendingKeys.remove(key)
                DelayedManager.readyKeys.add(key)

                callback.invoke()
            }
            7 -> {
                val rankingTeamSelfResponse = first as RankingTeamSelfResponse
                val countryRankActivity = second as CountryRankActivity

                // An empty response returns early and leaves every label and preference unchanged.
                // Otherwise only the first entry is used.
                if (rankingTeamSelfResponse.data.isEmpty()) {
                    return
                }
                val teamRankInfo = rankingTeamSelfResponse.data.first()
                countryRankActivity.mViewBinding.tvTeamName.text = teamRankInfo.team
                countryRankActivity.mViewBinding.tvTeamScore.text = teamRankInfo.score.toString()
                countryRankActivity.mViewBinding.tvHint.visibility = View.GONE

                // Stores both the fact that a team is chosen and that team's score, so they
                // persist beyond this screen.
                PrefStore.putBoolean("is_country_rank_choose_team", true)
                PrefStore.putInt("nm_rank_team_local_energy", teamRankInfo.score)
                countryRankActivity.run {
                    // The rank shown is 1-based: if the team's name matches the third entry of
                    // rankItems, index is 3 at the break. If no entry matches, the rank label
                    // keeps its previous text.
                    var index = 1
                    for (chooseTeamInfo in rankItems) {
                        if (chooseTeamInfo.name == teamRankInfo.team) {
                            mViewBinding.tvRank.text = getString(R.string.nm_country_rank_rank, index)
                            break
                        }
                        index += 1
                    }
                }
            }
            8 -> {
                val rankingTeamRankResponse = first as RankingTeamRankResponse
                val countryRankActivity = second as CountryRankActivity
                val data = rankingTeamRankResponse.data
                // An empty list returns before touching the adapter. Otherwise the entries are
                // appended, and onDataChanged runs after the adapter is notified.
                if (data.isEmpty()) {
                    return
                }
                val startPosition = countryRankActivity.rankItems.size
                countryRankActivity.rankItems.addAll(data)
                val addCount = data.size
                countryRankActivity.adapter.notifyItemRangeInserted(startPosition, addCount)
                countryRankActivity.onDataChanged()
            }
            9 -> {
                val rankingTeamRankResponse = first as RankingTeamRankResponse
                val indexLayout = second as IndexLayout

                val data: List<RankingTeamRankResponse.Info> = rankingTeamRankResponse.data
                // Fills up to three rows from the front of the list. One entry fills only the
                // first row and two fill the first two. Three or more fill all three rows, and
                // later entries are ignored. An empty list matches no branch and leaves all rows
                // as they were.
                when {
                    data.size == 1 -> {
                        with(indexLayout) {
                            binding.teamName1.text = data[0].name
                            binding.teamScore1.text = data[0].value.toString()
                        }
                    }
                    data.size == 2 -> {
                        with(indexLayout) {
                            binding.teamName1.text = data[0].name
                            binding.teamScore1.text = data[0].value.toString()

                            binding.teamName2.text = data[1].name
                            binding.teamScore2.text = data[1].value.toString()
                        }
                    }
                    data.size >= 3 -> {
                        with(indexLayout) {
                            binding.teamName1.text = data[0].name
                            binding.teamScore1.text = data[0].value.toString()

                            binding.teamName2.text = data[1].name
                            binding.teamScore2.text = data[1].value.toString()
                            binding.teamName3.text = data[2].name
                            binding.teamScore3.text = data[2].value.toString()
                        }
                    }
                }
            }
            10 -> {
                val bitmap = first as Bitmap
                val imageView = second as ImageView

                val maxCacheBytes = BitmapCacheManager.maxCacheBytes
                // A recycled bitmap can no longer be drawn, so it is attached to the view only
                // while its pixels are still live. Otherwise the view keeps its current image.
                if (bitmap.isRecycled.not()) {
                    imageView.setImageBitmap(bitmap)
                }
            }
            11 -> {
                val name = first as String
                val bundle = second as Bundle

                val firebaseAnalyticsClassAvailable = ClassAvailability.isClassAvailable(
                    "com.google.firebase.analytics.FirebaseAnalytics"
                )
                // Event handling runs only when the FirebaseAnalytics class can be found and the
                // plugin config is enabled. Otherwise the event is dropped with no logging or
                // reporting.
                if (firebaseAnalyticsClassAvailable && AppEnv.config.pluginConfig.enabled) {
                    // The name picks the log tag. The two revenue names and purchase share one
                    // tag, ad_impression gets another, and every other name is logged under
                    // Firebase. Reporting follows for all names.
                    if ("Total_Ads_Revenue_01" == name || "purchase" == name || "Total_Ads_Revenue_02" == name) {
                        logEvent("太极", name, bundle)
                    } else if ("ad_impression" == name) {
                        logEvent("ARO", name, bundle)
                    } else {
                        logEvent("Firebase", name, bundle)
                    }
                    EventReporter.report(AppEnv.getContext(), name, bundle)
                    if (AppEnv.isEventEnabled()) {
                        val paramMap = Analytics.toParams(bundle)
                        // The enabled flag is read again once the lock is held, so an event that
                        // passed the first check is not recorded if collection was switched off
                        // meanwhile. The lock also keeps addEvent and the JSON snapshot of the
                        // logger from interleaving between threads.
                        synchronized(Analytics::class.java) {
                            if (AppEnv.isEventEnabled()) {
                                val logger = Analytics.logger
                                logger.addEvent(name, paramMap)
                                // The whole logger is serialized after each event, so the stored
                                // string holds every event collected so far.
                                PrefStore.putString(
                                    "app_event_collect", GsonProvider.getGson().toJson(logger)
                                )
                                // A failed check only logs an error, because the event has already
                                // been recorded and stored above.
                                val result = CheckListUtil.checkEvent(name, HashMap(paramMap))
                                if (!result) {
                                    logError("【埋点】该埋点存在错误，请检查【$name】")
                                }
                            }
                        }
                    }
                }
            }
            12 -> {
                val gamePageActivity = first as GamePageActivity
                val context = second as Context

                val text = gamePageActivity.mViewBinding.ivNoads.text
                // The banner is shown only while this text is non-empty, and the text is then
                // cleared. Running this again therefore does nothing until the text is set anew.
                if (!text.isNullOrEmpty()) {
                    AppAd.showBanner(
                        context,
                        gamePageActivity.mViewBinding.bannerLayout,
                        SceneInfo.Builder().build()
                    )
                    gamePageActivity.mViewBinding.ivNoads.text = ""
                    gamePageActivity.mViewBinding.ivNoads.setTextBgColor(
                        gamePageActivity.getColor(R.color.app_color_start)
                    )
                }
            }
            13 -> {
                val intent = first as Intent
                val levelsPageActivity = second as LevelsPageActivity

                LevelsPageActivity.handleGameResult(intent, levelsPageActivity)
            }
            14 -> {
                val message = first as Message2
                val levelsPageActivity = second as LevelsPageActivity

                val params = message.params
                val complete =
                    if (params != null && params.values.containsKey("isComplete")) {
                        params.values["isComplete"]
                    } else {
                        null
                    }

                var isComplete = false
                if (complete != null) {
                    try {
                        // Kotlin's toBoolean is true only for "true" in any letter case, so "TRUE"
                        // gives true while "1" or "yes" give false.
                        isComplete = complete.toString().toBoolean()
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }

                val levelStr = message.param("level")
                var level = 0
                if (levelStr != null) {
                    try {
                        // A level of "12" parses to 12. A non-numeric string throws
                        // NumberFormatException, which is printed and leaves level at 0, as does a
                        // missing level.
                        level = Integer.parseInt(levelStr)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
                // The flag is set on the list entry before the UI runnable is posted, so that
                // runnable works with the updated entry. A level outside the bounds of mInfoList
                // throws here.
                val levelInfo = levelsPageActivity.mInfoList[level]
                levelInfo.isComplete = isComplete
                levelsPageActivity.runOnUiThread(
                    LevelsPageActionRunnable(levelsPageActivity, level, 1)
                )
            }
        }
    }
}
