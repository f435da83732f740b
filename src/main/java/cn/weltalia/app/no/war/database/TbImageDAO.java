/*
 * Reads and writes rows of the tb_image table as TbImageObj records keyed by their code column,
 * using static insert, update, delete and query helpers inherited from TbBaseDAO. Writers fill
 * ContentValues and update every row whose code matches. Readers build SQL text and pass it
 * through the private getList(String), which maps each row to an object, and getDataNO1, which
 * keeps only the first row. Boolean fields are stored as 1 or 0 and read back as equal to 1. Most
 * change methods also stamp changeAt with the current time in milliseconds.
 */
package cn.weltalia.app.no.war.database;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tjbaobao.framework.database.DataSet;
import com.tjbaobao.framework.database.dao.TbBaseDAO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 数据库管理工具.
 *
 */
public class TbImageDAO extends TbBaseDAO {

    /**
     * Table name spliced into every statement below.
     */
    private static final String tbName = "tb_image";

    /**
     * Writes every field that getList reads back except isPlaying. The imagePath, path, isTip and
     * isPlaying columns are left to whatever the table supplies when they are not given.
     */
    public static long add(TbImageObj obj){
        ContentValues values = new ContentValues();
        values.put("code",obj.code);
        values.put("data",obj.data);
        values.put("isBuy",obj.isBuy);
        values.put("lockType",obj.lockType);
        values.put("version",obj.version);
        values.put("isLocal",obj.isLocal?1:0);
        values.put("showAt",obj.showAt);
        values.put("createAt",obj.createAt);
        values.put("changeAt",obj.changeAt);
        values.put("isFinish",obj.isFinish?1:0);
        values.put("playTime",obj.playTime);
        values.put("nameMap",obj.nameMap);
        values.put("maxSize",obj.maxSize);
        values.put("type",obj.type);
        return insert(tbName,null,values);
    }
    /**
     * Unlike most change methods, this one leaves changeAt untouched, so the finished list ordered
     * by changeAt is not reshuffled by it.
     */
    public static long change(String code,String data, String nameMap,int lockType){
        ContentValues values = new ContentValues();
        values.put("data",data);
        values.put("nameMap",nameMap);
        values.put("lockType",lockType);
        return update(tbName,values,"code=?",new String[]{code});
    }

    /**
     * Only ever sets isBuy to 1; no method in this class clears it.
     */
    public static long changeBuy(String code){
        ContentValues values = new ContentValues();
        values.put("isBuy",1);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }


    public static long changeFinish(String code,boolean isFinish){
        ContentValues values = new ContentValues();
        values.put("isFinish",isFinish?1:0);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static long changeImagePath(String code,String imagePath){
        ContentValues values = new ContentValues();
        values.put("imagePath",imagePath);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static long changeLockType(String code,int lockType){
        ContentValues values = new ContentValues();
        values.put("lockType",lockType);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static long changePath(String code,String imagePath,String path){
        ContentValues values = new ContentValues();
        values.put("imagePath",imagePath);
        values.put("path",path);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }
    public static long changePlayTime(String code,int playTime){
        ContentValues values = new ContentValues();
        values.put("playTime",playTime);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }
    public static long changePlaying(String code,boolean isPlaying){
        ContentValues values = new ContentValues();
        values.put("isPlaying",isPlaying?1:0);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    /**
     * Like change, this does not update changeAt.
     */
    public static long changeShowAt(String code,long showAt){
        ContentValues values = new ContentValues();
        values.put("showAt",showAt);
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static long changeTip(String code,boolean isTip){
        ContentValues values = new ContentValues();
        values.put("isTip",isTip?1:0);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static boolean containsCode(String code){
        // The ifNull wrapper makes the query return exactly one row, holding 1 if any matching
        // code exists and 0 otherwise. The code is escaped because it sits inside a quoted
        // literal.
        String sql = "select ifNull((select 1 from "+tbName+" where `code`='"+escape(code)+"' limit 1), 0)";
        Cursor cursor = rawQueryCursor(sql);
        if(null != cursor) {
            try {
                // The loop body returns on the first row, so it acts as a single read. The finally
                // block still closes the cursor before the value is returned.
                while(cursor.moveToNext()) {
                    return cursor.getInt(0) == 1;
                }
            }finally {
                cursor.close();
            }
        }
        return false;
    }

    public static long delByCode(String code){
        return delete(tbName,"code=?",new String[]{code});
    }

    /**
     * The query sorts by createAt, but a HashSet keeps neither that order nor duplicate codes.
     */
    public static HashSet<String> getCodeList(){
        HashSet<String> set = new HashSet<>();
        String sql = "Select `code` From "+ tbName +" ORDER BY `createAt` ASC";
        Cursor cursor = rawQueryCursor(sql);
        if(null != cursor) {
            try {
                while(cursor.moveToNext()) {
                    set.add(getStringByColumn(cursor,"code"));
                }
            }finally {
                cursor.close();
            }
        }
        return set;
    }

    /**
     * Rows with isPlaying 0 and type TYPE_2, with no ORDER BY, so their order is whatever the
     * database returns.
     */
    public static ArrayList<TbImageObj> getCodeListDayNotPlay() {
        String sql = "Select * From "+ tbName +" Where `isPlaying`=0 And `type`="+TbImageObj.TYPE_2;
        return getList(sql);
    }
    /**
     * Same filter as getCodeListDayNotPlay, but reads only the code column into a list, so
     * duplicates are kept.
     */
    public static ArrayList<String> getCodeSetDayNotPlay() {
        String sql = "Select * From "+ tbName +" Where `isPlaying`=0 And `type`="+TbImageObj.TYPE_2;
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = rawQueryCursor(sql);
        if(null != cursor) {
            try {
                while(cursor.moveToNext()) {
                    list.add(getStringByColumn(cursor,"code"));
                }
            }finally {
                cursor.close();
            }
        }
        return list;
    }

    @Nullable
    public static TbImageObj getDataByCode(String code) {
        String sql = "Select * From "+ tbName +" Where `code`='"+escape(code)+"'";
        // Returns null when no row has this code. If several rows share it, the first one returned
        // wins.
        return getDataNO1(sql);
    }

    @Nullable
    private static TbImageObj getDataNO1(@NonNull String sql) {
        ArrayList<TbImageObj> list = getList(sql);
        // An empty result gives null; callers of the two public single-row lookups must check for
        // it.
        if(list.size()>0){
            return list.get(0);
        }
        return null;
    }

    @NonNull
    public static ArrayList<TbImageObj> getExList(int lockType) {
        // Every row whose lockType differs from the argument, oldest createAt first.
        String sql = "Select * From "+ tbName +" Where `lockType` !="+lockType +" ORDER BY `createAt` ASC";
        return getList(sql);
    }

    @NonNull
    public static ArrayList<TbImageObj> getList(int lockType) {
        String sql = "Select * From "+ tbName +" Where `lockType`="+lockType +" ORDER BY `createAt` ASC";
        return getList(sql);
    }

    @Nullable
    public static TbImageObj getFirstByCode(String code) {
        // Only the earliest-created row with this code is returned.
        String sql = "Select * From "+ tbName +" WHERE `code`='"+escape(code)+"' ORDER BY `createAt` ASC";
        return getDataNO1(sql);
    }

    @NonNull
    public static ArrayList<TbImageObj> getListBySize(int minSize,int maxSize) {
        // Picks unfinished TYPE_1 rows whose maxSize lies above minSize and at most maxSize,
        // smallest first. For example, minSize 4 and maxSize 9 select rows with maxSize 5 through
        // 9.
        String sql = "Select * From "+ tbName +" Where `maxSize`<="+maxSize+" And `maxSize`>"+minSize
                +" And `isFinish`=0 And `type`="+TbImageObj.TYPE_1+" ORDER BY `maxSize` ASC";
        return getList(sql);
    }

    @NonNull
    public static ArrayList<TbImageObj> getListByType(int type) {
        // Sorted by code as stored in the table, which for text codes means "10" comes before "9".
        String sql = "Select * From "+ tbName +" Where `type`="+type +" ORDER BY `code` ";
        return getList(sql);
    }

    @NonNull
    public static ArrayList<TbImageObj> getListFinishByType(int type) {
        // Finished rows of one type, the most recently changed first, which relies on change
        // methods stamping changeAt.
        String sql = "Select * From "+ tbName +" Where `isFinish`= 1 And `type`="+type +" ORDER BY `changeAt` DESC";
        return getList(sql);
    }

    public static ArrayList<TbImageObj> getList(int offset, int count) {
        // SQLite reads LIMIT a,b as offset a and count b. For example, offset 20 and count 10
        // return the 21st through 30th oldest rows.
        String sql = "Select * From "+ tbName +" ORDER By `createAt` ASC LIMIT "+offset+","+count;
        return getList(sql);
    }

    /**
     * Never returns null, so the public list readers that use it can be iterated without a check.
     */
    @NonNull
    private static ArrayList<TbImageObj> getList(@NonNull String sql) {
        ArrayList<TbImageObj> list = new ArrayList<>();

        List<DataSet> dataSetList = rawQuery(sql);
        // A null result from rawQuery is treated the same as no rows.
        if(null != dataSetList){
            for(DataSet item:dataSetList){
                TbImageObj obj = new TbImageObj();
                // The imagePath, path and isTip columns are not copied back, so objects read here
                // never carry those values even after changePath, changeImagePath or changeTip
                // have set them.
                obj.code = item.getString("code");
                obj.data = item.getString("data");
                obj.isBuy = item.getInt("isBuy")==1;
                obj.lockType = item.getInt("lockType");
                obj.version = item.getInt("version");
                obj.isLocal = item.getInt("isLocal")==1;
                obj.isFinish = item.getInt("isFinish")==1;
                obj.showAt = item.getLong("showAt");
                obj.playTime = item.getInt("playTime");
                obj.createAt = item.getLong("createAt");
                obj.changeAt = item.getLong("changeAt");
                obj.nameMap = item.getString("nameMap");
                obj.maxSize = item.getInt("maxSize");
                obj.type = item.getInt("type");
                obj.isPlaying = item.getInt("isPlaying")==1;
                list.add(obj);
            }
        }
        return list;
    }

    @NonNull
    public static ArrayList<TbImageObj> getList() {
        String sql = "Select * From "+ tbName +" ORDER BY `createAt` ASC";
        return getList(sql);
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal.
    private static String escape(String value) {
        // Doubling each quote keeps a code such as it's inside one SQL literal. A null value
        // passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

}
