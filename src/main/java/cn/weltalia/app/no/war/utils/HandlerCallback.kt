/*
 * Lets several handler owners share one Handler.Callback. The owner passes itself as source
 * together with a type code, and handleMessage casts source by that code, so a mismatched type
 * throws ClassCastException. Types 0, 2 and 3 pause a media player on message 1200, type 1 handles
 * ad loading, type 4 delegates to BaseRecyclerAdapter and any other type to TJDialog.
 */
package cn.weltalia.app.no.war.utils

import android.os.Handler
import android.os.Message

import com.app.ad.adapter.BaseAdAdapter
import com.app.ad.info.AdInfo
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.dialog.TJDialog
import util.logAd

// 多个 Handler 共用的回调，type 决定 source 的类型
class HandlerCallback(val source: Any, private val type: Int): Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when (type) {
            0 -> {
                val it = source as MediaPlayerUtil
                if (msg.what == 1200) {
                    it.player?.pause()
                    it.playing = false
                }
                return true
            }
            1 -> {
                val it = source as BaseAdAdapter
                when (msg.what) {
                    // The message obj carries the ad type. The load is treated as timed out: the
                    // type is dropped from loadingTypes, and its pending task is notified and then
                    // removed.
                    1001 -> {
                        val type = msg.obj as String
                        logAd("加载广告超时:30s")
                        it.loadingTypes.remove(type)
                        it.pendingTasks.get(type)?.onTimeout()
                        it.pendingTasks.remove(type)
                    }
                    // Reports a failed splash ad load to the adapter's listener.
                    1002 -> {
                        val adInfo = AdInfo()
                        adInfo.setType("splash")
                        it.innerListener.onAdLoadFail(adInfo, "timeout")
                    }
                }
                return true
            }
            2 -> {
                source as com.app.brain.num.match.utils.MediaPlayerUtil
                if (msg.what == 1200) {
                    source.player?.pause()
                    source.playing = false
                }
                return true
            }
            3 -> {
                source as com.dravorio.island.together.utils.MediaPlayerUtil
                if (msg.what == 1200) {
                    source.player?.pause()
                    source.playing = false
                }
                return true
            }
            4 -> return BaseRecyclerAdapter.onHandlerMessage(source as BaseRecyclerAdapter,msg)
            else -> return TJDialog.onHandlerMessage(source as TJDialog,msg)
        }
    }
}
