/*
 * Shows a back button, a tab strip and a pager with one tab per challenge level file found in the
 * assets levels folder. onCreate inflates the layout, attaches the pager adapter and starts
 * loadData. loadData decrypts each challenge file to count its levels, sorts the entries, builds
 * one LevelsFragment per entry and only then calls initIndicator, so the tabs and the pages come
 * from the same mInfoList. Each fragment shows its levels in a five-column grid and reports a tap
 * back to this page, which opens GamePageActivity with the entry name and the level number.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import app.binding.MainPagerBinding
import app.levels.LevelAdapter
import com.app.core.tools.AppTools
import com.app.core.tools.FileUtils
import com.app.core.tools.SdkExecutors
import com.google.android.material.appbar.AppBarLayout
import com.weltalia.page.PageActivity
import com.dravorio.island.together.dialog.DialogClickListener2
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.tjbase.TJFragmentV4
import com.tjbaobao.framework.ui.BaseTitleBar
import indicator.IndicatorAdapter
import env.AppEnv
import model.LevelInfo2
import net.lucode.hackware.magicindicator.MagicIndicator
import org.json.JSONArray
import util.decryptAes
import navigator.CommonNavigator
import lineindicator.LinePagerIndicator
import titleview.ColorTitleView
import pagerhelper.IndicatorPageChangeListener

class LevelsTestPageActivity(context: Context): PageActivity(context) {

    /**
     * Built on first access, so it must not be read before setContentView in onCreate has set the
     * layout. Views are looked up in the order app bar, back icon, indicator, pager. missingId
     * moves forward before each lookup, so the thrown message names the first view that was not
     * found. The root is cast to CoordinatorLayout.
     */
    val mViewBinding: MainPagerBinding by lazy {
        val layoutActivity = getPageWindows().layoutActivity
        // Tracks the view that is looked up, so a missing one can be reported
        var missingId = R.id.appBarLayout
        if (ViewBindings.findChildViewById<AppBarLayout>(layoutActivity, R.id.appBarLayout) != null) {
            missingId = R.id.ivBack
            val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(layoutActivity, R.id.ivBack)
            if (ivBack != null) {
                missingId = R.id.magicIndicator
                val tabIndicator = ViewBindings.findChildViewById<MagicIndicator>(layoutActivity, R.id.magicIndicator)
                if (tabIndicator != null) {
                    missingId = R.id.viewPager
                    val viewPager = ViewBindings.findChildViewById<ViewPager>(layoutActivity, R.id.viewPager)
                    if (viewPager != null) {
                        return@lazy MainPagerBinding(layoutActivity as CoordinatorLayout, ivBack, tabIndicator, viewPager)
                    }
                }
            }
        }
        val resourceName = layoutActivity.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    /**
     * Filled by loadData with one entry per challenge file. The indicator count and the tab titles
     * read it by index, so its order must match mFragmentList.
     */
    private val mInfoList = ArrayList<LevelInfo>()
    private val mFragmentList = ArrayList<LevelsFragment>()
    /**
     * Holds the same list instance as mFragmentList, so adding fragments and calling
     * notifyDataSetChanged is enough for the pager to see them.
     */
    private val mAdapter = FragmentsPagerAdapter(mFragmentList,docker.supportFragmentManager)


    private fun loadData(){
        SdkExecutors.runParallel {
            val fileList = context.assets.list("levels/")
            if(fileList!=null){
                for(file in fileList){
                    if(file.startsWith("challenge")){
                        val stream = AppEnv.getContext().assets.open("levels/$file")
                        // Each file is decrypted as a whole before parsing. The length of its
                        // top-level JSON array becomes the level count of the entry.
                        val json = FileUtils.readStreamAsString(stream).decryptAes()
                        val jsonArray = JSONArray(json)
                        // The entry name is the file name without its .json suffix, for example
                        // challenge_6_9.json becomes challenge_6_9.
                        val info = LevelInfo(file.replace(".json",""),jsonArray.length())
                        stream.close()
                        mInfoList.add(info)
                    }
                }

                if(mInfoList.size>1){
                    // Entries sort ascending by the product of the two numbers after the prefix.
                    // challenge_6_9 gives 6 times 9 = 54 and sorts before challenge_8_8 with 64.
                    // The list sort is stable, so entries with equal products keep the order of
                    // the asset listing.
                    mInfoList.sortWith(Comparator { first, second ->
                        val firstValue = if(first.name.startsWith("challenge")){
                            first.name.replace("challenge_","").split("_").let {
                                it[0].toInt() * it[1].toInt()
                            }
                        }else{
                            first.name.replace("challenge_","").split("_").let {
                                it[0].toInt() * 1000 * it[1].toInt()
                            }
                        }
                        val secondValue = if(second.name.startsWith("challenge")){
                            second.name.replace("challenge_","").split("_").let {
                                it[0].toInt() * it[1].toInt()
                            }
                        }else{
                            second.name.replace("challenge_","").split("_").let {
                                it[0].toInt() * 1000 * it[1].toInt()
                            }
                        }
                        firstValue.compareTo(secondValue)
                    })
                }
            }
            // Fragments and the pager are touched only inside this UI-thread block, after all
            // entries are loaded and sorted.
            runOnUiThread {
                for(info in mInfoList){
                    // The name and the level count travel through the arguments Bundle, which
                    // LevelsFragment reads in onInitView.
                    val fg = LevelsFragment().apply {
                        arguments = Bundle().apply {
                            putString("diff",info.name)
                            putInt("length",info.length)
                        }

                        levelSelectedListener = object : LevelsFragment.OnLevelSelectedListener {
                            override fun onLevelSelected(diff: String, level: LevelInfo2) {
                                val intent = Intent(this@LevelsTestPageActivity.context, GamePageActivity::class.java).apply {
                                    putExtra("type", diff)
                                    putExtra("level", level.number)
                                }
                                // Request code 1001 is sent, with the entry name as type and the
                                // tapped level number as level.
                                this@LevelsTestPageActivity.startActivityForResult(intent,1001)
                            }
                        }
                    }
                    mFragmentList.add(fg)
                }
                // initIndicator runs after the pages exist, so the tab count and the page count
                // agree.
                mAdapter.notifyDataSetChanged()
                initIndicator()
            }
        }
    }

    /**
     * Builds the tab strip from mInfoList and links it to the pager. The page change listener
     * keeps the selected tab in step with swipes.
     */
    private fun initIndicator(){
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : IndicatorAdapter() {
            override fun getCount(): Int {
                return mInfoList.size
            }

            override fun createTitleView(context: Context): LinePagerIndicator {
                return LinePagerIndicator(context).apply {
                    setMode(1)
                }
            }

            override fun createIndicator(context: Context, index: Int): ColorTitleView {
                return ColorTitleView(context).apply {
                    setNormalColor(Color.GRAY)
                    setSelectedColor(Color.BLACK)
                    setTextSize(18f)
                    // The title turns every underscore into x but keeps a test_ prefix intact.
                    // test_6_9 becomes test_6x9, and challenge_6_9 becomes challengex6x9.
                    var name = mInfoList[index].name.replace("test_","test#")
                    name = name.replace("_","x")
                    name = name.replace("test#","test_")

                    text = name
                    // The tab index and this page are passed to DialogClickListener2.
                    setOnClickListener(DialogClickListener2(index,1, this@LevelsTestPageActivity))
                }
            }
        }
        mViewBinding.tabIndicator.navigator = commonNavigator
        val indicator = mViewBinding.tabIndicator
        mViewBinding.viewPager.addOnPageChangeListener(IndicatorPageChangeListener(indicator))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(  R.layout.land_levels_test_page_activity)
        mViewBinding.ivBack.setOnClickListener { finish() }
        // The adapter is set before loadData, so its later notifyDataSetChanged calls reach a
        // pager that already has it.
        mViewBinding.viewPager.adapter = mAdapter
        loadData()
    }


    /**
     * One grid page of levels for a single entry. diff and length start at defaults and are
     * replaced from the arguments in onInitView.
     */
    class LevelsFragment: TJFragmentV4(){
        var levelSelectedListener: OnLevelSelectedListener? = null
        var diff = "6_9"
        var length = 10
        val items = ArrayList<LevelInfo2>()
        /**
         * Lazy, so it captures diff at its first use. onInitView reads the arguments before
         * touching it; reading adapter earlier would bind the default 6_9.
         */
        val adapter by lazy { LevelAdapter(diff,items) }
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
            // Inflated without a parent, so the root layout params from the XML are not resolved
            // against the container.
            return inflater.inflate(R.layout.land_levels_test_fragment_layout, null)
        }
        val spanCount = 5

        override fun onInitTitleBar(titleBar: BaseTitleBar) {

        }

        override fun onInitValue(bundle: Bundle?) {

        }
        inner class SpacingDecoration: RecyclerView.ItemDecoration(){
            val spacing = AppTools.dpToPxInt(8)
            /**
             * Start index of the last grid row. It is fixed from length when the decoration is
             * built, so the decoration must be built after length is read. With length 12 and 5
             * columns the remainder 2 gives 10. With length 10 the remainder is 0, which gives 10
             * minus 5 = 5.
             */
            val lastRowStart: Int = run {
                val itemCount = length
                val remainder = itemCount % spanCount
                itemCount - if (remainder != 0) remainder else spanCount
            }
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val isTop = position < spanCount
                val isBottom = position >= lastRowStart
                // The first row gets double top spacing and the last row five times the bottom
                // spacing. Every other edge gets the base 8 dp.
                val top = if(isTop) spacing * 2 else spacing
                val bottom = if(isBottom) spacing * 5 else spacing

                val numColumns = spanCount
                val column = position % numColumns
                // All three column cases apply the same left and right spacing.
                when (column) {
                    // 最左侧列
                    0 -> outRect.set(spacing, top, spacing, bottom)
                    // 最右侧列
                    numColumns - 1 -> outRect.set(spacing, top, spacing, bottom)
                    // 中间列
                    else -> outRect.set(spacing, top, spacing, bottom)
                }
            }
        }

        override fun onInitView(baseView: View) {
            arguments?.let {
                diff = it.getString("diff") ?: "6_9"
                length = it.getInt("length",10)
            }
            val recycler = baseView.findViewById<RecyclerView>(R.id.recyclerView)
            recycler.layoutManager = GridLayoutManager(context, spanCount)
            recycler.adapter = adapter
            recycler.addItemDecoration(SpacingDecoration())
            adapter.lockEnabled = false
            adapter.onLevelSelectionCallback = object : LevelAdapter.LevelSelectionCallback {
                override fun onLevelClick(level: LevelInfo2) {
                    // The tap is forwarded with this fragment's diff. Nothing happens if no
                    // listener was set.
                    levelSelectedListener?.onLevelSelected(diff,level)
                }
            }
        }

        override fun onResume() {
            super.onResume()
            // Rebuilding on each resume refills the grid after returning from the game.
            onLoadData()
        }

        override fun onLoadData() {
            // Items are numbered 0 to length minus 1. A length of 0 leaves the grid empty.
            items.clear()
            for(i in 0 until length){
                items.add(LevelInfo2(i))
            }
            adapter.notifyDataSetChanged()
        }

        interface OnLevelSelectedListener {
            fun onLevelSelected(diff: String, level: LevelInfo2)
        }
    }

    /**
     * Pages come straight from the shared fragment list rather than being created on demand.
     */
    inner class FragmentsPagerAdapter(val fragments:List<TJFragmentV4>, fm: FragmentManager): FragmentStatePagerAdapter(fm){
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager drop and re-add every page on each
            // notifyDataSetChanged, so newly added fragments appear.
            return FragmentStatePagerAdapter.POSITION_NONE
        }

    }

    /**
     * Name and level count of one challenge file.
     */
    inner class LevelInfo(val name:String,val length: Int)
}
