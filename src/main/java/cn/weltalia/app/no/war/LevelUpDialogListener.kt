/*
 * When the talents change, this listener refreshes the index layout's top info, plays the level-up
 * sound and notifies the win dialog so it can update as well.
 */
package cn.weltalia.app.no.war

import cn.weltalia.app.no.war.dialog.TalentsDialog
import cn.weltalia.app.no.war.ui.IndexLayout
import com.dravorio.island.together.mi.R

class LevelUpDialogListener(private val activity:NoWarActivity):TalentsDialog.TalentsChangeListener
{
    override fun onChanged() {
        activity.findViewById<IndexLayout>(R.id.indexLayout).refreshTopInfo()
        activity.soundPoolPlayer.playSound(R.raw.up_level)
        activity.gameWinDialog.showTalentsTip()
    }
}
