/*
 * Shows the game's settings panel and handles every row in it: music, vibration and theme toggles,
 * tutorial, rating, feedback, privacy and terms pages, a download link and a cloud save sync.
 * Clicks on registered views all go through one dispatch block that switches on the view id. A
 * sync fetches the remote save, merges it into local progress by keeping the larger value of each
 * counter, then writes the merged state to a JSON file and uploads it. The shared `syncing` flag
 * keeps a second sync from starting and blocks closing the dialog until the upload callback clears
 * it.
 */
package com.dravorio.island.together.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBindings
import com.app.brain.num.match.canvas.DispatchTask
import com.app.common.FeedbackDialog
import com.app.common.PrivacyDialog
import com.app.common.RateDialog
import com.app.config.ConfigFacade
import com.app.core.tools.AppTools
import com.app.core.tools.BitmapCacheManager
import com.app.core.tools.FileDownloader2
import com.app.core.tools.GsonProvider
import com.app.core.tools.SdkExecutors
import com.makeramen.roundedimageview.RoundedImageView
import com.weltalia.page.PageActivity
import com.weltalia.page.dialog.PageDialog
import com.dravorio.island.together.info.account.SavesInfo
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.page.TutorialPageActivity
import com.dravorio.island.together.theme.AppTheme
import com.dravorio.island.together.ui.SwitchView
import com.dravorio.island.together.utils.MediaPlayerUtil
import com.tjbaobao.framework.utils.LogUtil
import analytics.Analytics
import app.binding.CardSettingsBinding
import cloud.CloudSaves
import env.AppEnv
import app.game.LandConfig
import app.game.LevelRepository
import io.paperdb.Paper
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import message.Message2
import message.MessageBus

class SettingDialog(val activity: PageActivity) : PageDialog(activity, R.layout.land_dialog_setting) {

    // Looks up every view of the layout and reports the first one that is missing
    private val bindingLazy: Lazy<CardSettingsBinding> = lazy {
        // Views are searched from the window's decor view, so this lazy must not be read before
        // the dialog's window holds the inflated layout.
        val rootView = getWindow().decorView
        // `id` always holds the id of the lookup being tried, so when a lookup returns null and
        // breaks out, the exception below names exactly that view.
        var id = R.id.btCancel
        // The `do { } while (false)` body runs once; each `?: break` jumps straight to the throw,
        // and only a full pass reaches the `return@lazy`.
        do {
            // Some views, like this one, are only checked for presence and not kept, because the
            // binding constructor takes just the eleven views passed below.
            ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.btCancel) ?: break
            id = R.id.ivAccountHead
            val ivAccountHead =
                ViewBindings.findChildViewById<RoundedImageView>(rootView, R.id.ivAccountHead) ?: break
            id = R.id.ivSync
            val ivSync = ViewBindings.findChildViewById<ImageView>(rootView, R.id.ivSync) ?: break
            id = R.id.llDownload
            val llDownload =
                ViewBindings.findChildViewById<LinearLayoutCompat>(rootView, R.id.llDownload) ?: break
            id = R.id.llFeedback
            ViewBindings.findChildViewById<LinearLayoutCompat>(rootView, R.id.llFeedback) ?: break
            id = R.id.llMusic
            ViewBindings.findChildViewById<LinearLayoutCompat>(rootView, R.id.llMusic) ?: break
            id = R.id.llPrivacy
            ViewBindings.findChildViewById<LinearLayoutCompat>(rootView, R.id.llPrivacy) ?: break
            id = R.id.llRate
            ViewBindings.findChildViewById<LinearLayoutCompat>(rootView, R.id.llRate) ?: break
            id = R.id.llShock
            ViewBindings.findChildViewById<LinearLayoutCompat>(rootView, R.id.llShock) ?: break
            id = R.id.llSync
            ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.llSync) ?: break
            id = R.id.llSyncHome
            val llSyncHome = ViewBindings.findChildViewById<CardView>(rootView, R.id.llSyncHome) ?: break
            id = R.id.llTerm
            ViewBindings.findChildViewById<LinearLayoutCompat>(rootView, R.id.llTerm) ?: break
            id = R.id.llTheme
            ViewBindings.findChildViewById<LinearLayoutCompat>(rootView, R.id.llTheme) ?: break
            id = R.id.llTutorial
            ViewBindings.findChildViewById<LinearLayoutCompat>(rootView, R.id.llTutorial) ?: break
            id = R.id.switchMusic
            val switchMusic = ViewBindings.findChildViewById<SwitchView>(rootView, R.id.switchMusic) ?: break
            id = R.id.switchShock
            val switchShock = ViewBindings.findChildViewById<SwitchView>(rootView, R.id.switchShock) ?: break
            id = R.id.switchTheme
            val switchTheme = ViewBindings.findChildViewById<SwitchView>(rootView, R.id.switchTheme) ?: break
            id = R.id.tvAccountId
            val tvAccountId = ViewBindings.findChildViewById<TextView>(rootView, R.id.tvAccountId) ?: break
            id = R.id.tvAccountName
            val tvAccountName = ViewBindings.findChildViewById<TextView>(rootView, R.id.tvAccountName) ?: break
            id = R.id.tvIcp
            ViewBindings.findChildViewById<TextView>(rootView, R.id.tvIcp) ?: break
            id = R.id.tvSync
            val tvSync = ViewBindings.findChildViewById<TextView>(rootView, R.id.tvSync) ?: break
            // The decor view is cast to FrameLayout as the binding's root; any other root type
            // throws a ClassCastException here.
            return@lazy CardSettingsBinding(
                rootView as FrameLayout, ivAccountHead, ivSync, llDownload, llSyncHome,
                switchMusic, switchShock, switchTheme, tvAccountId, tvAccountName, tvSync
            )
        } while (false)
        // Reached only through a `break`, so the message names the first required view the layout
        // lacks.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
    /**
     * True from the moment a sync starts until its upload or failure path clears it; while true, a
     * second sync click does nothing and both close paths show a toast instead of dismissing.
     */
    private var syncing = false
    /**
     * Delegates to `bindingLazy`, so the view lookup runs once on first access and later reads
     * reuse the same binding.
     */
    val binding by bindingLazy

    /**
     * Drives the sync icon's rotation from 0 to 360 degrees; the same animator instance is reused
     * across syncs and cancelled when a sync ends.
     */
    private val syncAnimator = ValueAnimator.ofFloat(0f, 360f)

    override fun onCreate() {
        // The dialog can't be closed by the system back or outside-touch path; closing goes
        // through `btCancel` or the decor view click set in `show()`, both of which respect
        // `syncing`.
        cancelable = false
        addClickView(R.id.llMusic)
        addClickView(R.id.switchMusic)
        addClickView(R.id.llTutorial)
        addClickView(R.id.llRate)
        addClickView(R.id.llFeedback)
        addClickView(R.id.llPrivacy)
        addClickView(R.id.llTerm)
        addClickView(R.id.btCancel)
        addClickView(R.id.tvIcp)
        addClickView(R.id.llDownload)
        addClickView(R.id.llShock)
        addClickView(R.id.switchShock)
        addClickView(R.id.switchTheme)
        addClickView(R.id.llTheme)
        addClickView(R.id.llSync)
        addClickView(R.id.llSyncHome)
        // Receives every view registered with `addClickView` above; ids with no branch in this
        // `when` do nothing here.
        dispatchBlock = {
            when (it.id) {
                R.id.switchMusic, R.id.llMusic -> {
                    // The toggle changes the switch, so it runs on the UI thread.
                    activity.runOnUiThread {
                        toggleMusic()
                    }
                }

                R.id.llTutorial -> {
                    activity.startActivity(TutorialPageActivity::class.java)
                    Analytics.logEvent("umeng", "land_dialog", mapOf("data" to "setting_tutorial"))
                }

                R.id.llRate -> {
                    val dialog = RateDialog(activity.activity)
                    dialog.show()
                    Analytics.logEvent("umeng", "land_dialog", mapOf("data" to "setting_rate"))
                }

                R.id.llFeedback -> {
                    val dialog = FeedbackDialog(activity.activity)
                    dialog.show()
                    Analytics.logEvent("umeng", "land_dialog", mapOf("data" to "setting_feedback"))
                }

                R.id.llPrivacy -> {
                    PrivacyDialog.startPrivacyActivity(getContext())
                    Analytics.logEvent("umeng", "land_dialog", mapOf("data" to "setting_privacy"))
                }

                R.id.llTerm -> {
                    PrivacyDialog.startTermActivity(getContext())
                    Analytics.logEvent("umeng", "land_dialog", mapOf("data" to "setting_term"))
                }

                R.id.btCancel -> {
                    // While a sync is running, a toast is shown and the dialog stays open so the
                    // merge and upload can finish.
                    if (!syncing) {
                        dismiss()
                    } else {
                        AppTools.showToast("正在同步存档，为了您的数据安全，请先不要退出该页面")
                    }
                }

                R.id.tvIcp -> {
                    openUrl(getContext(), "https://beian.miit.gov.cn/")
                    Analytics.logEvent("umeng", "land_dialog", mapOf("data" to "settingicp"))
                }

                R.id.llDownload -> {
                    // A remote config value `apk_url` wins; when it is absent, a fallback URL is
                    // built from the current version name.
                    val url = ConfigFacade.getString("apk_url", null)
                        ?: "https://apk.cdn.example/together/逻辑岛-${AppEnv.appInfo.nowVerName}.apk"
                    openUrl(getContext(), url)
                    Analytics.logEvent("umeng", "land_dialog", mapOf("data" to "setting_download"))
                }

                R.id.llShock, R.id.switchShock -> {
                    val prefs = LandConfig.prefs
                    // The vibration flag defaults to true when never saved; this branch flips it,
                    // saves the new value asynchronously and mirrors it onto `switchShock`, the
                    // binding field `show()` also fills from this key.
                    if (prefs.readBoolean("land_shock_switch", true)) {
                        prefs.saveBooleanAsync("land_shock_switch", false)
                        binding.switchShock.checked = false
                    } else {
                        prefs.saveBooleanAsync("land_shock_switch", true)
                        binding.switchShock.checked = true
                    }
                }

                R.id.switchTheme, R.id.llTheme -> {
                    val prefs = LandConfig.prefs
                    // The dark flag defaults to false; flipping it updates the stored flag, the
                    // `switchTheme` view, the global `AppTheme.currentTheme`, and posts a
                    // `changeTheme` message so listeners on "main" can redraw.
                    if (prefs.readBoolean("land_theme_dark", false)) {
                        prefs.saveBooleanAsync("land_theme_dark", false)
                        binding.switchTheme.checked = false
                        AppTheme.currentTheme = AppTheme.Theme.WHITE
                        MessageBus.post(Message2("main", "changeTheme"))
                    } else {
                        prefs.saveBooleanAsync("land_theme_dark", true)
                        binding.switchTheme.checked = true
                        AppTheme.currentTheme = AppTheme.Theme.BLACK
                        MessageBus.post(Message2("main", "changeTheme"))
                    }
                }

                R.id.llSync, R.id.llSyncHome -> {
                    // Without an account the user is sent to login: a `login` message is posted to
                    // "main" and the dialog closes.
                    val account = LandConfig.getAccountInfo()
                    if (account != null) {
                        // Ignoring clicks while `syncing` is true keeps two fetch/upload rounds
                        // from running at the same time.
                        if (!syncing) {
                            syncing = true
                            syncAnimator.duration = 2000L
                            syncAnimator.addUpdateListener {
                                binding.icon.rotation = it.animatedValue as Float
                            }
                            // The 2000 ms, 0 to 360 degree animation repeats forever, so the icon
                            // keeps turning until a result path calls `cancel()`.
                            syncAnimator.repeatCount = ValueAnimator.INFINITE
                            syncAnimator.start()
                            // The text label is swapped for the spinning icon; each end path swaps
                            // them back.
                            binding.valueText.visibility = View.GONE
                            binding.icon.visibility = View.VISIBLE
                            // A null result is treated as "no remote save yet": local progress is
                            // uploaded with a null object id.
                            CloudSaves.fetch { saves ->
                                if (saves != null) {
                                    // JSON parsing and the merge run on a background executor.
                                    SdkExecutors.runParallel {
                                        var saveInfo: SavesInfo? = null
                                        // Any exception while reading or parsing leaves `saveInfo`
                                        // null, which sends the flow to the corrupted-save branch
                                        // below instead of crashing.
                                        try {
                                            val data = saves.gameFile.data
                                            saveInfo = GsonProvider.getGson().fromJson(
                                                String(data),
                                                SavesInfo::class.java
                                            )
                                        } catch (e: Exception) {
                                        }
                                        if (saveInfo != null) {
                                            // Completions are only added, never removed: each
                                            // remote entry builds a key such as "6_9-12" for type
                                            // "6_9" and level 12 and marks it complete, so local
                                            // completions the cloud lacks survive.
                                            saveInfo.completeData.forEach { (type, _) ->
                                                saveInfo.completeData[type]?.forEach {
                                                    LevelRepository.setLevelComplete(
                                                        "$type-$it", true
                                                    )
                                                }
                                            }
                                            saveInfo.maxLevelsMap.forEach { (type, _) ->
                                                val maxLevel = saveInfo.maxLevelsMap[type] ?: 0
                                                // Each per-type maximum keeps the larger of local
                                                // and remote; for example, local 40 and remote 35
                                                // stay 40.
                                                LevelRepository.setMaxLevel(
                                                    max(
                                                        LevelRepository.getMaxLevel(type),
                                                        maxLevel
                                                    ), type
                                                )
                                            }
                                            saveInfo.levelsMap.forEach { (type, _) ->
                                                val level = saveInfo.levelsMap[type] ?: 0
                                                // Current levels merge the same way, so a sync never
                                                // moves a player back.
                                                LevelRepository.setLevel(
                                                    max(
                                                        LevelRepository.getLevel(type),
                                                        level
                                                    ), type
                                                )
                                            }
                                            // Every scalar counter below merges by `max`; for
                                            // example, local tips 3 and remote tips 5 become 5,
                                            // while local 7 and remote 5 stay 7.
                                            LandConfig.setTipNum(
                                                max(
                                                    LandConfig.getTipNum(),
                                                    saveInfo.tipToolsNum
                                                )
                                            )
                                            LandConfig.setLevels(
                                                max(
                                                    LandConfig.getLevels(),
                                                    saveInfo.maxLevelsNum
                                                )
                                            )
                                            LandConfig.setNextToolsNum(
                                                max(
                                                    LandConfig.getNextToolsNum(),
                                                    saveInfo.nextToolsNum
                                                )
                                            )
                                            LandConfig.setLandHp(
                                                max(
                                                    LandConfig.getLandHp(),
                                                    saveInfo.hpNum
                                                )
                                            )
                                            LandConfig.setLandMaxHp(
                                                max(
                                                    LandConfig.getLandMaxHp(),
                                                    saveInfo.hpMaxNum
                                                )
                                            )
                                            LandConfig.setLandLastLevels(
                                                max(
                                                    LandConfig.getLandLastLevels(),
                                                    saveInfo.lastLevelType
                                                )
                                            )
                                            LandConfig.setLandLayerMaxSize(
                                                max(
                                                    LandConfig.getLandLayerMaxSize(),
                                                    saveInfo.layerToolsNum
                                                )
                                            )
                                            // The merged local state is written out and uploaded
                                            // over the existing remote save, identified by its
                                            // object id.
                                            saveAndUpload(saves.objectId)
                                            // The upload callback clears the flag and stops the
                                            // animation.
                                        } else {
                                            // A remote save that can't be parsed is left
                                            // untouched: the spinner stops, the label returns and
                                            // nothing is uploaded.
                                            activity.runOnUiThread {
                                                AppTools.showToast("线上存档已损坏，可提供用户id给开发进行恢复")
                                                syncAnimator.cancel()
                                                syncing = false
                                                binding.valueText.visibility = View.VISIBLE
                                                binding.icon.visibility = View.GONE
                                            }
                                        }
                                    }
                                } else {
                                    saveAndUpload(null)
                                }
                            }
                        }
                    } else {
                        MessageBus.post(Message2("main", "login"))
                        dismiss()
                    }
                }
            }
        }
    }

    override fun show(): PageDialog {
        val prefs = LandConfig.prefs
        // Opening the settings clears the `land_read_dot_setting_2` flag.
        prefs.saveBooleanAsync("land_read_dot_setting_2", false)
        // The sync card is hidden when a particular cloud-save class isn't on the classpath, so
        // builds without it show no sync entry.
        if (!AppTools.isClassPresent("com.tapsdk.bootstrap.gamesave.TapGameSave")) {
            binding.card.visibility = View.GONE
        }
        // Switch states are loaded from the same keys and defaults the click handlers use, so the
        // first toggle flips what the user sees.
        binding.switchShock.checked = prefs.readBoolean("land_shock_switch", true)
        binding.switchTheme.checked = prefs.readBoolean("land_theme_dark", false)
        Analytics.logEvent("umeng", "land_dialog", mapOf("data" to "setting_show"))
        binding.container.visibility = View.GONE
        // A click on the decor view closes the dialog on the UI thread unless a sync is running, in
        // which case a toast is shown.
        getWindow().decorView.setOnClickListener {
            if (!syncing) {
                activity.runOnUiThread {
                    dismiss()
                }
            } else {
                AppTools.showToast("正在同步存档，为了您的数据安全，请先不要退出该页面")
            }
        }
        binding.switchMusic.checked = prefs.readBoolean("land_music_switch", true)
        // With an account, its name and uid fill the text views and a non-empty head URL is
        // downloaded; without one, login prompts are shown instead.
        LandConfig.getAccountInfo()?.let {
            binding.tvAccountName.setText(it.name)
            binding.tvAccountId.setText(it.uid)
            it.head?.takeIf { it.isNotEmpty() }?.let { url ->
                FileDownloader2().download(url) { task, result ->
                    if (result.status == 2) {
                        val manager = BitmapCacheManager.instance
                        val avatar = binding.avatar
                        val path = task.path
                        // The view's tag is set to the downloaded file's path before the load task
                        // is queued.
                        avatar.tag = path
                        SdkExecutors.runParallel(
                            DispatchTask(
                                manager, 3, avatar, path
                            )
                        )
                    }
                }
            }
        }
        // (not an elvis: the block above ends in null when the account has no avatar)
        if (LandConfig.getAccountInfo() == null) {
            binding.tvAccountId.setText("登录以同步存档")
            binding.valueText.setText("登录")
        }
        // The base `show()` runs only after all views are filled, and `this` is returned so calls
        // can be chained.
        super.show()
        return this
    }

    /**
     * Builds a `SavesInfo` snapshot of all local progress, writes it as JSON under
     * `filesDir/saves/game_base_config.json`, then uploads it; a null `objectId` is passed through
     * to `CloudSaves.upload` as is.
     */
    private fun saveAndUpload(objectId: String?) {
        val path = "${getContext().filesDir.absolutePath}${File.separator}saves${File.separator}"
        val file = File(path)
        // `mkdirs` creates the saves folder and any missing parents on first use.
        if (!file.exists()) {
            file.mkdirs()
        }
        val savePath = "${path}game_base_config.json"
        val saveFile = File(savePath)
        // The old file is deleted so the stream below writes a fresh file.
        if (saveFile.exists()) {
            saveFile.delete()
        }
        val saveInfo = SavesInfo()
        // Only the groups listed in `levelGroups` are saved; each pair is joined by an underscore
        // into the type key, so `intArrayOf(6, 9)` becomes "6_9".
        levelGroups.forEach {
            val type = "${it[0]}_${it[1]}"
            val book = Paper.book("levels_is_complete_$type")
            // Each key in the group's completion book is split on "-": a key "6_9-12" adds 12 to
            // the list under "6_9". A key whose second part isn't an integer makes `toInt()`
            // throw.
            book.allKeys.forEach { key ->
                val parts = key.split("-")
                // An existing list is reused, so several keys with the same prefix collect into
                // one list.
                val list = saveInfo.completeData[parts[0]] ?: ArrayList()
                list.add(parts[1].toInt())
                saveInfo.completeData[parts[0]] = list
            }
            saveInfo.maxLevelsMap[type] = LevelRepository.getMaxLevel(type)
            saveInfo.levelsMap[type] = LevelRepository.getLevel(type)
        }
        saveInfo.tipToolsNum = LandConfig.getTipNum()
        saveInfo.maxLevelsNum = LandConfig.getLevels()
        saveInfo.nextToolsNum = LandConfig.getNextToolsNum()
        saveInfo.hpNum = LandConfig.getLandHp()
        saveInfo.hpMaxNum = LandConfig.getLandMaxHp()
        saveInfo.lastLevelType = LandConfig.getLandLastLevels()
        saveInfo.layerToolsNum = LandConfig.getLandLayerMaxSize()
        // Token and name are added only when an account is stored; otherwise those fields stay at
        // their `SavesInfo` defaults.
        LandConfig.getAccountInfo()?.let {
            saveInfo.sessionToken = it.token
            saveInfo.nickName = it.name
        }
        val json = GsonProvider.getGson().toJson(saveInfo)
        // `use` closes the stream even if the write throws.
        FileOutputStream(saveFile).use {
            it.write(json.toByteArray())
        }
        // The callback gets null when the upload fails; either way it stops the animation, clears
        // `syncing` and restores the label, ending the sync that the click handler started.
        CloudSaves.upload(objectId, saveFile) { save ->
            if (save != null) {
                AppTools.showToast("同步存档成功")
            } else {
                AppTools.showToast("同步存档失败：上传失败")
            }
            syncAnimator.cancel()
            syncing = false
            binding.valueText.visibility = View.VISIBLE
            binding.icon.visibility = View.GONE
        }
    }

    private fun toggleMusic() {
        val prefs = LandConfig.prefs
        // The music flag defaults to true; when on, the switch is unchecked and the shared player
        // is stopped, released and dropped.
        if (prefs.readBoolean("land_music_switch", true)) {
            binding.switchMusic.checked = false
            val util = MediaPlayerUtil.create(getContext())
            util.playing = false
            // Exceptions from stopping or releasing are logged, so the flag and switch still
            // update.
            try {
                util.player?.stop()
                util.player?.release()
            } catch (e: Exception) {
                LogUtil.exception(e)
            }
            // Setting the player to null after release keeps later code from reusing a released
            // player.
            util.player = null
        } else {
            binding.switchMusic.checked = true
            // When the flag is off, the switch is checked and playback starts through the shared
            // `MediaPlayerUtil` instance.
            MediaPlayerUtil.create(getContext()).startPlayback()
        }
        // The saved value is read back from the switch, so the stored flag always equals what the
        // switch shows.
        val status = binding.switchMusic.checked
        prefs.saveBooleanAsync("land_music_switch", status)
        Analytics.logEvent(
            "umeng",
            "land_dialog",
            mapOf("data" to "setting_music_${binding.switchMusic.checked}")
        )
    }

    /**
     * The pairs saved by `saveAndUpload`; a pair missing here is left out of the uploaded
     * snapshot, although the merge path still restores any type the remote save contains.
     */
    private val levelGroups = arrayOf(
        intArrayOf(6, 9),
        intArrayOf(7, 10),
        intArrayOf(8, 12),
        intArrayOf(9, 13),
        intArrayOf(10, 15),
        intArrayOf(11, 16),
        intArrayOf(12, 18),
        intArrayOf(13, 19),
        intArrayOf(14, 21),
        intArrayOf(15, 23),
        intArrayOf(30, 30),
        intArrayOf(35, 35),
        intArrayOf(50, 50)
    )

    /**
     * Opens a URL with a VIEW intent; any failure, such as no app able to handle it, is printed
     * and the dialog stays as it was.
     */
    private fun openUrl(context: Context, url: String?) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent("android.intent.action.VIEW", uri)
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
