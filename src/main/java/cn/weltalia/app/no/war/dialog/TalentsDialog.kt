/*
 * Talent upgrade dialog. onInitView builds a list-style RecyclerView backed by infoList through
 * TalentsAdapter, and show() refills that list with five talent entries each time the dialog
 * opens. Clicks on a row's upgrade view go to TalentsUpgradeClickListener, which spends coins
 * through CoinManager and stores the new level in TalentUpgrade.levelCache and in the matching
 * AppConfigUtil setting. It then refreshes the row and notifies changeListener. onInitView must
 * run before show(), because both lateinit fields are first assigned there.
 */
package cn.weltalia.app.no.war.dialog

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.weltalia.app.no.war.info.TalentsInfo
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.CoinManager
import cn.weltalia.app.no.war.utils.HpManager
import cn.weltalia.app.no.war.utils.TalentUpgrade

import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.base.BaseActivity
import com.tjbaobao.framework.listener.OnTJHolderItemClickListener
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.utils.Tools
import com.app.config.AppABTest

import talents.TalentsAdapter

class TalentsDialog(activity: BaseActivity) :
    BaseDialog(activity, R.layout.dialog_talents_layout) {

    /**
     * Shared with the adapter by reference, so show() mutates this same list instead of replacing
     * it.
     */
    lateinit var infoList : ArrayList<TalentsInfo>
    lateinit var adapter: TalentsAdapter
    /**
     * Notified after each successful upgrade; cleared in destroy() so the dialog stops holding the
     * receiver.
     */
    var changeListener: TalentsChangeListener?= null

    override fun destroy() {
        super.destroy()
        changeListener = null
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        findViewById<BaseRecyclerView>(R.id.recyclerView).toListView()
        infoList = ArrayList()
        adapter = TalentsAdapter(infoList)
        findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnTJHolderItemIdClickListener(TalentsUpgradeClickListener(), R.id.llUpdate)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.fw_dialog_win_bt_close), false)
    }

    override fun show() {
        super.show()
        // Cleared first so repeated shows never duplicate the five entries.
        infoList.clear()
        infoList.add(TalentsInfo.createHp())
        infoList.add(TalentsInfo.createSkill1())
        infoList.add(TalentsInfo.createSkill2())
        infoList.add(TalentsInfo.createCoinOffLine())
        infoList.add(TalentsInfo.createCoinOnLine())
        adapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tvTutorialsTip).visibility = View.GONE
        // One-time tip, shown only when tutorial flag 2 is off and flag 3 is still on. Flag 3 is
        // switched off at once, so later openings keep the tip hidden.
        if(!AppConfigUtil.CAN_SHOW_TUTORIALS_2.value<Boolean>() && AppConfigUtil.CAN_SHOW_TUTORIALS_3.value<Boolean>()){
            AppConfigUtil.CAN_SHOW_TUTORIALS_3.value(false)
            findViewById<TextView>(R.id.tvTutorialsTip).visibility = View.VISIBLE
        }
    }

    inner class TalentsUpgradeClickListener : OnTJHolderItemClickListener<TalentsInfo> {
        override fun onClick(view: View, info: TalentsInfo, pos: Int) {
            // The row's own level guards the max first; TalentUpgrade is then asked again for the
            // stored level, the max and the cost at that level.
            if(info.level < info.maxLevel){
                val cache = TalentUpgrade.levelCache
                val talentId = info.id
                var curLevel = TalentUpgrade.getTalentLevel(talentId)
                val maxLevel = TalentUpgrade.getMaxLevel(talentId)
                val upgradeCost = TalentUpgrade.getUpgradeCost(curLevel, talentId)
                var isCanUpdate = false
                if(curLevel < maxLevel){
                    // Pay the upgrade cost only when enough coins are available
                    val coin = CoinManager.getCoin()
                    // Example: 1200 coins and a cost of 500 leave 700. With 400 coins nothing is
                    // deducted and the no-coin toast follows.
                    if(coin >= upgradeCost.toLong()){
                        CoinManager.setCoin(coin - upgradeCost.toLong())
                        isCanUpdate = true
                    }
                    if(isCanUpdate){
                        // Logged after payment, so the coin field buckets the remaining balance by
                        // integer division by 500 (1234 gives 2). The data field holds the level
                        // before the increment.
                        AppABTest.event("talents_update", mapOf(
                                Pair("data", "${talentId}_${curLevel}"),
                                Pair("coin", "${talentId}_${"500*"+CoinManager.formatCoin(CoinManager.getCoin()/500)}")
                            ))
                        curLevel++
                        cache.put(talentId, curLevel)
                        // Ids 0 to 5 each map to their own saved setting; any other id updates
                        // only the cache.
                        when(talentId){
                            0 -> AppConfigUtil.TALENTS_HP.value(curLevel)
                            1 -> AppConfigUtil.TALENTS_LUCKY.value(curLevel)
                            2 -> AppConfigUtil.TALENTS_SKILL1.value(curLevel)
                            3 -> AppConfigUtil.TALENTS_SKILL2.value(curLevel)
                            4 -> AppConfigUtil.TALENTS_COIN_OFFLINE.value(curLevel)
                            5 -> AppConfigUtil.TALENTS_COIN_ONLINE.value(curLevel)
                        }
                        when(talentId){
                            // Upgrading talent 0 also adds one to the current HP right away.
                            0 -> HpManager.setHp(HpManager.getHp() + 1)
                        }
                    }
                }
                if(isCanUpdate){
                    info.level = info.level +1
                    // The row's cost is recomputed for the new level, so the row shows the price
                    // of the next upgrade.
                    info.coin = TalentUpgrade.getUpgradeCost(info.level, info.id)
                    adapter.notifyItemChanged(pos)
                    changeListener?.onChanged()
                }else{
                    AppTools.showToast(Tools.getResString(R.string.app_no_coin))
                }
            }else{
                AppTools.showToast(Tools.getResString(R.string.talents_max_level))
            }
            // Runs on every click, even when nothing changed, redrawing all rows after the
            // single-item update.
            adapter.notifyDataSetChanged()
        }

    }

    interface TalentsChangeListener{
        fun onChanged()
    }

}
