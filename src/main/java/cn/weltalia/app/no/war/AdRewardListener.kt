/*
 * Grants the reward for a finished rewarded video ad, chosen by the type code given at
 * construction. Type 0 adds a bomb, 1 adds tips, 2 fills in the whole solution, 3 forwards to the
 * win dialog, and any other value revives the player. Each branch updates the stored value or game
 * state first, then pushes it into the views found on the activity, and finally logs an analytics
 * event. Every type except 3 does nothing unless the ad was watched to completion.
 */
package cn.weltalia.app.no.war

import ad.listener.AdResultListener
import androidx.core.view.ViewCompat
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.ui.GameLayout
import cn.weltalia.app.no.war.ui.HpProgressView
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.HpManager
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.TalentUpgrade
import com.app.ad.info.AdInfo
import com.dravorio.island.together.mi.R
import com.app.config.AppABTest

/**
 * The HP refill dialog passes 4 as the type, which falls through to the else branch.
 */
class AdRewardListener(private val activity:NoWarActivity,private val type:Int):AdResultListener<AdInfo>
{
    override fun onResult(info: AdInfo?, isCompleted: Boolean)
    {
        when(type)
        {
            //Reward Bomb
            0->
            {
                if(isCompleted)
                {
                    run {
                        // The stored count is cast to Int and raised by one, so a stored 2 becomes
                        // 3. That same value is saved and then shown, which keeps storage and the
                        // layout in step.
                        val bombNum=AppConfigUtil.SKILL_BOMB_NUM.value<Int>()+1
                        AppConfigUtil.SKILL_BOMB_NUM.value(bombNum)
                        activity.findViewById<GameLayout>(R.id.gameLayout).updateBombNum(bombNum)
                    }
                    AppABTest.event("reward_details" ,mapOf("data" to "炸弹","level2" to LevelManager.currentLevelName()))
                }
            }
            //Reward Tips
            1->{
                if(isCompleted)
                {
                    // Each ad adds three tips, so a stored 5 becomes 8.
                    val tipNum=AppConfigUtil.SKILL_TIP_NUM.value<Int>()+3
                    AppConfigUtil.SKILL_TIP_NUM.value(tipNum)
                    activity.findViewById<GameLayout>(R.id.gameLayout).updatePromptNum(tipNum)
                    AppABTest.event("reward_details" ,mapOf("data" to "放大镜","level1" to LevelManager.currentLevelName()))
                }
            }

            //Fill in the whole solution
            2->{
                if(isCompleted)
                {
                    run {
                        val gameView = activity.findViewById<GameViewNew>(R.id.gameView)
                        val sudokuInfo = gameView.sudokuInfo
                        for (row in 0 until sudokuInfo.sizeRow) {
                            for (col in 0 until sudokuInfo.sizeCol) {
                                // Copies every answer cell into the user's grid, which leaves the
                                // board fully solved.
                                val answer = sudokuInfo.data[row][col]
                                sudokuInfo.userData[row][col] = answer
                                // The blocks list is flat and row-major, so with sizeCol 9 the
                                // cell at row 2, col 3 is block 21.
                                val blockInfo = gameView.blocks[sudokuInfo.sizeCol * row + col]
                                blockInfo.isRight = true
                                blockInfo.isFilling = true
                            }
                        }
                        // Schedules a redraw of the filled grid, then checkClear evaluates the
                        // now-complete board.
                        ViewCompat.postInvalidateOnAnimation(gameView)
                        gameView.checkClear()
                    }
                }
            }

            //Win dialog reward, granted for a finished video
            3->
            {
                if(isCompleted)
                {
                    activity.gameWinDialog.scheduleCoinCount()
                    activity.soundPoolPlayer.playSound(R.raw.reward)
                }
            }

            //Revive with full HP
            else->
            {
                if(isCompleted)
                {
                    run {
                        val gameLayout=activity.findViewById<GameLayout>(R.id.gameLayout)
                        val oldHp= HpManager.getHp()
                        // Full HP is the value of talent 0, so upgrading that talent raises the
                        // amount restored on revive.
                        val hp=TalentUpgrade.getTalentLevel(0)
                        // HP is stored before the bar and the game view are refreshed, so both
                        // show the same value.
                        HpManager.setHp(hp)
                        gameLayout.findViewById<HpProgressView>(R.id.hpProgressView).resetHp()
                        gameLayout.findViewById<GameViewNew>(R.id.gameView).hpNow = hp
                        activity.gameDieDialog.dismiss()
                    }

                    AppABTest.event("reward_details" ,"满血复活")
                }
            }
        }
    }


}
