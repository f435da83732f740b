/*
 * NoWar's keyed settings. Each entry has its preference key, the type its callers read and its
 * default, and keeps its value in the app's "no_war_config" preferences. value() reads (typed by
 * the caller or by the entry), value(v) and setValue(v) write; a null write removes the key, so
 * the entry reads its default again.
 */
package cn.weltalia.app.no.war.utils

import android.content.Context
import android.content.SharedPreferences
import com.tjbaobao.framework.base.BaseApplication

object AppConfigUtil {

    /**
     * The type of each default picks how getValue reads the entry: a Boolean default uses
     * getBoolean, an Int uses getInt, a Long uses getLong, and anything else, a null default
     * included, uses getString.
     */
    @JvmField val SETTING_MUSIC_SWITCH = Config("setting_music_switch", true)
    @JvmField val SETTING_SOUND_SWITCH = Config("setting_sound_switch", true)
    @JvmField val SETTING_SHOCK_SWITCH = Config("setting_shock_switch", true)
    @JvmField val IS_REMOVE_AD = Config("is_remove_ad", false)
    @JvmField val CAN_SHOW_PRIVACY_DIALOG = Config("can_show_privacy_dialog", true)
    @JvmField val CAN_SHOW_TUTORIALS = Config("can_show_tutorials", true)
    @JvmField val CAN_SHOW_TUTORIALS_2 = Config("can_show_tutorials_2", true)
    @JvmField val CAN_SHOW_TUTORIALS_3 = Config("can_show_tutorials_3", true)
    @JvmField val CAN_RATE_1 = Config("can_rate_1", true)
    @JvmField val CAN_RATE_2 = Config("can_rate_2", true)
    @JvmField val CAN_SHOW_LEVEL_TYPE_TIP = Config("can_show_level_type_tip", true)
    @JvmField val SKILL_TIP_NUM = Config("skill_tip_num", 3)
    @JvmField val SKILL_BOMB_NUM = Config("skill_bomb_num", 1)
    @JvmField val RES_VERSION = Config("res_version", 0)
    @JvmField val HP_NOW_MASTER = Config("hp_now_master", 3)
    @JvmField val OFFLINE_COIN = Config("offline_coin", 0)
    /**
     * The 0L default makes getValue read this entry with getLong, while setValue picks the stored
     * type from the written value, so only a Long write matches this reader.
     */
    @JvmField val COIN_NOW_MASTER = Config("coin_now_master", 0L)
    @JvmField val OFFLINE_LAST_TIME = Config("offline_last_time", 0L)
    /**
     * With a null default, an absent key reads as null and a present one is read through
     * getString.
     */
    @JvmField val LEVEL_RES_JSON = Config<String?>("level_res_json", null)
    @JvmField val LEVEL_CONFIG_JSON = Config<String?>("level_config_json", null)
    /**
     * Declared as Number but given an Int default, so the runtime check in getValue takes the
     * getInt branch; setValue stores any non-Long number with toInt, so a write of 2.7 reads back
     * as 2.
     */
    @JvmField val TALENTS_HP = Config<Number>("talents_hp", 3)
    @JvmField val TALENTS_LUCKY = Config<Number>("talents_lucky", 0)
    @JvmField val TALENTS_SKILL1 = Config<Number>("talents_skill1", 0)
    @JvmField val TALENTS_SKILL2 = Config<Number>("talents_skill2", 0)
    @JvmField val TALENTS_COIN_OFFLINE = Config<Number>("talents_coin_offline", 1)
    @JvmField val TALENTS_COIN_ONLINE = Config<Number>("talents_coin_online", 1)

    /**
     * Fetched from the application context on each access instead of being kept in a field.
     */
    private val prefs: SharedPreferences
        get() = BaseApplication.context.getSharedPreferences("no_war_config", Context.MODE_PRIVATE)

    class Config<T>(val key: String, val defValue: T) {

        // The cast to R is unchecked, so a wrong R fails only where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        fun <R : T> value(): R = getValue() as R

        fun value(newValue: Any?) = setValue(newValue)

        @Suppress("UNCHECKED_CAST")
        fun getValue(): T {
            if (!prefs.contains(key)) return defValue
            return when (defValue) {
                is Boolean -> prefs.getBoolean(key, defValue)
                is Long -> prefs.getLong(key, defValue)
                is Int -> prefs.getInt(key, defValue)
                else -> prefs.getString(key, null)
            } as T
        }

        fun setValue(newValue: Any?) {
            val editor = prefs.edit()
            // Long is tested before Number so that a long is not cut by toInt; a Double 3.9 is
            // stored as Int 3, and any other object is stored as its toString.
            when (newValue) {
                null -> editor.remove(key)
                is Boolean -> editor.putBoolean(key, newValue)
                is Long -> editor.putLong(key, newValue)
                is Number -> editor.putInt(key, newValue.toInt())
                else -> editor.putString(key, newValue.toString())
            }
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background, with no result returned.
            editor.apply()
        }
    }
}
