/*
 * Plays one background track through a single shared MediaPlayer. The create overloads pass a
 * resource to start, which replaces the player when the resource changes and marks playback as
 * pending; resume then starts it. Pausing happens through HandlerCallback type 0, which pauses on
 * message 1200 and clears playing.
 */
package cn.weltalia.app.no.war.utils

import android.content.Context
import android.media.MediaPlayer

import com.tjbaobao.framework.utils.BaseHandler
import com.tjbaobao.framework.utils.LogUtil

class MediaPlayerUtil {
    var playing = false
    var player: MediaPlayer? = null
    val handler = BaseHandler(HandlerCallback(this, 0))
    private var resumePending = false

    companion object{
        /**
         * The companion holds this value for all callers, and start compares against it. So config
         * releases the player when the id changes, and create(context) then plays the new one.
         */
        private var resId: Int = -1
        private var looping: Boolean = false
        val instance: MediaPlayerUtil = MediaPlayerUtil()

        fun config(tempResId:Int,tempLooping:Boolean) {
            if (tempResId != resId) instance.release()
            resId = tempResId
            looping = tempLooping
        }

        fun create(context: Context): MediaPlayerUtil {
            instance.start(context, resId, looping)
            return instance
        }

        fun create(context: Context,tempResId: Int): MediaPlayerUtil {
            instance.start(context, tempResId, looping)
            return instance
        }

        fun create(context: Context,tempResId: Int,tempLooping: Boolean): MediaPlayerUtil{
            instance.start(context,tempResId,tempLooping)
            return instance
        }
    }

    fun resume() {
        // Removing queued 1200 messages stops an earlier scheduled pause from halting playback
        // that resumes now. Looping is set as the last config or create asked.
        handler.removeMessages(1200)
        try {
            if (!playing || resumePending) {
                player?.isLooping = looping
                player?.start()
                playing = true
                resumePending = false
            }
        } catch (e: IllegalStateException) {
            LogUtil.exception(e)
        }
    }

    fun start(context: Context, tempResId:Int, isLooping:Boolean) {
        looping = isLooping
        if (tempResId != resId) {
            resId = tempResId
            release()
        }
        // When the id is unchanged the existing player is reused, and resume sets its looping.
        // An id of -1 means nothing is configured.
        if (player == null && resId != -1) {
            player = MediaPlayer.create(context, resId)
            player?.setVolume(1f, 1f)
            player?.isLooping = isLooping
        }
        resumePending = true
    }

    fun release() {
        playing = false
        try {
            player?.stop()
            player?.release()
        } catch (e: Exception) {
            LogUtil.exception(e)
        }
        player = null
    }
}
