/*
 * Loads bundled resources on whatever thread runs it. Mode 0 parses local.config from assets into
 * a ConfigInfo, copies each listed zip from assets into the files path and unzips it on its own
 * UnzipThread into the image files path. Each thread gets a LoadLocalDataCallback, which writes
 * the database and then calls callback. Any other mode calls callback at once.
 */
package cn.weltalia.app.no.war

import cn.weltalia.app.no.war.info.ConfigInfo
import cn.weltalia.app.no.war.utils.UnzipThread
import com.google.gson.Gson
import com.tjbaobao.framework.utils.ConstantUtil
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.Tools

class ConfigLoadTask(val mode:Int,val callback: () -> Unit):Runnable {
    override fun run() {
        when(mode){
            0->{
                val loadConfigInfo= Tools.getAssetsInputSteam("local.config")
                // If the asset is missing, or reading, parsing or copying throws, callback is not
                // called from this task.
                if(loadConfigInfo!=null){
                    try {
                        val json = FileUtil.Reader.readToText(loadConfigInfo)
                        val configInfo= Gson().fromJson(json,ConfigInfo::class.java)

                        configInfo?.let { config->
                            for(zipName in config.resZipList){
                                val targetPath=ConstantUtil.getFilesPath()+zipName
                                val imageFilesPath = ConstantUtil.getImageFilesPath()
                                val localZipStream=Tools.getAssetsInputSteam(zipName)
                                FileUtil.copyFile(localZipStream,targetPath)
                                // One UnzipThread and one LoadLocalDataCallback per zip, so each
                                // completed unzip calls callback; two zips give two calls.
                                UnzipThread(targetPath,imageFilesPath,
                                    LoadLocalDataCallback(configInfo,callback)
                                ).start()

                            }
                        }

                    }catch (e:Exception){
                        LogUtil.exception(e)
                    }
                }

            }
            else->{
                callback.invoke()
            }
        }
    }

}
