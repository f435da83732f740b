/*
 * Stand-in for com.tjbaobao.framework.imp.DataBaseImp (tjbaobao framework, served by no registry): the schema
 * callbacks that TJDataBaseHelper hands its onCreate and onUpgrade to.
 */
package com.tjbaobao.framework.imp

import android.database.sqlite.SQLiteDatabase

interface DataBaseImp {
    fun onCreate(db: SQLiteDatabase)
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
}
