/*
 * Keeps current HP in memory, loaded from HP_NOW_MASTER. setHp stores a value only if it does not
 * exceed talent level 0 and silently ignores it otherwise.
 */
package cn.weltalia.app.no.war.utils

object HpManager {
    
    private var hp: Int = AppConfigUtil.HP_NOW_MASTER.getValue()

    fun getHp(): Int {
        return hp
    }

    fun setHp(newHp: Int) {
        if (newHp <= TalentUpgrade.getTalentLevel(0)) {
            hp = newHp
            AppConfigUtil.HP_NOW_MASTER.value(newHp)
        }
    }
}
