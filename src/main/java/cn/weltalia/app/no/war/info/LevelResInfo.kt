/*
 * Maps a tier constant from LevelConfigInfo and a position within that tier to a level entry
 * string. Each tier has its own ordered list. getLevel clamps positions past the end of a list,
 * and getLevelSize gives how many entries come before a tier when the lists are laid end to end.
 * The lists have 10, 77, 139 and 152 entries, 378 in all.
 */
package cn.weltalia.app.no.war.info

class LevelResInfo {

    /**
     * Readable from outside, but only this class can assign it.
     */
    var v = 0
        private set

    /**
     * Base tier, 10 entries; its first entry is also the fallback getLevel returns for an unknown
     * type.
     */
    val base = arrayListOf("001", "002", "005", "006", "007", "008", "019", "009", "020", "021")
    /**
     * Normal tier, 77 entries; getLevelSize places it after the 10 base entries.
     */
    val level1 = arrayListOf(
        "291", "334", "038", "023", "039", "241", "283", "022", "026", "003", "285", "236", "040", "266",
        "280", "290", "265", "289", "296", "004", "300", "239", "250", "284", "257", "055", "253", "281", "013",
        "286", "295", "014", "237", "238", "043", "249", "028", "235", "292", "242", "279", "015", "246", "287",
        "282", "294", "044", "010", "305", "056", "297", "011", "012", "248", "240", "288", "254", "243", "252",
        "251", "247", "045", "027", "244", "245", "024", "256", "298", "042", "293", "255", "299", "037", "041",
        "057", "025", "029"
    )

    /**
     * Hard tier, 139 entries; getLevelSize places it after base and level1, so 87 entries come
     * before it.
     */
    val level2 = arrayListOf(
        "331", "067", "314", "310", "271", "089", "346", "091", "338", "032", "066", "303", "329", "053",
        "311", "343", "269", "017", "031", "344", "035", "036", "318", "058", "307", "049", "048", "324", "323",
        "016", "063", "052", "339", "050", "275", "336", "061", "317", "320", "326", "272", "267", "051", "092",
        "306", "263", "316", "262", "077", "276", "073", "070", "355", "332", "351", "083", "341", "313", "074",
        "302", "068", "072", "065", "312", "076", "352", "350", "277", "268", "097", "327", "301", "308", "034",
        "095", "260", "081", "261", "356", "340", "090", "348", "319", "258", "047", "309", "071", "078", "360",
        "330", "075", "349", "354", "098", "082", "064", "347", "080", "359", "325", "018", "270", "259", "084",
        "060", "110", "304", "345", "096", "328", "054", "278", "030", "333", "093", "033", "094", "321", "264",
        "273", "109", "062", "357", "100", "101", "342", "112", "079", "353", "046", "099", "111", "337", "069",
        "358", "059", "274", "322", "315"
    )

    /**
     * Expert tier, 152 entries; getLevelSize places it after the other three lists, so 226 entries
     * come before it.
     */
    val level3 = arrayListOf(
        "143", "391", "399", "171", "134", "158", "394", "152", "169", "124", "155", "392", "138", "387",
        "156", "121", "393", "133", "167", "146", "135", "385", "142", "122", "119", "153", "386", "222", "405",
        "401", "216", "179", "389", "183", "402", "150", "429", "198", "175", "126", "190", "211", "403", "161",
        "149", "176", "157", "409", "226", "123", "181", "187", "427", "419", "398", "185", "210", "408", "202",
        "184", "418", "225", "417", "414", "412", "141", "428", "159", "201", "170", "404", "173", "228", "219",
        "217", "194", "154", "218", "214", "388", "196", "191", "224", "230", "416", "197", "221", "164", "182",
        "125", "151", "193", "168", "410", "425", "203", "421", "160", "395", "406", "137", "188", "186", "220",
        "195", "207", "213", "415", "139", "189", "132", "432", "422", "209", "215", "407", "165", "430", "178",
        "144", "397", "413", "208", "148", "172", "423", "162", "120", "200", "396", "431", "199", "206", "229",
        "227", "145", "231", "192", "400", "136", "205", "140", "163", "426", "424", "212", "223", "204", "177",
        "174", "390", "411"
    )


    /**
     * 指定关卡种类
     * @param type 关卡类型
     * @param index 指定判断类型关卡开启数量
     */
    fun getLevel(type: Int, index: Int): String{
         // Picks the list for the tier, then indexes into it. index must not be negative, or the
         // list access throws. Any index at or past the list size returns the last entry, so a
         // player who has passed every level keeps getting the final one; for example, LEVEL_BASE
         // with index 12 returns base[9].
         return when(type){
             LevelConfigInfo.LEVEL_BASE -> {
                if(index < base.size){
                    base[index]
                }else{
                    base[base.size - 1]
                }
            }
            LevelConfigInfo.LEVEL_1 -> {
                if(index < level1.size){
                    level1[index]
                }else{
                    level1[level1.size - 1]
                }
            }
            LevelConfigInfo.LEVEL_2 -> {
                if(index < level2.size){
                    level2[index]
                }else{
                    level2[level2.size - 1]
                }
            }
            LevelConfigInfo.LEVEL_3 -> {
                if(index < level3.size){
                    level3[index]
                }else{
                    level3[level3.size - 1]
                }
            }
            else -> {
                "001"
            }
        }
    }

    /**
     * 指定关卡种类之前所有关卡的数量
     */
    fun getLevelSize(type: Int): Int{
        // Running totals of the list sizes. LEVEL_1 gives 10, LEVEL_2 gives 10 + 77 = 87 and
        // LEVEL_3 gives 87 + 139 = 226. Adding a tier-local index to this gives a position across
        // all tiers in order; LEVEL_BASE and unknown types give 0.
        return when(type){
            LevelConfigInfo.LEVEL_BASE -> 0
            LevelConfigInfo.LEVEL_1 -> base.size
            LevelConfigInfo.LEVEL_2 -> base.size + level1.size
            LevelConfigInfo.LEVEL_3 -> base.size + level1.size + level2.size
            else -> {
                0
            }
        }

    }

}
