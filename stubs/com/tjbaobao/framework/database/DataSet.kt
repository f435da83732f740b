/*
 * Stand-in for com.tjbaobao.framework.database.DataSet (tjbaobao framework, served by no registry): one row that
 * TbBaseDAO.rawQuery read, its columns by name.
 */
package com.tjbaobao.framework.database

class DataSet(private val columns: Map<String, String?>) {
    fun getString(column: String): String? = columns[column]

    fun getInt(column: String): Int = columns[column]?.toIntOrNull() ?: 0

    fun getLong(column: String): Long = columns[column]?.toLongOrNull() ?: 0L
}
