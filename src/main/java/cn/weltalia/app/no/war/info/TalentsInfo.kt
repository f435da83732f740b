/*
 * Describes one upgradable talent shown to the player: which talent it is, its title, subtitle and
 * icon resources, its current and maximum level, and the coin cost of the next upgrade. Each
 * companion factory builds one of the six talents. It fills the fixed resource ids, then reads the
 * stored level pair from TalentUpgrade.getTalentState and asks TalentUpgrade.getUpgradeCost for the
 * price at that level. The id must be set before either TalentUpgrade call, because both take it
 * as their key.
 */
package cn.weltalia.app.no.war.info

import cn.weltalia.app.no.war.utils.TalentUpgrade

import com.dravorio.island.together.mi.R

class TalentsInfo {

    companion object{
        //血量增长
        const val ID_HP = 0x00
        //幸运
        const val ID_LUCKY = 0x01
        //技能1
        const val ID_SKILL_1 = 0x02
        //技能2
        const val ID_SKILL_2 = 0x03
        //离线金币
        const val ID_COIN_OFFLINE = 0x04
        //在线金币
        const val ID_COIN_ONLINE = 0x05

        fun createHp(): TalentsInfo{
            val talentsInfo = TalentsInfo()
            talentsInfo.id = ID_HP
            talentsInfo.subTitleId = R.string.talents_hp_subTitle
            talentsInfo.titleId = R.string.talents_hp_title
            talentsInfo.iconId = R.drawable.ic_skill_1
            // [当前等级, 最大等级]
            val levelCache = TalentUpgrade.getTalentState(talentsInfo.id)
            // Index 0 is read as the current level and index 1 as the maximum, so the returned
            // array must hold at least two values.
            talentsInfo.level = levelCache[0]
            talentsInfo.maxLevel = levelCache[1]
            // The cost is taken after level is filled in, so it prices the upgrade from the stored
            // level; reordering these lines would price it from level 0.
            talentsInfo.coin = TalentUpgrade.getUpgradeCost(talentsInfo.level, talentsInfo.id)
            return talentsInfo
        }

        /**
         * Same steps as createHp; only the id, strings and icon differ.
         */
        fun createLucky(): TalentsInfo{
            val talentsInfo = TalentsInfo()
            talentsInfo.id = ID_LUCKY
            talentsInfo.subTitleId = R.string.talents_lucky_subTitle
            talentsInfo.titleId = R.string.talents_lucky_title
            talentsInfo.iconId = R.drawable.ic_skill_2
            val levelCache = TalentUpgrade.getTalentState(talentsInfo.id)
            talentsInfo.level = levelCache[0]
            talentsInfo.maxLevel = levelCache[1]
            talentsInfo.coin = TalentUpgrade.getUpgradeCost(talentsInfo.level, talentsInfo.id)
            return talentsInfo
        }

        /**
         * Same build pattern; ID_SKILL_2 follows in createSkill2 with its own strings and icon.
         */
        fun createSkill1(): TalentsInfo{
            val talentsInfo = TalentsInfo()
            talentsInfo.id = ID_SKILL_1
            talentsInfo.subTitleId = R.string.talents_skill_1_subTitle
            talentsInfo.titleId = R.string.talents_skill_1_title
            talentsInfo.iconId = R.drawable.ic_skill_3
            val levelCache = TalentUpgrade.getTalentState(talentsInfo.id)
            talentsInfo.level = levelCache[0]
            talentsInfo.maxLevel = levelCache[1]
            talentsInfo.coin = TalentUpgrade.getUpgradeCost(talentsInfo.level, talentsInfo.id)
            return talentsInfo
        }

        fun createSkill2(): TalentsInfo{
            val talentsInfo = TalentsInfo()
            talentsInfo.id = ID_SKILL_2
            talentsInfo.subTitleId = R.string.talents_skill_2_subTitle
            talentsInfo.titleId = R.string.talents_skill_2_title
            talentsInfo.iconId = R.drawable.ic_skill_4
            val levelCache = TalentUpgrade.getTalentState(talentsInfo.id)
            talentsInfo.level = levelCache[0]
            talentsInfo.maxLevel = levelCache[1]
            talentsInfo.coin = TalentUpgrade.getUpgradeCost(talentsInfo.level, talentsInfo.id)
            return talentsInfo
        }

        /**
         * The two coin talents reuse the same pattern with ID_COIN_OFFLINE and ID_COIN_ONLINE.
         */
        fun createCoinOffLine(): TalentsInfo{
            val talentsInfo = TalentsInfo()
            talentsInfo.id = ID_COIN_OFFLINE
            talentsInfo.subTitleId = R.string.talents_coin_offline_subTitle
            talentsInfo.titleId = R.string.talents_coin_offline_title
            talentsInfo.iconId = R.drawable.ic_skill_5
            val levelCache = TalentUpgrade.getTalentState(talentsInfo.id)
            talentsInfo.level = levelCache[0]
            talentsInfo.maxLevel = levelCache[1]
            talentsInfo.coin = TalentUpgrade.getUpgradeCost(talentsInfo.level, talentsInfo.id)
            return talentsInfo
        }

        fun createCoinOnLine(): TalentsInfo{
            val talentsInfo = TalentsInfo()
            talentsInfo.id = ID_COIN_ONLINE
            talentsInfo.subTitleId = R.string.talents_coin_online_subTitle
            talentsInfo.titleId = R.string.talents_coin_online_title
            talentsInfo.iconId = R.drawable.ic_skill_6
            val levelCache = TalentUpgrade.getTalentState(talentsInfo.id)
            talentsInfo.level = levelCache[0]
            talentsInfo.maxLevel = levelCache[1]
            talentsInfo.coin = TalentUpgrade.getUpgradeCost(talentsInfo.level, talentsInfo.id)
            return talentsInfo
        }

    }
    /**
     * One of the ID_ constants when built by a factory, with 0 as the default, which equals ID_HP.
     */
    var id = 0

    /**
     * The titleId, subTitleId and iconId fields hold Android resource ids from R, resolved later
     * by whatever displays the talent.
     */
    var titleId = 0
    var subTitleId = 0
    var iconId = 0
    /**
     * The level and maxLevel values are copied from the level cache when the object is built and
     * are not re-read afterwards.
     */
    var level = 0
    var maxLevel = 0
    /**
     * Upgrade price captured when the object is built. Changing level here does not recompute it,
     * so it must be refreshed through getUpgradeCost after an upgrade.
     */
    var coin = 0

}
