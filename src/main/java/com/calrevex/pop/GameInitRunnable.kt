/*
 * Stage 0 builds the level list and then posts stage 1 to the UI thread. Stage 1 refreshes the
 * adapter and scrolls to the saved last_click_item position. Any nonzero stage runs only that UI
 * part.
 */
package com.calrevex.pop

class GameInitRunnable(val activity: NumPopGameActivity, private val stage: Int) : Runnable {
    override fun run() {
        if (stage == 0) {
            var level = 0
            // Columns 6..9, with rows from cols to 10, give 14 board sizes; times 5 difficulties,
            // that makes levels 1..70. Level 1 is 6×6 at difficulty 1, and level 6 is 6×7 at
            // difficulty 1.
            for (cols in 6..9) {
                for (rows in cols..10) {
                    for (diff in 1..5) {
                        ++level
                        val levelInfo = LevelInfo()
                        levelInfo.level = level
                        levelInfo.colCount = cols
                        levelInfo.rowCount = rows
                        levelInfo.difficulty = diff
                        levelInfo.starNum = activity.levelConfig
                            .readInt(0, "star_$level")
                        activity.levelList.add(levelInfo)
                    }
                }
            }
            activity.runOnUiThread(GameInitRunnable(activity, 1))
        } else {
            activity.levelAdapter.notifyDataSetChanged()
            val lastClickItem = activity.levelConfig.readInt(
                0,
                "last_click_item"
            )
            activity.levelRecyclerView.scrollToPosition(lastClickItem)
        }
    }
}
