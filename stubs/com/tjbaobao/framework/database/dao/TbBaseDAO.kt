/*
 * Stand-in for com.tjbaobao.framework.database.dao.TbBaseDAO (tjbaobao framework, served by no registry): static
 * table helpers over TJDataBaseHelper's database for the app's DAOs.
 */
package com.tjbaobao.framework.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.DataSet
import com.tjbaobao.framework.database.TJDataBaseHelper

open class TbBaseDAO {
    companion object {
        private val database: SQLiteDatabase
            get() = TJDataBaseHelper.create(BaseApplication.context).database

        @JvmStatic
        fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long =
            database.insert(table, nullColumnHack, values)

        @JvmStatic
        fun update(table: String, values: ContentValues, where: String?, whereArgs: Array<String>?): Int =
            database.update(table, values, where, whereArgs)

        @JvmStatic
        fun delete(table: String, where: String?, whereArgs: Array<String>?): Int =
            database.delete(table, where, whereArgs)

        @JvmStatic
        fun rawQueryCursor(sql: String): Cursor? = database.rawQuery(sql, null)

        @JvmStatic
        fun rawQuery(sql: String): List<DataSet> = rawQueryCursor(sql)?.use { cursor ->
            val rows = ArrayList<DataSet>()
            while (cursor.moveToNext()) {
                rows.add(DataSet(cursor.columnNames.indices.associate { cursor.getColumnName(it) to cursor.getString(it) }))
            }
            rows
        } ?: emptyList()

        @JvmStatic
        fun getStringByColumn(cursor: Cursor, column: String): String? =
            cursor.getString(cursor.getColumnIndexOrThrow(column))
    }
}
