/*
 * Stores each level's list of Config entries as JSON in the "land_layer" preference store, and can
 * wipe a level. getConfigs parses the list saved under the level key plus "_list". clearLevel
 * reads that list first, so it must run before the list key itself is removed.
 */
package com.dravorio.island.together.utils

import androidx.annotation.Keep
import com.app.core.tools.GsonProvider
import com.app.core.tools.PrefStore
import env.AppEnv

object LayerConfigHelper {
    private val cache=PrefStore.getInstance(AppEnv.getContext(),"land_layer")
    /** The store itself: the game page keeps each save point's board in it under its code. */
    val prefs get() = cache




    fun getConfigs(levelKey:String):Array<Config>{
        val listName="${levelKey}_list"
        val value=cache.readString(listName,null)
        // A missing or empty stored value yields an empty array and is never parsed.
        return if (!value.isNullOrEmpty()){
            GsonProvider.getGson().fromJson(value,Array<Config>::class.java)
        }else{
            emptyArray()
        }
    }

    fun clearLevel(levelKey:String){
        val configs=getConfigs(levelKey)
        for (config in configs) {
            // drop the stored value and both in-memory copies of the key
            cache.prefs.edit().remove(config.code).commit()
            cache.valueCache.remove(config.code)
            cache.recentKeys.remove(config.code)
        }
        val listName="${levelKey}_list"
        cache.prefs.edit().remove(listName).commit()
        cache.valueCache.remove(listName)
        cache.recentKeys.remove(listName)
    }

    @Keep
    class Config{
        var code=""
        var time=""
    }
}
