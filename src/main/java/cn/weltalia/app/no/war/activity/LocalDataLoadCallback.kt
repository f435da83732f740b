/*
 * Syncs the bundled picture list into the image table after an unzip, then continues startup. When
 * the result is true and the config version is newer than the stored one, it stores the new
 * version. In one transaction it then inserts unknown codes as fresh rows and rewrites known ones.
 * The continuation runs whether or not a sync happened.
 */
package cn.weltalia.app.no.war.activity

import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.ConfigInfo
import cn.weltalia.app.no.war.utils.AppConfigUtil

import com.google.gson.Gson
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.TJDataBaseHelper

class LocalDataLoadCallback(
    private val activity: LauncherActivity,
    private val configInfo: ConfigInfo,
    private val function: () -> Unit
) : (Boolean) -> Unit {
    /**
     * On false nothing runs, not even the continuation, so startup only proceeds after a true
     * result.
     */
    override fun invoke(p1: Boolean) {
        if (p1) {
            val configInfo = configInfo
            val db = TJDataBaseHelper.create(BaseApplication.context).database
            // 获取本地已存在的图片code
            val getCodeList = TbImageDAO.getCodeList()
            // 获取上次复制的资源版本号
            val currentVersion: Int = AppConfigUtil.RES_VERSION.value()
            // Only a strictly larger config version triggers the sync; an equal version skips it.
            if (currentVersion < configInfo.version) {
                // 设置当前版本号
                AppConfigUtil.RES_VERSION.value(configInfo.version)
                db.beginTransaction()
                // 遍历资源信息，将不存在于 TbImageObj 数据库中的资源信息插入数据库，已存在的则更新
                for (itemInfo in configInfo.itemList) {
                    if (!getCodeList.contains(itemInfo.name)) {
                        // New rows start unbought, unfinished and local. maxSize equals the number
                        // of entries in the item's data list, and both timestamps are set to now.
                        val tbImageObj = TbImageObj()
                        tbImageObj.code = itemInfo.name
                        tbImageObj.data = Gson().toJson(itemInfo.data)
                        tbImageObj.isBuy = false
                        tbImageObj.lockType = itemInfo.lockType
                        tbImageObj.isFinish = false
                        tbImageObj.maxSize = itemInfo.data.size
                        tbImageObj.isLocal = true
                        tbImageObj.type = TbImageObj.TYPE_1
                        tbImageObj.showAt = itemInfo.showAt
                        tbImageObj.version = configInfo.version
                        tbImageObj.nameMap = Gson().toJson(itemInfo.nameMap)
                        tbImageObj.createAt = System.currentTimeMillis()
                        tbImageObj.changeAt = System.currentTimeMillis()
                        TbImageDAO.add(tbImageObj)
                    } else {
                        // Existing codes are updated through change with only the serialized data,
                        // name map and lock type.
                        TbImageDAO.change(
                            itemInfo.name,
                            Gson().toJson(itemInfo.data),
                            Gson().toJson(itemInfo.nameMap),
                            itemInfo.lockType
                        )
                    }
                }
                // Marking success before ending the transaction commits all inserts and updates
                // together.
                db.setTransactionSuccessful()
                db.endTransaction()
            }
            function.invoke()
        }
    }
}
