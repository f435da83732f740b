/*
 * Builds a settings sub-menu as a LinearLayout whose content depends on mode: MODE_MUSIC inflates
 * the music layout, and any other value inflates the about layout, fills in the app version and
 * wires the email text. Lookups in the about branch go through findViewCached, which keeps each
 * found view by id.
 */
package menu

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.weltalia.app.no.war.ui.MultiActionClickListener
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.DeviceUtil
import env.AppEnv

class SettingsMenuView(context: Context,mode: Int= MODE_ABOUT) : LinearLayout(context) {

    private val viewCache = mutableMapOf<Int, View>()
    companion object{
        const val MODE_ABOUT=0
        const val MODE_MUSIC=1
    }
    private fun findViewCached(id: Int): View? {
        // Only a non-null result is cached, so a missing id is searched again on every call.
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            v -> viewCache[id] = v
        }
    }
    init {
        if(mode!=MODE_MUSIC) {
            inflate(
                context, R.layout.index_menu_about_activity_layout, this
            )

            (findViewCached(R.id.tvAppVersion) as TextView).setText(
                DeviceUtil.getAppVersion()
            )
            // On one distribution channel, matched case-insensitively, the email text is hidden;
            // its click listener is still attached below.
            if(AppEnv.getChannel().equals("oppo", ignoreCase = true)){
                (findViewCached(R.id.tvEmail) as TextView).setVisibility(GONE)
            }

            (findViewCached(R.id.tvEmail) as TextView).setOnClickListener(
                MultiActionClickListener(this,2)
            )
        }else{
            inflate(
                context, R.layout.index_menu_music_activity_layout, this
            )
        }

    }


}
