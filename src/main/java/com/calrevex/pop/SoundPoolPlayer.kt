/*
 * Plays short samples through a SoundPool that allows at most three streams at once. soundIds maps
 * caller keys to sample ids, and onLoadComplete records each sample's load status. play therefore
 * sounds a key only after its sample has finished loading.
 */
package com.calrevex.pop

import android.content.Context
import android.media.SoundPool

class SoundPoolPlayer(val context: Context) : SoundPool.OnLoadCompleteListener {

    val soundIds = mutableMapOf<Int, Int>()
    private val loadedStatus = mutableMapOf<Int, Int>()

    val soundPool: SoundPool = SoundPool.Builder().apply { this.setMaxStreams(3) }.build()

    init {
        soundPool.setOnLoadCompleteListener(this)
    }

    fun play(key: Int) {
        if (soundIds.containsKey(key)) {
            val soundId = soundIds[key] ?: -1
            if (soundId >= 0) {
                // a load status of 0 means the sample was loaded successfully
                val status = loadedStatus[soundId] ?: -1
                if (status == 0) {
                    // Plays at full volume on both channels, priority 1, with no loop and at
                    // normal rate.
                    soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
                }
            }
        }
    }

    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        // Keyed by sample id, not by the caller's key; play looks the key up through soundIds
        // first.
        loadedStatus[sampleId] = status
    }

    companion object {
        fun create(context: Context): SoundPoolPlayer {
            return SoundPoolPlayer(context)
        }
    }
}
