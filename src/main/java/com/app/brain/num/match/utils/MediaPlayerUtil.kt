/*
 * Keeps one shared MediaPlayer behind the companion create methods, which all return the same
 * instance. prepare reuses the loaded player when the resource id equals loadedResId, the id of the
 * loaded player. Otherwise it stops and releases the old player, ignoring
 * errors, and creates a new one unless the id is -1.
 */
package com.app.brain.num.match.utils

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import cn.weltalia.app.no.war.utils.HandlerCallback

class MediaPlayerUtil {

    private var ready = false
    private var loadedResId: Int = -1
    private var currentLooping: Boolean = false
    var player: MediaPlayer? = null

    var playing = false

    val handler = Handler(Looper.getMainLooper(), HandlerCallback(this, 2))

    companion object {

        private var defaultResId: Int = -1
        private var defaultLooping: Boolean = false
        private val instance = MediaPlayerUtil()

        fun config(resId: Int, looping: Boolean){
            defaultResId = resId
            defaultLooping = looping
        }

        fun create(context: Context): MediaPlayerUtil{
            return instance.prepare(context, defaultResId, defaultLooping)
        }

        fun create(context: Context, resId: Int): MediaPlayerUtil{
            return instance.prepare(context, resId, defaultLooping)
        }

        fun create(context: Context, resId: Int, looping: Boolean): MediaPlayerUtil{
            return instance.prepare(context, resId, looping)
        }

    }

    private fun prepare(context: Context, resId: Int, looping: Boolean): MediaPlayerUtil {
        if(resId != loadedResId){
            defaultResId = resId
            loadedResId = resId

            playing = false
            try {
                player?.stop()
                player?.release()
            } catch (e: Exception) {
            }
            player = null
        }
        if(player == null && resId != -1){
            player = MediaPlayer.create(context, resId)
            player?.setVolume(0.6f, 0.6f)
            player?.isLooping = looping
        }
        currentLooping = looping
        ready = true
        return this
    }

    fun play() {
        handler.removeMessages(1200)
        try {
            // prepare sets ready and a successful start clears it, so while playing a second play
            // is skipped until create runs again; an IllegalStateException leaves both flags
            // unchanged.
            if (playing && !ready) return
            player?.isLooping = currentLooping
            player?.start()
            playing = true
            ready = false
        } catch (e: IllegalStateException) {
        }
    }

}
