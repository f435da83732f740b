/*
 * Packs one deferred action into a Runnable: type selects the branch, and target, value and extra
 * are cast to whatever that branch needs. A wrong combination fails with ClassCastException only
 * when run() executes, not at construction.
 */
package cn.weltalia.app.no.war.ui

import androidx.appcompat.widget.AppCompatImageView
import com.app.brain.num.match.ui.TrophyStaticImageView
import com.app.core.tools.PrefStore
import com.tjbaobao.framework.listener.OnProgressListener
import com.tjbaobao.framework.utils.ImageDownloader

class TaskRunnable(val target: Any, val value:Int, val extra:Any,private val type:Int) : Runnable{
    /**
     * Takes extra before value so either argument order builds the same object. The two orders do
     * not clash because their parameter types differ.
     */
    constructor (target: Any ,extra:Any,value:Int,type:Int):this(target,value,extra,type)
    companion object{
        const val HP_ICON = 0
        const val TROPHY_TEXT = 1
        const val SAVE_INT = 2
        const val ISLAND_HP_ICON = 3
    }
    override fun run() {
        when(type){
            HP_ICON->{
                val view = target as HpProgressView
                val ivHp = extra as AppCompatImageView
                // updateHpIcon gets true when value is below the whole part of nowHp: with nowHp
                // 3.0, value 2 gives true and value 3 gives false.
                HpProgressView.updateHpIcon(ivHp, value < view.nowHp.toInt())
            }
            TROPHY_TEXT->{
                val view = target as TrophyStaticImageView
                val text = extra as String
                // A new TextInfo replaces any earlier one and is centred at half the view width.
                // Its number and text are filled in before the redraw and the animator restart.
                view.textInfo = TrophyStaticImageView.TextInfo().apply {
                    x = view.width * 0.5f
                }
                if (view.textInfo != null) {
                    view.height
                }
                val info = view.textInfo
                info?.number = value
                info?.text = text
                view.invalidate()
                view.animator.start()
            }
            SAVE_INT->{
                val store = target as PrefStore
                val key = extra as String
                val editor = store.prefs.edit()
                editor.putInt(key, value)
                // SharedPreferences.commit() writes synchronously and blocks the thread running
                // this task until the value is stored.
                editor.commit()
            }
            ISLAND_HP_ICON->{
                val view = target as com.dravorio.island.together.ui.HpProgressView
                val ivHp = extra as AppCompatImageView
                // Same as HP_ICON, but for the island HpProgressView, whose nowHp is compared with
                // value directly, without toInt().
                com.dravorio.island.together.ui.HpProgressView.updateHpIcon(ivHp, value < view.nowHp)
            }
            else->{
                // Any other type treats target as an ImageDownloader and hands value and extra to
                // ImageDownloader.a.
                ImageDownloader.a(target as ImageDownloader, value, extra as OnProgressListener)
            }
        }

    }
}
