/*
 * Builds a SoundPool that plays at most three streams at once, and records the load status
 * reported to onLoadComplete for each sample id.
 */
package com.dravorio.island.together.utils

import android.content.Context
import android.media.SoundPool

class SoundPoolPlayer(context: Context):SoundPool.OnLoadCompleteListener {
    private val soundIdMap= mutableMapOf<Int, Int>()
    private val loadedSounds= mutableMapOf<Int, Int>()
    companion object{
        fun create(context: Context):SoundPoolPlayer {
            return SoundPoolPlayer(context)
        }
    }
    init {
        val builder=SoundPool.Builder()
        builder.setMaxStreams(3)
        val pool=builder.build()
        pool.setOnLoadCompleteListener(this)
    }


    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        // SoundPool reports status zero when the sample loaded successfully.
        loadedSounds[sampleId] = status
    }
}
