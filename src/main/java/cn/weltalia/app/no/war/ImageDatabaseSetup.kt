/*
 * Defines the tb_image table, which holds one row per image code with JSON data and nameMap text,
 * lock, purchase and progress flags, and timestamps.
 */
package cn.weltalia.app.no.war

import android.database.sqlite.SQLiteDatabase
import com.tjbaobao.framework.imp.DataBaseImp

class ImageDatabaseSetup : DataBaseImp {
    override fun onCreate(db: SQLiteDatabase) {
        // code is the primary key, so each code can exist only once; onUpgrade does nothing, so
        // columns added here reach only newly created databases.
        db.execSQL("create table tb_image( code varchar(36) Primary key,data varchar,nameMap varchar,isBuy integer default 0,lockType integer,version integer default 0,isLocal integer default 0,isFinish integer default 0,playTime integer default 0,maxSize integer,type integer default 1,isPlaying integer default 0,showAt long ,createAt long,changeAt long);")

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }


}
