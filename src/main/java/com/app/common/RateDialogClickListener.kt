/*
 * Handles the rating dialog's buttons. Kind 0 closes the dialog. Any other kind logs the chosen
 * rating, sends ratings of 3 or below to the feedback dialog, and sends higher ones to an app
 * store page. Store targets come from AppRate.channelInfos, which is filled from the remote
 * "WeltaliaRateConfig" JSON keyed by channel. A channel without a usable URL falls back to
 * hard-coded per-channel targets; otherwise the configured URL or inner list is opened. Every
 * non-cancel click then saves the rating, if a listener is set, and dismisses the dialog.
 */
package com.app.common

import android.view.View
import analytics.Analytics
import com.app.sdk.AppRate
import com.app.config.ConfigFacade
import env.AppEnv
import org.json.JSONException
import org.json.JSONObject
import app.integration.ClassAvailability

class RateDialogClickListener(
    private val owner: RateDialog,
    private val kind: Int
) : android.view.View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            owner.handAnimator.cancel()
            owner.dismiss()
            return
        }
        val progress = owner.ratingBar.progress
        val map = mapOf("click" to progress)
        Analytics.logEvent("umeng", "app_common_rate", map)
        // A rating of 3 or less, for example 3 of 5, opens feedback instead of a store.
        if (owner.ratingBar.progress <= 3) {
            FeedbackDialog(owner.context).show()
        } else {
            val context = AppEnv.getContext()
            val channelInfos = AppRate.channelInfos
            // Store configs are parsed lazily from the remote config on first use
            if (channelInfos.isEmpty()) {
                val configString = ConfigFacade.getString("WeltaliaRateConfig", null)
                // A missing or empty config string leaves channelInfos empty. It is then checked
                // again on the next click, and the hard-coded targets apply.
                if (configString != null && configString.isNotEmpty()) {
                    try {
                        val configObject = JSONObject(configString)
                        val keys: Iterator<String> = configObject.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = configObject.get(key)
                            // A bare boolean entry sets only the switch and leaves url null, so
                            // that channel uses the hard-coded targets.
                            if (value is Boolean) {
                                channelInfos[key] = AppRate.Info().apply { isSwitch = value }
                            } else if (value is JSONObject) {
                                val storeConfig = AppRate.Info()
                                storeConfig.isSwitch = value.optBoolean("switch")
                                storeConfig.url = value.optString("url")
                                storeConfig.component = value.optString("component")
                                // For example,
                                // {"mi":{"url":"x","innerList":[{"url":"a"},{"url":"b","component":"c"}]}}
                                // produces one Info under "mi" with two inner entries.
                                val innerList = value.optJSONArray("innerList")
                                if (innerList != null && innerList.length() > 0) {
                                    var index = 0
                                    while (index < innerList.length()) {
                                        // getJSONObject throws for a non-object element. The catch
                                        // below then stops all parsing, so entries stored earlier
                                        // are kept, but this key and any later keys are lost.
                                        val innerObject: JSONObject = innerList.getJSONObject(index)
                                        val storeInner = AppRate.Info.Inner()
                                        storeInner.url = innerObject.optString("url")
                                        storeInner.component = innerObject.optString("component")
                                        storeConfig.innerList.add(storeInner)
                                        index += 1
                                    }
                                }
                                channelInfos[key] = storeConfig
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            val channel: String? = AppEnv.getChannel()
            // A null channel skips opening a store, but the rating is still saved and the dialog
            // dismissed.
            if (channel != null) {
                var storeConfig: AppRate.Info? = channelInfos[channel]
                var url = if (storeConfig != null) storeConfig.url else null
                // A channel's config is used only when it has a non-empty url; its switch flag is
                // not checked here.
                if (storeConfig == null || url == null || url.isEmpty()) {
                    // Channel names are matched ignoring case, and unknown channels open the
                    // default market.
                    if ("taptap".equals(channel, ignoreCase = true)) {
                        AppRate.openMarketWithComponent(
                            context,
                            "com.taptap/com.play.taptap.ui.PushInvokerAct"
                        )
                    } else if ("yyb".equals(channel, ignoreCase = true)) {
                        AppRate.openMarketWithComponent(
                            context,
                            "com.tencent.android.qqdownloader/com.tencent.pangu.link.SplashActivity"
                        )
                    } else if ("hykb".equals(channel, ignoreCase = true)) {
                        AppRate.openMarketWithComponent(
                            context,
                            "com.xmcy.hykb/com.xmcy.hykb.app.ui.gamedetail.GameDetailActivity"
                        )
                    } else if ("oppo".equals(channel, ignoreCase = true)) {
                        AppRate.openMarket(context)
                    } else if ("mmy".equals(channel, ignoreCase = true)) {
                        AppRate.openMarket(context)
                    } else if ("vivo".equals(channel, ignoreCase = true)) {
                        url = "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + context.getPackageName() + "&tab=game_comment&showComment=1&t_from=wukong"
                        AppRate.openUri(context, url)
                    } else if ("mi".equals(channel, ignoreCase = true)) {
                        url = "migamecenter://details?pkgname=" + context.getPackageName() + "&channel=meng_1439_351_android&autoinstall=0"
                        AppRate.openUri(context, url)
                    } else if ("Google Play".equals(channel, ignoreCase = true)) {
                        if (ClassAvailability.isClassAvailable("com.google.android.play.core.review.ReviewManagerFactory")) {
                            AppRate.openUri(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName())
                        } else {
                            AppRate.openUri(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName())
                        }
                    } else {
                        AppRate.openMarket(context)
                    }
                } else {
                    val inner = storeConfig.innerList
                    if (inner.isEmpty()) {
                        // "#pkg#" in the configured URL is replaced by the app's package name.
                        // When an inner list exists, the top-level url is not opened at all.
                        url = url.replace("#pkg#", context.getPackageName())
                        val component = storeConfig.component
                        if (component != null && component.isNotEmpty()) {
                            AppRate.openUriWithComponent(context, component, url)
                        } else {
                            AppRate.openUri(context, url)
                        }
                    } else {
                        // Try each inner entry until one of them opens
                        val iterator = inner.iterator()
                        // opened starts as "an entry exists" and serves as the loop condition.
                        // After an entry opens, it is set to false to stop the loop. After a
                        // failure, it becomes whether another entry remains.
                        var opened = iterator.hasNext()
                        while (opened) {
                            val storeInner = iterator.next()
                            // Each inner entry must have a url, because a null one throws here.
                            var innerUrl = storeInner.url!!
                            innerUrl = innerUrl.replace("#pkg#", context.getPackageName())
                            val component = storeInner.component
                            // An entry with a component counts as opened whatever the call does,
                            // so the loop stops at the first such entry.
                            opened = if (component != null && component.isNotEmpty()) {
                                // A failed start has already opened the market page instead
                                AppRate.openUriWithComponent(context, component, innerUrl)
                                true
                            } else {
                                AppRate.openUri(context, innerUrl)
                            }
                            if (!opened) {
                                opened = iterator.hasNext()
                            } else {
                                opened = false
                            }
                        }
                    }
                }
            }
        }
        // saveRateNum receives the bar's current progress, but only when a listener is set.
        if (owner.listener != null) {
            RateDialog.saveRateNum(owner.ratingBar.progress)
        }
        owner.dismiss()
    }
}
