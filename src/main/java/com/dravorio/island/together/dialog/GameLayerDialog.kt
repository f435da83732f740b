/*
 * Shows the save-slot list for one level and handles picking, resetting to and saving into a slot.
 * show fills the shared layers list from LayerConfigHelper's saved configs for levelKey. It pads
 * the list with blank slots up to LandConfig.getLandLayerMaxSize(), may append one extra row, and then
 * notifies LayerAdapter. Taps on slot rows come back through AdapterCallback, which enables or
 * greys the reset button. The close, save and reset buttons go to GameLayerClickListener with
 * codes 0, 1 and 2, and actionListener is the outward hook for a reset or a save.
 */
package com.dravorio.island.together.dialog

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.app.ad.AppAd
import com.app.core.tools.AppTools
import com.weltalia.page.BasePageActivity
import com.weltalia.page.dialog.PageDialog
import com.dravorio.island.together.info.game.LayerInfo
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.utils.LayerConfigHelper
import com.tjbaobao.framework.base.BaseItemDecoration
import app.game.LandConfig
import databinding.LandDialogGameLayerBinding

class GameLayerDialog(
    val activity: BasePageActivity,
    val levelKey: String
) : PageDialog(activity, R.layout.land_dialog_game_layer) {

    /**
     * Receives the LayerInfo chosen for a reset or a save; actionListener stays null until a
     * caller assigns it.
     */
    interface LayerActionListener {
        fun onReset(layerInfo: LayerInfo)
        fun onSave(layerInfo: LayerInfo)
    }

    var actionListener: LayerActionListener? = null

    /**
     * Built on first access by looking up each required view under the window's decor view in a
     * fixed order. missingId is moved on before each lookup, so the thrown message names the first
     * absent view. tvReset and tvSave are only checked for presence and are not kept in the
     * binding, whose root is the decor view cast to FrameLayout.
     */
    val binding: LandDialogGameLayerBinding by lazy {
        val decorView = getWindow().decorView
        var missingId = R.id.btReset
        val btReset = ViewBindings.findChildViewById<RelativeLayout>(decorView, R.id.btReset)
        if (btReset != null) {
            missingId = R.id.btSavet
            val btSavet = ViewBindings.findChildViewById<RelativeLayout>(decorView, R.id.btSavet)
            if (btSavet != null) {
                missingId = R.id.ivClose
                val ivClose = ViewBindings.findChildViewById<ImageView>(decorView, R.id.ivClose)
                if (ivClose != null) {
                    missingId = R.id.recyclerView
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(decorView, R.id.recyclerView)
                    if (recyclerView != null) {
                        missingId = R.id.tvReset
                        if (ViewBindings.findChildViewById<TextView>(decorView, R.id.tvReset) != null) {
                            missingId = R.id.tvSave
                            if (ViewBindings.findChildViewById<TextView>(decorView, R.id.tvSave) != null) {
                                return@lazy LandDialogGameLayerBinding(
                                    decorView as FrameLayout, btReset, btSavet, ivClose, recyclerView
                                )
                            }
                        }
                    }
                }
            }
        }
        val resourceName = decorView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Shows one row per LayerInfo in a list the dialog owns and mutates. The view type is
     * LayerInfo.type: TYPE_LAYER rows inflate the slot layout and every other type inflates the ad
     * layout.
     */
    class LayerAdapter(
        val layers: MutableList<LayerInfo>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Index of the highlighted row; -1 matches no position, so every row starts with its empty
         * or valid background.
         */
        var selectedPosition = -1
        var callback: AdapterCallback? = null

        override fun getItemViewType(position: Int): Int {
            return layers[position].type
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            // Both branches build the same holder class, which tells the two layouts apart by
            // whether tvTitle exists.
            return if (viewType == LayerViewHolder.TYPE_LAYER) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.land_dialog_game_layer_item, parent, false)
                LayerViewHolder(view, this)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.land_dialog_game_layer_item_ad, parent, false)
                LayerViewHolder(view, this)
            }
        }

        /**
         * Only TYPE_LAYER rows are bound, and other rows keep their inflated content. The non-null
         * asserts rely on the slot layout containing tvTitle, tvTime and llLayout.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as LayerViewHolder
            val layerInfo = layers[position]
            if (layerInfo.type == LayerViewHolder.TYPE_LAYER) {
                // A slot with an empty code is shown as a blank save point, with a fixed title,
                // the time hidden and the empty background.
                val isEmpty = layerInfo.code.isEmpty()
                val title = vh.title!!
                val time = vh.time!!
                val container = vh.container!!
                if (isEmpty) {
                    title.text = "空的记录点"
                    time.text = ""
                    time.visibility = View.GONE
                } else {
                    title.text = layerInfo.name
                    time.text = layerInfo.time
                    time.visibility = View.VISIBLE
                }
                // Selection overrides emptiness, so a selected blank slot still gets the chosen
                // background and white text.
                val selected = position == selectedPosition
                if (selected) {
                    title.setTextColor(Color.WHITE)
                    time.setTextColor(Color.WHITE)
                    container.setBackgroundResource(R.drawable.land_dialog_game_layer_item_bg_choose)
                } else {
                    if (isEmpty) {
                        container.setBackgroundResource(R.drawable.land_dialog_game_layer_item_bg_empty)
                    } else {
                        container.setBackgroundResource(R.drawable.land_dialog_game_layer_item_bg_valid)
                    }
                    title.setTextColor(
                        vh.itemView.context.resources.getColor(R.color.land_text_color)
                    )
                    time.setTextColor(Color.parseColor("#656565"))
                }
            }
        }

        override fun getItemCount(): Int {
            return layers.size
        }

        class LayerViewHolder(
            view: View, adapter: LayerAdapter
        ) : RecyclerView.ViewHolder(view) {

            companion object {
                const val TYPE_LAYER = 0
            }

            /**
             * These are null in the ad layout, and the init block uses that to pick the click
             * listener.
             */
            val title: TextView? = view.findViewById(R.id.tvTitle)
            val time: TextView? = view.findViewById(R.id.tvTime)
            val container: View? = view.findViewById(R.id.llLayout)

            init {
                // The ad item layout has no title view; tapping it asks for another slot
                if (title != null) {
                    view.setOnClickListener(LayerItemClickListener(this, adapter))
                } else {
                    view.setOnClickListener(DialogClickListener(adapter, 1))
                }
            }
        }

        interface AdapterCallback {
            fun onClick(layerInfo: LayerInfo)
            fun onAdd()
        }
    }

    override fun onInit() {
        // Turns off dismissal by a touch outside the window.
        cancelOnTouchOutside = false
    }

    /**
     * Shared with adapter by reference, so any change here must be followed by an adapter notify
     * call.
     */
    val layers = ArrayList<LayerInfo>()
    val adapter = LayerAdapter(layers)

    /**
     * All wiring happens here, and layers is appended to without being cleared, so the list and
     * the item decoration assume one show call per instance. This is also where binding is first
     * resolved.
     */
    override fun show(): PageDialog {
        binding.recyclerView.layoutManager = LinearLayoutManager(getContext())
        binding.recyclerView.addItemDecoration(
            BaseItemDecoration.getLineVerticalDecoration(AppTools.dpToPxInt(8))
        )
        binding.recyclerView.adapter = adapter
        binding.ivClose.setOnClickListener(GameLayerClickListener(this, 0))
        val configs = LayerConfigHelper.getConfigs(levelKey)
        // Saved slots are titled by position counting from 1, so the config at index 1 gets the
        // suffix 2.
        configs.forEachIndexed { index, config ->
            layers.add(LayerInfo(config.code, "记录点${index + 1}", config.time))
        }
        // Pad with empty slots up to the unlocked slot count
        val landLayerMaxSize = LandConfig.getLandLayerMaxSize()
        // Example: 2 saved configs and a maximum of 3 add one blank LayerInfo. When the saved
        // configs already reach the maximum, no blanks are added.
        if (landLayerMaxSize > configs.size) {
            for (i in 0 until landLayerMaxSize - configs.size) {
                layers.add(LayerInfo("", "", ""))
            }
        }
        // While fewer than 5 rows exist, a default LayerInfo is added as the extra row. Continuing
        // the example, 3 rows become 4, and at 5 or more rows nothing is added.
        if (layers.size < 5) {
            layers.add(LayerInfo())
        }
        adapter.notifyDataSetChanged()
        adapter.callback = object : LayerAdapter.AdapterCallback {
            // Called when a slot row is tapped. For a blank slot, reset is greyed and made
            // unclickable; otherwise it is re-enabled. Save always gets the active background.
            override fun onClick(layerInfo: LayerInfo) {
                if (layerInfo.code.isEmpty()) {
                    binding.btReset.setBackgroundResource(R.drawable.land_dialog_bt_bg_gray)
                    binding.btReset.isClickable = false
                } else {
                    binding.btReset.setBackgroundResource(R.drawable.land_dialog_bt_bg_rect)
                    binding.btReset.isClickable = true
                }
                binding.btSavet.setBackgroundResource(R.drawable.land_dialog_bt_bg_rect)
            }

            // Reached from the extra row's click. Below 5 unlocked slots, it requests the rewarded
            // video land_add_layer with DialogCallback code 2 and shows a toast when no video can
            // be shown. At 5 or more, it drops the last row and reports the removal at
            // layers.size, which after removeLast equals the old last index.
            override fun onAdd() {
                val landLayerMaxSize = LandConfig.getLandLayerMaxSize()
                if (landLayerMaxSize < 5) {
                    val videoShown = AppAd.showVideo(
                        activity.getActivity(), "land_add_layer", DialogCallback(
                            this@GameLayerDialog, 2
                        )
                    )
                    if (!videoShown) {
                        AppTools.showToast(activity.getString(R.string.land_noads))
                    }
                } else {
                    layers.removeLast()
                    adapter.notifyItemRemoved(layers.size)
                }
            }
        }
        binding.btSavet.setOnClickListener(GameLayerClickListener(this, 1))
        binding.btReset.setOnClickListener(GameLayerClickListener(this, 2))
        // super.show comes last, so the dialog appears with its list and listeners already in
        // place.
        super.show()
        return this
    }
}
