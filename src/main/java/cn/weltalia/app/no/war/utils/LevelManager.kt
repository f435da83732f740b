/*
 * Tracks progress through four level types, 0 to 3, using a level catalogue from LEVEL_RES_JSON
 * and progress saved as JSON in LEVEL_CONFIG_JSON. Both load once, on first access. After that,
 * queries read the in-memory config, and only updateProgress, replayLevel and resetLevels write it
 * back.
 */
package cn.weltalia.app.no.war.utils

import androidx.annotation.Keep
import androidx.annotation.StringRes

import cn.weltalia.app.no.war.info.LevelConfigInfo
import cn.weltalia.app.no.war.info.LevelResInfo

import com.app.config.ConfigFacade
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.Tools

object LevelManager {
    
    @Keep
    private var levelConfigInfo: LevelConfigInfo
    @Keep
    private var levelResInfo: LevelResInfo
    
    init {
        // The asset level.config is copied into LEVEL_RES_JSON only when nothing is stored yet.
        // After that the stored copy is used, even if the asset changes.
        var levelJson: String? = AppConfigUtil.LEVEL_RES_JSON.value()
        if (levelJson == null) {
            val levelName = "level.config"
            val inputStream = Tools.getAssetsInputSteam(levelName)
            if (inputStream != null) {
                levelJson = FileUtil.Reader.readToText(inputStream)
                AppConfigUtil.LEVEL_RES_JSON.value(levelJson)
            }
        }
        
        // A missing asset or a null parse result leaves an empty default catalogue.
        levelResInfo = if (levelJson != null) {
            Gson().fromJson(levelJson, object : TypeToken<LevelResInfo>() {}.type) ?: LevelResInfo()
        } else {
            LevelResInfo()
        }
        
        val levelConfigJson: String? = AppConfigUtil.LEVEL_CONFIG_JSON.value()
        // Because the default is saved at once, later runs always take the parse branch.
        if (levelConfigJson == null) {
            // 初始化默认配置
            levelConfigInfo = LevelConfigInfo()
            AppConfigUtil.LEVEL_CONFIG_JSON.value(Gson().toJson(levelConfigInfo))
        } else {
            levelConfigInfo = Gson().fromJson(levelConfigJson, object : TypeToken<LevelConfigInfo>() {}.type) ?: LevelConfigInfo()
        }
    }
    
    fun getCurrentType(): Int {
        return levelConfigInfo.type
    }
    
    fun getCurrentIndex(): Int {
        return levelConfigInfo.index
    }
    
    /**
     * When level3 equals the length of the type 3 list, it points one past that list's last index.
     */
    fun isFinalLevel(): Boolean {
        return levelConfigInfo.type == 3 && levelConfigInfo.level3 == levelResInfo.level3.size
    }
    
    fun updateProgress() {
        // 根据当前处玩法的最后一关 确定是否可以正处升级该玩法 如果玩法完结则升级 
        val currentIndex = levelConfigInfo.index
        val currentTypeLastLevelIndex: Int = when (levelConfigInfo.lastType) {
            0 -> levelResInfo.base.size
            1 -> levelResInfo.level1.size
            2 -> levelResInfo.level2.size
            3 -> levelResInfo.level3.size
            else -> 0
        }
        // Example: base has 20 levels, type and lastType are 0 and index is 20 once the last one
        // is passed. Since 20 >= 20, type becomes 1. Type never goes past 3.
        if (levelConfigInfo.lastType == levelConfigInfo.type && currentIndex >= currentTypeLastLevelIndex) {
            if (levelConfigInfo.type < 3) {
                levelConfigInfo.type++
            }
        }
        // Pulls level3 back when it sits one past the end of the type 3 list.
        if (levelConfigInfo.type == 3) {
            if (levelConfigInfo.level3 == levelResInfo.level3.size) {
                levelConfigInfo.level3--
            }
        }
        levelConfigInfo.lastType = levelConfigInfo.type
        AppConfigUtil.LEVEL_CONFIG_JSON.value(Gson().toJson(levelConfigInfo))
        currentLevelName()
    }
    
    fun getGlobalLevelNumber(): Int {
        val level = getCurrentType()
        val levelSize = levelResInfo.getLevelSize(level)
        // Example: if getLevelSize gives 20 for the current type and the index is 4, the result is
        // 25.
        return getCurrentIndex() + levelSize + 1
    }
    
    fun hasNextBaseLevel(): Boolean {
        return (levelConfigInfo.type == 0) && (getCurrentIndex() < levelResInfo.base.size - 1)
    }
    
    /**
     * Changes memory only; LEVEL_CONFIG_JSON is written by the next updateProgress, replayLevel or
     * resetLevels.
     */
    fun advanceLevel() {
        levelConfigInfo.addLevel()
    }
    
    fun currentLevelName(): String {
        if (isFinalLevel()) return "end"
        val currentTypeLevel = levelConfigInfo.type
        val currentLevelIndex = levelConfigInfo.index
        // 获取当前等级对应的 关卡配置名称
        val currentLevelConfigName = levelResInfo.getLevel(currentTypeLevel, currentLevelIndex)
        return currentLevelConfigName
    }
    
    @StringRes
    fun getLevelTitleRes(): Int {
        return when (levelConfigInfo.type) {
            0 -> R.string.game_level_str_0
            1 -> R.string.game_level_str_1
            2 -> R.string.game_level_str_2
            3 -> R.string.game_level_str_3
            else -> R.string.game_level_str_0
        }
    }
    
    /**
     * Counts as a tutorial while in type 0 with an index below the remote tutorialsLevel value,
     * which defaults to 10.
     */
    fun isTutorialLevel(): Boolean {
        return levelConfigInfo.type == 0
                && getCurrentIndex() < ConfigFacade.getInt("tutorialsLevel", 10)
    }
    
    fun replayLevel(level: Int) {
        levelConfigInfo.replay(level)
        AppConfigUtil.LEVEL_CONFIG_JSON.value(Gson().toJson(levelConfigInfo))
    }
    
    /**
     * Also turns off CAN_SHOW_LEVEL_TYPE_TIP. As with advanceLevel, the new type is not saved
     * here.
     */
    fun setLevelType(level: Int) {
        AppConfigUtil.CAN_SHOW_LEVEL_TYPE_TIP.value(false)
        levelConfigInfo.type = level
    }
    
    fun resetLevels() {
        levelConfigInfo.reset()
        AppConfigUtil.LEVEL_CONFIG_JSON.value(Gson().toJson(levelConfigInfo))
    }
    
}
