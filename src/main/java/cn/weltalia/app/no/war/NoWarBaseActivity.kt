/*
 * Shared base for the app's activities: each lifecycle step is forwarded to AppSdk after the
 * framework call, and one background music player per activity is created in onCreate. Both
 * onPause and onResume read the music switch afresh, so a change to it takes effect at the next
 * pause or resume.
 */
package cn.weltalia.app.no.war

import android.os.Bundle
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.MediaPlayerUtil
import com.app.sdk.AppSdk
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.tjbase.TJActivity
import com.tjbaobao.framework.ui.BaseTitleBar

abstract class NoWarBaseActivity : TJActivity() {

    lateinit var mediaPlayer:MediaPlayerUtil

    override fun onInitTitleBar(titleBar: BaseTitleBar) {

    }

    override fun onInitValues(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppSdk.onCreate(this)
        // Must stay in onCreate: onPause and onResume read this lateinit field, which throws if
        // read before it is set.
        mediaPlayer=MediaPlayerUtil.create(this.context.applicationContext,R.raw.walk_in_the_park,true)

    }

    override fun onDestroy() {
        super.onDestroy()
        AppSdk.onDestroy(this)
    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)
        val musicSwitch: Boolean = AppConfigUtil.SETTING_MUSIC_SWITCH.value()
        if(musicSwitch){
            if (mediaPlayer.playing){
                // Only a player that is currently playing gets the delayed message, sent 1500 ms
                // after the pause.
                mediaPlayer.handler.sendEmptyMessageDelayed(1200, 1500)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)
        val musicSwitch: Boolean = AppConfigUtil.SETTING_MUSIC_SWITCH.value()
        if(musicSwitch){
            mediaPlayer.resume()
        }
    }
}
