/*
 * Callback run with a loaded flag that, on true, writes each configInfo item into the image table
 * and then calls function. Items whose code is already stored are updated in place, and new ones
 * are inserted with default progress fields. All writes share one transaction. On false nothing is
 * written and function is not called.
 */
package cn.weltalia.app.no.war

import android.database.sqlite.SQLiteDatabase
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.ConfigInfo
import cn.weltalia.app.no.war.utils.AppConfigUtil
import com.google.gson.Gson
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.TJDataBaseHelper

class LocalDataLoadCallback(
    private val activity: NoWarActivity,
    private val configInfo: ConfigInfo,
    private val function: () -> Unit
) : (Boolean) -> Unit{
    override fun invoke(isLoaded: Boolean) {
        if (isLoaded) {
            val tmpInfo: ConfigInfo = configInfo
            val type: Int = TbImageObj.TYPE_1

            val database: SQLiteDatabase =
                TJDataBaseHelper.create(BaseApplication.context).getDatabase()

            val editObjList: HashSet<String> = TbImageDAO.getCodeList()
            val versionConfig = AppConfigUtil.RES_VERSION
            val version: Int = versionConfig.value() as Int
            if (version < tmpInfo.version) {
                versionConfig.value(tmpInfo.version)
                // One transaction batches all inserts and updates into a single commit.
                database.beginTransaction()

                for (fi: ConfigInfo.Info in tmpInfo.itemList) {
                    val name: String = fi.name
                    // Codes are looked up in a set loaded once before the loop, so an item
                    // repeated in this list is inserted again rather than updated.
                    if (!editObjList.contains(name)) {
                        val obj: TbImageObj = TbImageObj()
                        obj.code = fi.name
                        obj.data = Gson().toJson(fi.data)
                        obj.isBuy = false
                        obj.lockType = fi.lockType
                        obj.isFinish = false
                        // maxSize is the number of entries in the item's data.
                        obj.maxSize = fi.data.size
                        obj.isLocal = true

                        obj.type = type
                        obj.showAt = fi.showAt
                        obj.version = tmpInfo.version
                        obj.nameMap = Gson().toJson(fi.nameMap)
                        obj.createAt = System.currentTimeMillis()
                        obj.changeAt = System.currentTimeMillis()
                        TbImageDAO.add(obj)
                    } else {
                        // For existing codes, only data, nameMap and lockType are replaced. Buy
                        // and finish state are kept.
                        TbImageDAO.change(
                            name,
                            Gson().toJson(fi.data),
                            Gson().toJson(fi.nameMap),
                            fi.lockType
                        )
                    }
                }
                database.setTransactionSuccessful()
                database.endTransaction()
            }
            // Runs only on the loaded path, after the transaction has ended.
            function()
        }

    }
}
