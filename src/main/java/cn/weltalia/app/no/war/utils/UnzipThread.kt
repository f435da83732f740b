/*
 * Extracts a password-protected zip archive into destDir on its own thread and passes success to
 * callback. The callback runs on this worker thread, not on the main thread.
 */
package cn.weltalia.app.no.war.utils

import com.tjbaobao.framework.utils.LogUtil
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException

class UnzipThread(
    val zipPath: String,
    val destDir: String,
    val callback: (Boolean) -> Unit
) : Thread() {

    // 你的密码
    val password = "YOUR_ZIP_PASSWORD"

    override fun run() {
        // 1. 初始化 ZipFile
        val zipFile = ZipFile(zipPath)

        // 2. 如果 ZIP 文件设置了密码，需要在这里设置，否则解压时会报错
        zipFile.setPassword(password.toCharArray())

        // This stays false when the archive is invalid or extraction throws ZipException, so
        // callback then receives false.
        var success = false
        // 3. 检查文件是否有效
        if (zipFile.isValidZipFile) {
            try {
                // 4. 执行解压操作
                // extractAll 会解压到指定目录
                zipFile.extractAll(destDir)
                success = true
            } catch (e: ZipException) {
                e.printStackTrace()
                LogUtil.exception(e)
            }
        }
        // 返回
        callback.invoke(success)
    }
}
