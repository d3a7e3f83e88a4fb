/*
 * Maps a numeric music-app type, from 1 to 27, to that app's download folder on external storage,
 * its display-name string and three icon sizes, using parallel arrays indexed directly by the
 * type. Index 0 of every array is a placeholder, so a type number can be used as an index without
 * subtracting one. Callers get the types to show from getTypeList, then pass each one to
 * getRingDirectory to find files and to the name and icon getters to label them. All members are
 * static, so there is no instance state.
 */
package com.obvanix.Alarm.database;

import android.os.Environment;
import android.util.Log;

import com.obvanix.Alarm.AlarmApp;
import com.obvanix.Alarm.R;

public class CustomRing {

    /**
     * Resolved once when the class loads. Every directory from getRingDirectory is this path
     * followed by a SCAN_FILE_DIR entry, so a storage root that changes later is not picked up.
     */
    private static final String DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath();

    /** 表示扫描的音乐应用格式的常量 */
    private static final int TYPE_QQ = 1;
    private static final int TYPE_KUGOU = 2;
    private static final int TYPE_ECHO = 3;
    private static final int TYPE_KUWO = 4;
    private static final int TYPE_XIAMI = 5;
    private static final int TYPE_TIANTIAN_DONGTING = 6;
    private static final int TYPE_WANGYI = 7;
    private static final int TYPE_LIZHI = 8;
    private static final int TYPE_BAIDU = 9;
    private static final int TYPE_QIE = 10;
    private static final int TYPE_DUOMI = 11;
    private static final int TYPE_YINYUETAI = 12;
    private static final int TYPE_FREE_RADIO = 13;
    private static final int TYPE_KAOLA = 14;
    private static final int TYPE_MIGU = 15;
    private static final int TYPE_SHUIJIN_DJ = 16;
    private static final int TYPE_HENHEN = 17;
    private static final int TYPE_HUOCHAIHE = 18;
    private static final int TYPE_DOUBAN_FM = 19;
    private static final int TYPE_ENJOY_YINYUE = 20;
    private static final int TYPE_DOUBAN_YINYUEREN = 21;
    private static final int TYPE_LUOWANG = 22;
    private static final int TYPE_YUELIU = 23;
    private static final int TYPE_TIANTIAN_FM = 24;
    private static final int TYPE_MEILE_SHIGUANG = 25;
    private static final int TYPE_YINGTAO_YINYUE = 26;
    /**
     * The type values run without gaps from 1 to 27 and match positions 1 to 27 of each lookup
     * array. Adding a type means appending an entry at the same position in all five arrays, or
     * the lookups for later types shift.
     */
    private static final int TYPE_SOUND_CLOUD = 27;


    /**
     * Types returned by getTypeList: exactly the twelve types whose big, small and list icons all
     * differ from ic_default_ring. The other fifteen types still have names and array slots but
     * are left out of this list.
     */
    private static int[] TYPE_LIST = new int[]{
            TYPE_QQ, TYPE_KUGOU, TYPE_KUWO, TYPE_XIAMI,
            TYPE_TIANTIAN_DONGTING, TYPE_WANGYI, TYPE_LIZHI,
            TYPE_BAIDU, TYPE_DUOMI, TYPE_MIGU,
            TYPE_SHUIJIN_DJ, TYPE_YINGTAO_YINYUE
    };

    /**
     * 扫描的音乐应用格式目录
     * 例如： QQ音乐铃声格式  DIR=/sdcard. DIR + SCAN_FILE_DIR[TYPE_QQ] = /sdcard/qqmusic/song
     */
    private static String[] SCAN_FILE_DIR = {
            "0",//不显示，占位 type从1开始
            "/qqmusic/song",
            "/kgmusic/download",
            "/kibey_echo/offline",
            "/KuwoMusic/music",
            "/xiami/audios",
            "/ttpod/song",
            "/netease/cloudmusic/Music",
            "/183/LizhiFM/Files/download",
            "/Baidu_music/download",
            "10",
            "/DUOMI/down",
            "12",
            "13",
            "14",
            "/12530",
            "/dj97/download",
            "17",
            "18",
            "19",
            "20",
            "21",
            "/LuooFM/cache/download",
            "23",
            "24",
            "25",
            "/Chrrs/CherryMusic/music",
            "27",
    };

    /** 扫描的音乐应用 显示名 的ID */
    private static int[] SCAN_FILE_NAME_RES = {
            0,//占位 type从1开始
            R.string.ring_qq,
            R.string.ring_kugou,
            R.string.ring_echo,
            R.string.ring_kuwo,
            R.string.ring_xiami,
            R.string.ring_ttdt,
            R.string.ring_wyyyy,
            R.string.ring_lizhi,
            R.string.ring_baidu,
            R.string.ring_qefm,
            R.string.ring_duomi,
            R.string.ring_yinyuetai,
            R.string.ring_free_radio,
            R.string.ring_kaola_fm,
            R.string.ring_migu,
            R.string.ring_shuijing_dj,
            R.string.ring_henhen,
            R.string.ring_huochaihe,
            R.string.ring_douban_fm,
            R.string.ring_enjoy,
            R.string.ring_douban_yinyueren,
            R.string.ring_luowang,
            R.string.ring_yueliu,
            R.string.ring_tiantian_fm,
            R.string.ring_mysg,
            R.string.ring_yingtao,
            R.string.ring_sound_cloud
    };

    /** 扫描的音乐应用 大图标 的ID */
    private static int[] SCAN_ICON_RES = {
            0,//占位 type从1开始
            R.drawable.ic_qq_b,
            R.drawable.ic_kugou_b,
            R.drawable.ic_default_ring,
            R.drawable.ic_kuwo_b,
            R.drawable.ic_xiami_b,
            R.drawable.ic_ttdt_b,
            R.drawable.ic_wangyi_b,
            R.drawable.ic_lizhi_b,
            R.drawable.ic_baidu_b,
            R.drawable.ic_default_ring,
            R.drawable.ic_duomi_b,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_migu_b,
            R.drawable.ic_shuijing_b,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_yingtao_b,
            R.drawable.ic_default_ring
    };

    /** 扫描的音乐应用 小图标 的ID */
    private static int[] SCAN_SMAll_ICON_RES = {
            R.drawable.ic_default_ring,//占位 type从1开始
            R.drawable.ic_qq_s,
            R.drawable.ic_kugou_s,
            R.drawable.ic_default_ring,
            R.drawable.ic_kuwo_s,
            R.drawable.ic_xiami_s,
            R.drawable.ic_ttdt_s,
            R.drawable.ic_wangyi_s,
            R.drawable.ic_lizhi_s,
            R.drawable.ic_baidu_s,
            R.drawable.ic_default_ring,
            R.drawable.ic_duomi_s,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_migu_s,
            R.drawable.ic_shuijin_s,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_yingtao_s,
            R.drawable.ic_default_ring
    };


    /** 扫描的音乐应用 列表图标 的ID */
    private static int[] SCAN_LIST_ICON_RES = {
            R.drawable.ic_default_ring,//占位 type从1开始
            R.drawable.ic_qq_list,
            R.drawable.ic_kugou_list,
            R.drawable.ic_default_ring,
            R.drawable.ic_kuwo_list,
            R.drawable.ic_xiami_list,
            R.drawable.ic_ttdt_list,
            R.drawable.ic_wangyi_list,
            R.drawable.ic_lizhi_list,
            R.drawable.ic_baidu_list,
            R.drawable.ic_default_ring,
            R.drawable.ic_duomi_list,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_migu_list,
            R.drawable.ic_shuijing_list,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_default_ring,
            R.drawable.ic_yingtao_list,
            R.drawable.ic_default_ring
    };

    /**
     * Reads the name through the application's resources, so AlarmApp must already be running. A
     * type above 27 returns null; types 1 to 27 index the array directly, e.g. type 2 reads
     * R.string.ring_kugou.
     */
    public static String getName(int type) {
        if (type > SCAN_FILE_NAME_RES.length - 1) {
            return null;
        }
        Log.d("CustomRing", "getName type:" + type);
        return AlarmApp.getInstance().getResources().getString(SCAN_FILE_NAME_RES[type]);
    }

    /**
     * Returns the big icon id, or -1 for a type past the end of the array. Type 0 returns 0
     * because that slot holds no drawable, and types without their own icon, such as 3, fall back
     * to ic_default_ring.
     */
    public static int getIconRes(int type) {
        return type < SCAN_ICON_RES.length ? SCAN_ICON_RES[type] : -1;
    }

    /**
     * Same lookup on the small-icon array. Its slot 0 holds ic_default_ring, so type 0 yields a
     * drawable here, unlike getIconRes; above 27 gives -1.
     */
    public static int getSmallIconRes(int type) {
        return type < SCAN_SMAll_ICON_RES.length ? SCAN_SMAll_ICON_RES[type] : -1;
    }

    /**
     * Same lookup on the list-icon array, with ic_default_ring at slot 0 and -1 above 27.
     */
    public static int getListIconRes(int type) {
        return type < SCAN_LIST_ICON_RES.length ? SCAN_LIST_ICON_RES[type] : -1;
    }

    /**
     * Joins the external-storage root with the type's relative folder, e.g. type 1 gives DIR +
     * "/qqmusic/song". Above 27 it returns null. For types whose entry is not a path, the result
     * is DIR followed directly by that entry's text, e.g. type 10 gives DIR + "10".
     */
    public static String getRingDirectory(int typeIndex) {
        if (typeIndex > SCAN_FILE_DIR.length - 1) {
            return null;
        }
        return DIR + SCAN_FILE_DIR[typeIndex];
    }

    /**
     * Returns the shared array itself, not a copy, so a caller that changes an element changes
     * what every later caller sees.
     */
    public static int[] getTypeList(){
        return TYPE_LIST;
    }
}
