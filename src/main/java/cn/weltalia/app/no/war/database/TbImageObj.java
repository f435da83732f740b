/*
 * One row of the tb_image table (schema in ImageDatabaseSetup): a level's code, its solution grid
 * as JSON int[][] rows, and its purchase, lock, progress and time columns. TYPE_1 marks the levels
 * that ship in local.config.
 */
package cn.weltalia.app.no.war.database;

public class TbImageObj {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    public String code;
    public String data;
    public String nameMap;
    public boolean isBuy;
    public boolean isLocal;
    public boolean isFinish;
    public boolean isPlaying;
    public int lockType;
    public int version;
    public int playTime;
    public int maxSize;
    public int type = TYPE_1;
    public long showAt;
    public long createAt;
    public long changeAt;
}
