/*
 * Keeps one shared MediaPlayer for background audio, with the companion tracking which resource id
 * it plays. The create and playResource calls swap the player only when the resource id changes,
 * releasing the old one first. They always mark the instance as needing a start, and startPlayback
 * then actually starts it. A resource id of -1, the initial value, means no player is created.
 */
package com.dravorio.island.together.utils

import android.content.Context
import android.media.MediaPlayer
import cn.weltalia.app.no.war.utils.HandlerCallback
import com.tjbaobao.framework.utils.BaseHandler
import com.tjbaobao.framework.utils.LogUtil

class MediaPlayerUtil{
    companion object{
        private val instance=MediaPlayerUtil()
        private var currentResId=-1
        private var configuredResId=-1
        private var looping=false
        fun config(resId:Int,looping:Boolean){
            configuredResId=resId
            this.looping=looping
        }
        /**
         * Replays the resource chosen by config or by the last create, with its looping; an
         * existing player is reused only when it already plays that resource.
         */
        fun create(context: Context):MediaPlayerUtil{
            playResource(context,configuredResId, looping)
            return instance
        }
        fun create(context: Context, resId:Int):MediaPlayerUtil{
            playResource(context, resId, looping)
            return instance
        }
        fun create(context: Context, resId:Int,looping:Boolean):MediaPlayerUtil{
            playResource(context, resId, looping)
            return instance
        }
        fun playResource(context: Context, resId:Int, looping:Boolean){
            configuredResId=resId
            this.looping=looping
            if (resId!=currentResId){
                currentResId=resId
                instance.playing=false
                try {
                    instance.player?.stop()
                    instance.player?.release()
                }catch (e:Exception){
                    LogUtil.exception(e)
                }
                instance.player=null
            }
            if (instance.player==null&&resId!=-1){
                instance.player=MediaPlayer.create(context,resId)
                instance.player?.setVolume(1f,1f)
                instance.player?.isLooping=looping
            }
            // Set even when the resource is unchanged, so the next startPlayback calls start again
            // even if playing is already true.
            instance.needsStart=true
            instance.loop=looping
        }
    }

    var player:MediaPlayer?=null
    var playing=false
    private var needsStart=false
    private var loop=false

    val handler=BaseHandler(HandlerCallback(this, 3))


    fun startPlayback() {
        // Cancels any pending handler message with this code before starting.
        handler.removeMessages(1200)
        try {
            if (!playing||needsStart) {
                player?.isLooping=loop
                player?.start()
                playing = true
                needsStart = false
            }
        }catch (e: IllegalStateException){
            LogUtil.exception(e)
        }

    }
}
