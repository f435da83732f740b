/*
 * Background task that reads the bundled local.config from assets and parses it into a ConfigInfo.
 * Each listed archive is copied into the files directory, and an UnzipThread then extracts it into
 * the image directory. Every archive gets its own LocalDataLoadCallback, so the database sync and
 * continuation are attached once per archive.
 */
package cn.weltalia.app.no.war.activity

import cn.weltalia.app.no.war.info.ConfigInfo
import cn.weltalia.app.no.war.utils.UnzipThread

import com.google.gson.Gson
import com.tjbaobao.framework.utils.ConstantUtil
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools

/**
 * 文件复制，解压
 */
class ResourceCopyTask(val owner: LauncherActivity, val callback: () -> Unit) : RxJavaUtil.IOTask {
    override fun onIOThread() {
        // 读取 local.config 文件
        val fileInput = Tools.getAssetsInputSteam("local.config") ?: return
        try {
            // 将输入流读取为文本
            val configString = FileUtil.Reader.readToText(fileInput)
            // 将 JSON 字符串解析为 ConfigInfo 对象
            val configInfo = Gson().fromJson(configString, ConfigInfo::class.java) ?: return

            // 遍历资源压缩包列表
            for (zipName in configInfo.resZipList) {
                // 构建资源压缩包的路径
                val resPath = ConstantUtil.getFilesPath() + zipName
                // 定义图片资源的输出目录
                val imgPath = ConstantUtil.getImageFilesPath()
                val loadCallback = LocalDataLoadCallback(owner, configInfo, callback)
                // 复制资源压缩包到文件目录
                FileUtil.copyFile(Tools.getAssetsInputSteam(zipName), resPath)
                // 启动解压线程处理资源压缩包
                UnzipThread(resPath, imgPath, loadCallback).start()
            }
        } catch (e: java.lang.Exception) {
            // 捕获异常并记录
            LogUtil.exception(e)
        }
    }
}
