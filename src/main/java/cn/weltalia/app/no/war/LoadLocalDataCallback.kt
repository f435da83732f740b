/*
 * Runs when unzipping finishes and copies the config's items into tb_image. With isComplete false
 * it does nothing and never calls function; with true it compares versions, syncs rows inside one
 * transaction when the config is newer, and then always calls function. Items whose name is
 * already a code in the table are updated, the rest inserted.
 */
package cn.weltalia.app.no.war

import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.ConfigInfo
import cn.weltalia.app.no.war.utils.AppConfigUtil
import com.app.core.tools.GsonProvider
import com.google.gson.Gson
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.TJDataBaseHelper

class LoadLocalDataCallback(val configInfo: ConfigInfo, val function: () -> Unit ) : (Boolean) -> Unit {
    override fun invoke(isComplete: Boolean) {
        if(isComplete){
            val type = TbImageObj.TYPE_1
            val sqLiteDatabase = TJDataBaseHelper.create(BaseApplication.context).database
            // Codes are read once before the loop, so this set alone decides insert versus update
            // for every item.
            val codeList: HashSet<String> = TbImageDAO.getCodeList()
            val isFinish = false
            val isLocal = true
            val storedVersion: Int = AppConfigUtil.RES_VERSION.value()
            // The sync runs only when the config version exceeds the value read back, e.g. version
            // 3 against 0 syncs, while version 0 against 0 skips straight to function.
            if (storedVersion<this.configInfo.version) {
                // The new version is stored before any row is written.
                AppConfigUtil.RES_VERSION.value(this.configInfo.version)
                sqLiteDatabase.beginTransaction()

                for (item in configInfo.itemList) {
                    if (!codeList.contains(item.name)) {
                        val tbImageObj = TbImageObj()
                        tbImageObj.code = item.name
                        tbImageObj.data = Gson().toJson(item.data)
                        tbImageObj.isBuy=false
                        tbImageObj.lockType = item.lockType
                        tbImageObj.isFinish = isFinish
                        // maxSize is the number of entries in the item's data list.
                        tbImageObj.maxSize = item.data.size
                        tbImageObj.isLocal=isLocal
                        tbImageObj.type = type
                        tbImageObj.showAt = item.showAt
                        tbImageObj.version = configInfo.version
                        tbImageObj.nameMap=Gson().toJson(item.nameMap)
                        tbImageObj.createAt=System.currentTimeMillis()
                        tbImageObj.changeAt=System.currentTimeMillis()
                        TbImageDAO.add(tbImageObj)
                    } else {
                        // Existing rows receive only data, nameMap and lockType; purchase and
                        // progress columns are not passed.
                        TbImageDAO.change(item.name,GsonProvider.getGson().toJson(item.data),GsonProvider.getGson().toJson(item.nameMap),item.lockType)
                    }
                }
                // Without setTransactionSuccessful, endTransaction would roll back every insert
                // and update made in the loop.
                sqLiteDatabase.setTransactionSuccessful()
                sqLiteDatabase.endTransaction()
            }
            function.invoke()
        }
    }


}
