package com.app.common

/**
 * 文件共享
 */
class FileProvider : androidx.core.content.FileProvider()
