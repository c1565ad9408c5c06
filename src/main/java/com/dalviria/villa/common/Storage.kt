/*
 * Reads and writes strings in one private SharedPreferences file. getData returns an empty string
 * for a missing key. saveData and removeData use apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.dalviria.villa.common

import android.content.Context

/**
 * @instructions 本地持久化存储（SharedPreferences）
 */
object Storage {

    private const val STORAGE_NAME = "villa_storage" // 存储文件名

    /**
     * @instructions 读取数据，不存在时返回空字符串
     */
    fun getData(context: Context, key: String): String? {
        return context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).getString(key, "")
    }

    /**
     * @instructions 保存数据
     */
    fun saveData(context: Context, key: String, value: String) {
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /**
     * @instructions 删除数据
     */
    fun removeData(context: Context, key: String) {
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply()
    }
}
