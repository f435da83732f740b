/*
 * Plays short effects through a SoundPool limited to three simultaneous streams, gated by the
 * "setting_sound_switch" preference, which defaults to on. A resource id is looked up in soundIds.
 * The sound plays only after the pool's load-complete callback has recorded status 0 for its sound
 * id.
 */
package com.app.brain.num.match.utils

import android.content.Context
import android.media.SoundPool
import com.dravorio.island.together.mi.R

/**声音播放器（游戏音效播放）*/
class SoundPoolPlayer(
    val context: Context
) : SoundPool.OnLoadCompleteListener {
    /**
     * Maps resource id to SoundPool sound id; play does nothing for a resource id missing here.
     */
    val soundIds = LinkedHashMap<Int, Int>()
    val loadStatus = LinkedHashMap<Int, Int>()
    val soundPool = SoundPool.Builder().setMaxStreams(3).build()

    fun play(resId: Int) {
        if (AppConfigHelper.getPrefs().readBoolean("setting_sound_switch", true)) {
            play(resId, 1F)
        }
    }

    fun play(resId: Int, volume: Float) {
        if (AppConfigHelper.getPrefs().readBoolean("setting_sound_switch", true)) {
            if (soundIds.containsKey(resId)) {
                val soundId = soundIds[resId] ?: -1
                // A sound still loading has no status entry and reads as -1, so it is skipped, not
                // queued.
                if (soundId >= 0 && (loadStatus[soundId] ?: -1) == 0) {
                    soundPool.play(soundId, volume * 1, volume * 1, 1, 0, 1.0f)
                }
            }
        }
    }

    override fun onLoadComplete(pool: SoundPool?, soundId: Int, status: Int) {
        loadStatus[soundId] = status
    }

    companion object {
        fun create(context: Context): SoundPoolPlayer {
            return SoundPoolPlayer(context)
        }
    }

    /**
     * Registering here is what fills loadStatus; without it no sound would ever pass the status
     * check.
     */
    init {
        soundPool.setOnLoadCompleteListener(this)
        // The game's effects, loaded once per player.
        intArrayOf(
            R.raw.btn_tap, R.raw.tap, R.raw.scanning, R.raw.snd_hint_apply, R.raw.snd_next_level,
            R.raw.snd_number_add, R.raw.snd_number_error, R.raw.snd_pair_cleared, R.raw.snd_row_cleared
        ).forEach { soundIds[it] = soundPool.load(context, it, 1) }
    }
}
