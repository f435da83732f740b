/*
 * Saves the level position the player picked and then refreshes the layout. The type argument is a
 * button index that is mapped onto LevelManager's position codes.
 */
package cn.weltalia.app.no.war.ui

import android.view.View
import cn.weltalia.app.no.war.utils.LevelManager
import com.tjbaobao.framework.utils.Tools

class LevelPositionClickListener(val layout: LevelPositionLayout, private val type:Int) : View.OnClickListener{
    companion object{
        const val CASUAL=1
        const val MUST_SUCCESS=2
        const val BLITZ=3
    }
    override fun onClick(view: View) {
        // Each code is one higher than its index: type 0 stores CASUAL (1), type 1 stores
        // MUST_SUCCESS (2), and 2 or any other value stores BLITZ (3).
        when(type){
            0->{
                if (!Tools.cantOnclik()) {
                    LevelManager.setLevelPosition(CASUAL)
                    layout.refresh()
                }
            }
            1->{
                if (!Tools.cantOnclik()) {
                    LevelManager.setLevelPosition(MUST_SUCCESS)
                    layout.refresh()
                }
            }
            else->{
                if (!Tools.cantOnclik()) {
                    LevelManager.setLevelPosition(BLITZ)
                    layout.refresh()
                }
            }
        }

    }
}
