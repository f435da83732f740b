/*
 * Binds talent rows for a RecyclerView: each TalentsInfo fills a TalentsViewHolder with its icon,
 * texts, level label, progress and cost button. onGetHolder supplies the holder type that
 * onBindViewHolder casts to, so the two must agree. The button background compares the coin
 * balance read from CoinManager at bind time with the talent's cost, so a balance change shows
 * only after the row is bound again. Subtitle shrinking is deferred through a Runnable from the
 * companion, because line count is known only after layout.
 */
package talents

import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.info.TalentsInfo
import cn.weltalia.app.no.war.ui.LevelProgressView
import cn.weltalia.app.no.war.utils.CoinManager
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.utils.Tools

class TalentsAdapter(list:ArrayList<TalentsInfo>): BaseRecyclerAdapter(list, R.layout.talents_item_layout) {
    override fun onBindViewHolder(holder: BaseRecyclerView.BaseViewHolder, data: Any?, position: Int) {
        holder as TalentsViewHolder
        data as TalentsInfo
        holder.icon.setImageResource(data.iconId)
        holder.subTitle.setText(data.subTitleId)
        holder.title.setText(data.titleId)
// 标题超过7个字符时缩小字体
        if(holder.title.text.length>7){
            holder.title.textSize=16F
        }else{
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.titleSize)
        }
        holder.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.subTitleSize)
        // Posted rather than run now: before the TextView is laid out lineCount reads 0, so an
        // immediate check would never shrink the text.
        holder.subTitle.post(shrinkSubTitle(holder))

        // A level at or above maxLevel shows LvMAX; otherwise the number is shown, e.g. level 3
        // gives Lv3.
        if(data.level>=data.maxLevel){
            holder.progressText.text="LvMAX"
        }else{
            holder.progressText.text="Lv${data.level}"
        }

        // Rows whose level is 0 are disabled.
        holder.conLayout.isEnabled=data.level>0

        // A maxLevel of 1 marks a one-step talent: the bar goes INVISIBLE and keeps its space,
        // while the level text goes GONE and takes none.
        if(data.maxLevel==1) {
            holder.progressBar.visibility = View.INVISIBLE
            holder.update.setText(R.string.talents_item_learning)
            holder.progressText.visibility=View.GONE
        }else {
            holder.progressBar.visibility = View.VISIBLE
            holder.progressText.visibility=View.VISIBLE
            holder.update.setText(R.string.talents_item_update)
        }
        if(data.maxLevel==data.level) {
            holder.coinLayout.visibility=View.INVISIBLE
            holder.maxLabel.visibility=View.VISIBLE
        }else{
            holder.coinLayout.visibility=View.VISIBLE
            holder.maxLabel.visibility=View.INVISIBLE
        }
        // Float division gives the fraction, e.g. level 3 of 5 gives 0.6.
        holder.progressBar.setProgress(data.level.toFloat() / data.maxLevel.toFloat())

        holder.coin.text = CoinManager.formatCoin(data.coin.toLong())

        val coin = CoinManager.getCoin()
        val coinCost = data.coin
        val updateLayout = holder.updateLayout

        // Branch order matters: with coins 500, cost 300 and level 2 of 5 the first branch
        // applies; at level 5 of 5 the first fails on level, so the background is cleared even
        // with enough coins; with coins 100 at level 2 it falls to gray.
        when {
            coin >= coinCost && data.level < data.maxLevel -> {
                updateLayout.setBackgroundResource(R.drawable.pop_btn_ad)
            }
            data.maxLevel == data.level -> {
                updateLayout.setBackgroundColor(0)
            }
            else -> {
                updateLayout.setBackgroundResource(R.drawable.pop_btn_gray)
            }
        }

    }

    override fun onGetHolder(v: View, type: Int): BaseRecyclerView.BaseViewHolder {
        return TalentsViewHolder(v)
    }

    inner class TalentsViewHolder(v: View) : BaseRecyclerView.BaseViewHolder(v){
        override fun onInitView(v: View?) {
        }
        /**
         * Views are resolved once in property initializers from the constructor view, so a reused
         * holder keeps these references across binds.
         */
        val icon = v.findViewById<AppCompatImageView>(R.id.ivIcon)
        val progressBar = v.findViewById<LevelProgressView>(R.id.progressBar)
        val progressText=v.findViewById<TextView>(R.id.tvProgress)
        val coin=v.findViewById<TextView>(R.id.tvCoin)
        val update=v.findViewById<TextView>(R.id.tvUpdate)
        val subTitle=v.findViewById<TextView>(R.id.tvSubTitle)
        val title=v.findViewById<TextView>(R.id.tvTitle)
        val titleSize=title.textSize
        val subTitleSize=subTitle.textSize
        val conLayout=v.findViewById<ConstraintLayout>(R.id.conLayout)
        val updateLayout=v.findViewById<RelativeLayout>(R.id.llUpdate)
        val maxLabel=v.findViewById<TextView>(R.id.tvMax)
        val coinLayout=v.findViewById<LinearLayoutCompat>(R.id.llCoin)

        /**
         * Runs after the property initializers above it, so updateLayout is already set; moved
         * above that declaration it would pass null.
         */
        init {
            Tools.setOnclickBackground(updateLayout,false)
        }
    }
    companion object {
        // 副标题超过2行时缩小字体
        fun shrinkSubTitle(holder: TalentsViewHolder) = Runnable {
            shrinkIfTwoLines(holder)
        }

        private fun shrinkIfTwoLines(holder: TalentsViewHolder) {
            val tv = holder.subTitle
            // Only more than two lines, i.e. three or more, triggers the 11sp size.
            if (tv.lineCount > 2) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            }
        }
    }
}
