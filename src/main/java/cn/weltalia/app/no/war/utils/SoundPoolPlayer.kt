/*
 * Plays short effects through a SoundPool limited to three simultaneous streams, only while the
 * sound setting is on. Load results arrive asynchronously in onLoadComplete and are recorded per
 * sample id. A sound plays only when its resource maps to a sample id in soundIds and that sample
 * reported status 0, SoundPool's success code.
 */
package cn.weltalia.app.no.war.utils

import android.content.Context
import android.media.SoundPool

class SoundPoolPlayer(val context: Context):SoundPool.OnLoadCompleteListener{
    var soundPool: SoundPool
    val soundIds = mutableMapOf<Int, Int>()
    private val loadStatus = mutableMapOf<Int, Int>()
    
    init {
        val builder = SoundPool.Builder()
        builder.setMaxStreams(3)
        soundPool = builder.build()
        soundPool.setOnLoadCompleteListener(this)
    }
    
    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        loadStatus[sampleId] = status
    }
    
    fun playSound(soundResId: Int) {
        if (AppConfigUtil.SETTING_SOUND_SWITCH.value()) {
            playSoundWithVolume(soundResId, 1.0f)
        }
    }
    
    fun playSoundWithVolume(soundResId: Int, volume: Float) {
        if (AppConfigUtil.SETTING_SOUND_SWITCH.value()) {
            if (soundIds.containsKey(soundResId)) {
                val soundId = soundIds[soundResId] ?: -1
                if (soundId >= 0 && loadStatus[soundId] == 0) {
                    // Plays at the same volume on both channels, priority 1, no repeat (loop 0)
                    // and normal rate.
                    soundPool.play(soundId, volume, volume, 1, 0, 1.0f)
                }
            }
        }
    }

    companion object{
        // 创建音效播放器
        fun create(context: Context): SoundPoolPlayer {
            return SoundPoolPlayer(context)
        }
    }
}
