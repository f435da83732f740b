/*
 * Stores per-type level progress, completion flags and per-level user configs. Completion flags
 * live in Paper books, one per type, which are cached in bookCache. loadUserConfig returns a saved
 * config when one is present. Otherwise it decrypts the level from a bundled asset, builds a fresh
 * user config, saves it and counts it as a new level.
 */
package app.game

import env.AppEnv
import com.app.core.tools.FileUtils
import com.app.core.tools.PrefStore
import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.utils.LayerConfigHelper
import io.paperdb.Book
import io.paperdb.Paper
import org.json.JSONArray
import analytics.Analytics
import util.decryptAes

object LevelRepository {
    val prefs = PrefStore.getInstance(AppEnv.getContext(), "levels").apply {
        maxRecentKeys = 0
    }
    val bookCache = mutableMapOf<String, Book>()

    fun getLevel(type: String) = prefs.readInt(0, "level_$type")

    fun getMaxLevel(type: String) = prefs.readInt(0, "level_max_$type")

    fun makeLevelKey(level: Int, type: String) = "$type-$level"

    //设置或清除关卡完成状态
    fun setLevelComplete(key: String, complete: Boolean) {
        val bookName = getCompleteBookKey(key)
        val book = bookCache.getOrPut(bookName) { Paper.book(bookName) }
        if (complete) {
            book.write(key, true)
        } else {
            book.delete(key)
        }
    }

    fun isLevelComplete(key: String): Boolean {
        val bookName = getCompleteBookKey(key)
        val book = bookCache.getOrPut(bookName) { Paper.book(bookName) }
        return book.contains(key)
    }

    /**
     * Keys have the form type-level, so the part before the first hyphen picks the book; for
     * example, key 9_9-12 maps to levels_is_complete_9_9.
     */
    private fun getCompleteBookKey(key: String): String {
        val parts = key.split("-")
        val type = parts[0]
        return "levels_is_complete_$type"
    }

    //用户配置
    fun loadUserConfig(level: Int, type: String): UserGameConfig {
        val key = makeLevelKey(level, type)
        val userPrefs = PrefStore.getInstance(AppEnv.getContext(), "user_config_$type")
        if (userPrefs.prefs.contains(key)) {
            val saved = userPrefs.readString(key, null)
            if (!saved.isNullOrEmpty()) {
                return UserGameConfig.fromJson(saved)
            }
        }

        // Reaching here means there is no usable saved config, so this counts as a new level:
        // level state is cleared, an event is logged and the levels counter is raised.
        LayerConfigHelper.clearLevel(key)

        Analytics.logEvent("umeng","land_new_level", mapOf("data" to key))
        LandConfig.setLevels(LandConfig.getLevels() + 1)

        // 没存盘，从assets读取关卡数据
        val name = "levels/$type" + "_" + ((level / 100)).toString() + ".json"
        val stream = AppEnv.getContext().assets.open(name)
        val text = FileUtils.readStreamAsString(stream)
        try {
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val json = decryptAes(text ?: "")
        val levelObject = JSONArray(json).getJSONObject(level % 100)
        val levelJson = levelObject.toString()

        val cfg = GameConfig.fromJson(levelJson).newUserConfig(key)
        saveUserConfig(cfg)
        return cfg
    }

    fun saveUserConfig(cfg: UserGameConfig) {
        val json = cfg.toString()
        // The store is named after the key's type, the one loadUserConfig reads.
        val userPrefs = PrefStore.getInstance(AppEnv.getContext(), "user_config_" + cfg.key.split("-")[0])
        userPrefs.saveStringAsync(cfg.key, json)
    }

    /** Saves a board left, reset or solved; the level is marked complete by its result alone. */
    fun saveCompletedConfig(cfg: UserGameConfig) {
        saveUserConfig(cfg)
    }

    fun setLevel(level: Int, type: String): Int {
        // Levels above 999 are not saved; the call just returns 999.
        if (level > 999) {
            return 999
        }
        prefs.saveIntAsync(level,"level_$type")
        return level
    }

    fun setMaxLevel(level: Int, type: String) {
        val max = getMaxLevel(type)
        // Only a higher level replaces the stored maximum.
        if (level > max) {
            prefs.saveIntAsync(level,"level_max_$type")
        }
    }
}
