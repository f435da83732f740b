/*
 * Click handler shared by the game screen's skill buttons, with action choosing the behaviour.
 * Actions 0 and 1 turn GameViewNew's paint mode on or off and show the matching selection mark.
 * Actions 2 and 3 forward the click to the layout's listener. Action 4 and every other value
 * toggle hint or bomb mode. They first check whether the matching talent is at level 1 and stock
 * remains, open a purchase dialog when stock is zero or less, or show an unlock toast. Hint and
 * bomb modes are kept exclusive, and every action from 2 on is ignored while Tools.cantOnclik()
 * returns true.
 */
package cn.weltalia.app.no.war.ui

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.TalentUpgrade

import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools

/**
 * 技能按钮事件监听器
 */
class SkillClickListener(private val layout: GameLayout,private val action:Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) { 
            // 画笔模式
            0 -> {
                layout.findViewById<GameViewNew>(R.id.gameView).paintModel = true
                layout.findViewById<AppCompatImageView>(R.id.ivPaintSelect1).visibility = View.VISIBLE
                layout.findViewById<AppCompatImageView>(R.id.ivPaintSelect2).visibility = View.INVISIBLE
            }
            // 非画笔模式
            1 -> {
                layout.findViewById<GameViewNew>(R.id.gameView).paintModel = false
                layout.findViewById<AppCompatImageView>(R.id.ivPaintSelect1).visibility = View.INVISIBLE
                layout.findViewById<AppCompatImageView>(R.id.ivPaintSelect2).visibility = View.VISIBLE
            }
            2 -> {
                // The click is forwarded only when a listener is set; otherwise nothing happens.
                if (!Tools.cantOnclik()) {
                        layout.listener?.apply {
                            onClick(v)
                        }
                    }
            }
            3 -> {
                if (!Tools.cantOnclik()) {
                    layout.listener?.apply {
                        onClick(v)
                    }
                }
            }

            // 提示技能
            4 -> {
                if (!Tools.cantOnclik()) {
                    if (TalentUpgrade.getTalentLevel(2) == 1){

                        // The stored hint count must be above zero; with 0, the purchase dialog
                        // opens instead of toggling.
                        if (AppConfigUtil.SKILL_TIP_NUM.value<Int>() > 0) {
                            //功能解锁后，按步骤来
                            val gvn = layout.findViewById<GameViewNew>(R.id.gameView)
                            // Example: singleFillMode false and dragFillMode true become
                            // singleFillMode true, highlighted true and dragFillMode false, and
                            // the icon becomes ic_prompt_2. A second click turns hint mode and the
                            // highlight off again.
                            gvn.singleFillMode = !gvn.singleFillMode
                            gvn.highlighted = gvn.singleFillMode
                            if (gvn.singleFillMode) {
                                gvn.dragFillMode = false
                            } 
                            ViewCompat.postInvalidateOnAnimation(gvn)
                            //更新图标
                            if (gvn.highlighted) {
                                layout.findViewById<AppCompatImageView>(R.id.ivPrompt).setImageResource(R.drawable.ic_prompt_2)
                            } else {
                                layout.findViewById<AppCompatImageView>(R.id.ivPrompt).setImageResource(R.drawable.ic_prompt_1)
                            } 
                        } else {  
                            HintDialog(layout, layout.context).show()
                        }
                    }else{
                        AppTools.showToast(layout.context.getString(R.string.skill_unlock_tip))
                        return
                    }
                }
            }
            // 炸弹技能
            else -> {
                if (!Tools.cantOnclik()) {
                    if (TalentUpgrade.getTalentLevel(3) == 1){
                        if (AppConfigUtil.SKILL_BOMB_NUM.value<Int>() > 0) {
                            val gvn = layout.findViewById<GameViewNew>(R.id.gameView)
                            // This mirrors the hint branch: bomb mode turns hint mode off, and
                            // highlighted follows dragFillMode so the icon matches the new state.
                            gvn.dragFillMode = !gvn.dragFillMode
                            if (gvn.dragFillMode) {
                                gvn.singleFillMode = false
                            }
                            gvn.highlighted = gvn.dragFillMode
                            ViewCompat.postInvalidateOnAnimation(gvn)
                            //更新图标
                            if (gvn.highlighted) {
                                layout.findViewById<AppCompatImageView>(R.id.ivBomb).setImageResource(R.drawable.ic_bomb_2)
                            } else {
                                layout.findViewById<AppCompatImageView>(R.id.ivBomb).setImageResource(R.drawable.ic_bomb_1)
                            }
                        } else {
                            // Reached when the bomb stock is zero or less.
                            BombDialog(layout, layout.context).show()
                        }
                    } else {
                        AppTools.showToast(layout.context.getString(R.string.skill_unlock_tip))
                        return
                    }
                }
            }
        }


    }
    


}
