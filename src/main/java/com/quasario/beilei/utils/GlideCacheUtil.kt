/*
 * Singleton that reports the size of Glide's photo disk cache as readable text and clears Glide's
 * memory and disk caches.
 */
package com.quasario.beilei.utils

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File
import java.text.DecimalFormat

/**
 * Glide 图片缓存的大小与清除
 */
class GlideCacheUtil private constructor() {
    companion object {
        private val instance = GlideCacheUtil()

        fun getInstance(): GlideCacheUtil = instance
    }

    /**
     * 磁盘缓存的大小，如 "1.5MB"
     */
    fun getCacheSize(context: Context): String {
        // The !! throws NullPointerException if Glide returns no cache directory.
        val dir = Glide.getPhotoCacheDir(context)!!
        return formatSize(folderSize(dir))
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（子线程）
     */
    fun clearImageAllCache(context: Context) {
        Glide.get(context).clearMemory()
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // split. The disk clear can finish after this method returns, so a size read right
        // afterwards may still show the old total.
        Thread { Glide.get(context).clearDiskCache() }.start()
    }

    private fun folderSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0L else file.length()

    private fun formatSize(size: Long): String {
        // The format keeps at most two decimals and drops trailing zeros: 512 gives "512B", 1536
        // gives "1.5KB", and 1048576 gives "1MB".
        val df = DecimalFormat("0.##")
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> df.format(size / 1024.0) + "KB"
            size < 1024L * 1024 * 1024 -> df.format(size / 1024.0 / 1024.0) + "MB"
            else -> df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB"
        }
    }
}
