/*
 * Caches land hp and saves new values that are not above the maximum.
 */
package app.game

object HpController {
    
    @JvmField
    var hp = LandConfig.getLandHp()

    fun setHp(value: Int) {
        if (value <= LandConfig.getLandMaxHp()) {
            hp = value
            LandConfig.setLandHp(hp);
        }
    }
}
