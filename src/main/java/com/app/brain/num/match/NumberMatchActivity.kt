/*
 * The NumberMatch game's screen, opened from the island's other-games row. It sets its layout,
 * gives the three pages (home, daily calendar, game) their sound player and listens to them, roots
 * the in-window dialogs (AppDialog) in its dialog layer, switches the Home and Daily tabs and
 * slides between a page and the game. Back goes to the top dialog first, then from the game to the
 * page it came from. Its music (a silent placeholder track) loops while the music switch is on.
 */
package com.app.brain.num.match

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.app.ad.info.SceneInfo
import com.app.brain.num.match.dialog.AppDialog
import com.app.brain.num.match.dialog.SettingDialog2
import com.app.brain.num.match.dialog.TutorialDialog
import com.app.brain.num.match.layout.CalendarAnimatorListener
import com.app.brain.num.match.layout.CalendarLayout
import com.app.brain.num.match.layout.CalendarLayoutAction
import com.app.brain.num.match.layout.GameLayout
import com.app.brain.num.match.layout.IndexHideOnEndListener
import com.app.brain.num.match.layout.IndexLayout
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.brain.num.match.utils.MediaPlayerUtil
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.common.FeedbackDialog
import com.app.common.PrivacyDialog
import com.app.common.RateDialog
import com.dravorio.island.together.mi.R
import databinding.NumberMatchBinding

class NumberMatchActivity : AppCompatActivity(), IndexLayout.IndexListener, GameLayout.GameListener,
    CalendarLayout.OnCalendarListener, SettingDialog2.Callback2 {

    lateinit var viewBinding: NumberMatchBinding
    var currentPage = "index"
    var nextPage = "index"
    private lateinit var soundPoolPlayer: SoundPoolPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The board and previews read the typeface while the layout inflates.
        typeface = Typeface.createFromAsset(assets, "font/ALS_Hauss_Bold.otf")
        setContentView(R.layout.nm_activity_layout)
        viewBinding = NumberMatchBinding.bind(this)
        AppDialog.init(viewBinding.dialogLayout)
        soundPoolPlayer = SoundPoolPlayer.create(this)
        viewBinding.indexInclude.index.setSoundPoolPlayer(soundPoolPlayer)
        viewBinding.indexInclude.index.setOnIndexListener(this)
        viewBinding.gameInclude.game.setSoundPoolPlayer(soundPoolPlayer)
        viewBinding.gameInclude.game.setOnGameListener(this)
        viewBinding.calendarInclude.calendar.setSoundPoolPlayer(soundPoolPlayer)
        viewBinding.calendarInclude.calendar.setOnCalendarListener(this)
        viewBinding.llMainIndex.setOnClickListener(ModeClickListener(this, 0))
        viewBinding.llMainCalendar.setOnClickListener(ModeClickListener(this, 1))
        ThemeHelper.applyTheme(this)
    }

    /** The game's looping music, on while the music switch is (off by default). */
    private val mediaPlayer: MediaPlayerUtil by lazy { MediaPlayerUtil.create(applicationContext, R.raw.nm_music, true) }

    override fun onResume() {
        super.onResume()
        if (AppConfigHelper.getPrefs().readBoolean("setting_music_switch", false)) mediaPlayer.play()
    }

    override fun onPause() {
        super.onPause()
        // Paused 1.5 s later (message 1200 to the player's handler), unless the game resumes first.
        if (mediaPlayer.playing) mediaPlayer.handler.sendEmptyMessageDelayed(1200, 1500L)
    }

    override fun onBackPressed() {
        if (AppDialog.onBackPress()) return
        if (currentPage == "game") {
            viewBinding.gameInclude.game.hide { }
        } else {
            super.onBackPressed()
        }
    }

    fun showIndex() {
        showPage("index")
        viewBinding.indexInclude.index.refreshState()
    }

    fun showCalendar() {
        showPage("calendar")
        val calendar = viewBinding.calendarInclude.calendar
        calendar.refreshCalendar(false)
        // Once laid out: header and footer sizes, and the first-time how-to.
        calendar.post(CalendarLayoutAction(calendar, 0))
    }

    private fun showPage(page: String) {
        currentPage = page
        val index = viewBinding.indexInclude.index
        val calendar = viewBinding.calendarInclude.calendar
        index.animate().setListener(null).cancel()
        calendar.animate().setListener(null).cancel()
        index.alpha = 1f
        calendar.alpha = 1f
        calendar.translationX = 0f
        index.visibility = if (page == "index") View.VISIBLE else View.GONE
        calendar.visibility = if (page == "calendar") View.VISIBLE else View.GONE
        viewBinding.bgView.visibility = View.VISIBLE
        viewBinding.indexTag.visibility = if (page == "index") View.VISIBLE else View.INVISIBLE
        viewBinding.calendarTag.visibility = if (page == "calendar") View.VISIBLE else View.INVISIBLE
        ThemeHelper.applyTheme(this)
    }

    /**
     * From either page: the page fades out and is hidden, the tab bar goes, and the game shows
     * when the fade ends (Index/CalendarShowListener, which also set the page to return to).
     */
    override fun onStartGame(configName: String) {
        viewBinding.gameInclude.game.loadGame(configName)
        viewBinding.bgView.visibility = View.GONE
        val fade = ValueAnimator.ofFloat(0f, 1f).setDuration(280)
        if (currentPage == "calendar") {
            val calendar = viewBinding.calendarInclude.calendar
            calendar.animate().alpha(0f).setDuration(280).setListener(CalendarAnimatorListener(calendar))
            fade.addListener(CalendarShowListener(this))
        } else {
            val index = viewBinding.indexInclude.index
            index.animate().alpha(0f).setDuration(280).setListener(IndexHideOnEndListener(index))
            fade.addListener(IndexShowListener(this))
        }
        fade.start()
    }

    override fun onSetting() {
        SettingDialog2(this).also { it.callback = this }.show()
    }

    override fun onCalendar() {
        showCalendar()
    }

    override fun onHide() {
        if (nextPage == "calendar") showCalendar() else showIndex()
        // The board's last moves may not be saved yet (hide saves them again at the end of its
        // fade): the calendar is read again once this save is written.
        viewBinding.gameInclude.game.viewBinding.gameView.saveGame(true) {
            if (currentPage == "calendar") viewBinding.calendarInclude.calendar.refreshCalendar(false)
        }
    }

    override fun onShow() {}

    override fun onGameStart() {}

    override fun onGameEnd() {
        ThemeHelper.applyTheme(this)
    }

    override fun onGameReset() {}

    override fun onRate() {
        RateDialog(this).show()
    }

    override fun onGame() {}

    override fun onPrivacy() {
        PrivacyDialog.startPrivacyActivity(this)
    }

    override fun onFeedback() {
        FeedbackDialog(this).show()
    }

    override fun onTutorial() {
        TutorialDialog(this).show()
    }

    override fun onTerms() {
        PrivacyDialog.startTermActivity(this)
    }

    override fun onMusicChanged(enable: Boolean) {
        AppConfigHelper.getPrefs().saveBooleanAsync("setting_music_switch", enable)
        if (enable) mediaPlayer.play() else mediaPlayer.handler.sendEmptyMessage(1200)
    }

    override fun onSoundChanged(enable: Boolean) {
        AppConfigHelper.getPrefs().saveBooleanAsync("setting_sound_switch", enable)
    }

    object ThemeHelper {
        /** Colours the tab of the shown page (the game counts as home). */
        fun applyTheme(activity: NumberMatchActivity) {
            val onCalendar = activity.currentPage == "calendar"
            val on = activity.resources.getColor(R.color.nm_app_color)
            val off = activity.resources.getColor(R.color.nm_app_text_gray)
            activity.viewBinding.tabIndexText.setTextColor(if (onCalendar) off else on)
            activity.viewBinding.tabCalendarText.setTextColor(if (onCalendar) on else off)
        }
    }

    companion object {
        var typeface: Typeface? = null
        val mSceneInfo: SceneInfo = SceneInfo.Builder().setSceneId("NumberMatch").build()
    }
}
