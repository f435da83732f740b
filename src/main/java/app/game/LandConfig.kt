/*
 * Persists island game counters and settings in the app_config preference store, plus a JSON
 * account record decoded with Gson. Each getter reads one key and returns a fixed or remote-config
 * default when the key is absent. Each setter writes the same key asynchronously. HpController and
 * the game timer read and update these values, the timer counting land_noads_time down.
 */
package app.game

import env.AppEnv
import com.app.config.ConfigFacade
import com.app.core.tools.GsonProvider
import com.app.core.tools.PrefStore
import com.dravorio.island.together.info.account.LandAccountInfo

object LandConfig {
    val prefs = PrefStore.getInstance(AppEnv.getContext(), "app_config")

    /**
     * Returns null both when the key is missing and when it holds an empty string; otherwise the
     * string is parsed as LandAccountInfo.
     */
    fun getAccountInfo(): LandAccountInfo? {
        val json = prefs.readString("land_account_info", null) ?: return null
        return if (json.isEmpty()) null else GsonProvider.getGson()
            .fromJson(json, LandAccountInfo::class.java)
    }

    fun getLandHp(): Int {
        // Current and maximum hp share this default: the remote land_hp_max value, or 2 if that is
        // unset.
        val defaultHp = ConfigFacade.getInt("land_hp_max", 2)
        return prefs.readInt(defaultHp, "land_hp")
    }

    fun getLandLastLevels(): Int {
        return prefs.readInt(0, "land_last_levels")
    }

    fun getLandLayerMaxSize(): Int {
        return prefs.readInt(0, "land_layer_max_size")
    }

    fun getLevels(): Int {
        return prefs.readInt(0, "levels")
    }


    fun getLandMaxHp(): Int {
        val defaultMaxHp = ConfigFacade.getInt("land_hp_max", 2)
        return prefs.readInt(defaultMaxHp, "land_max_hp")
    }

    fun getNextToolsNum(): Int {
        return prefs.readInt(2, "next_tools_num")
    }

    fun getLandNoAdsTime(): Int {
        return prefs.readInt(0, "land_noads_time")
    }

    fun getTipNum(): Int {
        return prefs.readInt(1, "tip_num")
    }

    fun setLandHp(hp: Int) {
        prefs.saveIntAsync(hp,"land_hp")
    }
    fun setLandLastLevels(last:Int) {
        prefs.saveIntAsync(last,"land_last_levels")
    }
    fun setLandLayerMaxSize(size:Int) {
        prefs.saveIntAsync(size,"land_layer_max_size")
    }
    fun setLevels(levels:Int) {
        prefs.saveIntAsync(levels,"levels")
    }
    fun setLandMaxHp(maxHp:Int) {
        prefs.saveIntAsync(maxHp,"land_max_hp")
    }
    fun setNextToolsNum(nextToolsNum:Int) {
        prefs.saveIntAsync(nextToolsNum,"next_tools_num")
    }
    fun setTipNum(tipNum:Int) {
        prefs.saveIntAsync(tipNum,"tip_num")
    }
}
