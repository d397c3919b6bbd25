/*
 * Holds reader constants and a few static helpers. The constants cover line-spacing values,
 * speech-related keys and data file names, and a similarity threshold. One helper decrypts an id
 * through MkAES and another trims that id at its last hyphen. Others map a spacing index to a
 * spacing value, load a Typeface from a file with a fallback to the default, and report whether
 * the saved page animation is something other than scrolling.
 */
package com.rennolia.cuttadon.view.read.page;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;

import me.jessyan.art.encrypt.MkAES;

public class ReadConstant {
    /**额外的title*/
    static  final  int EXTRA_TITLE_SIZE=4;
    /**
     * These four values are the only results getChangeLingSpace can return.
     */
    public static  final int LINE_LARGE=48;
    public static  final int LINE_MIDDLE=28;
    public static  final int LINE_MIDDLE_PLUS=38;
    public static  final int LINE_SMALL=15;


        public static final String BAIDU_TTS="baidu_tts";
       public static final String  F7="bd_etts_f7.dat";
        public static final String  tts_qingniannv="tts_qingniannv";
       public static final String  tts_chengshunan="tts_chengshunan";
       public static final String  tts_qinggannan="tts_qinggannan";
       public static final String  tts_ruanmengniang="tts_ruanmengniang";

      public static final String  M15="bd_etts_m15.dat";
       public static final String  tts_zhixingnv="tts_zhixingnv";
       public static final String  tts_wuxianan="tts_wuxianan";
       public static final String  YYJW="bd_etts_yyjw.dat";
        public static final String   tts_qingniannan="tts_qingniannan";
         public static final String  tts_luolimei="tts_luolimei";
        public static final String  AS="bd_etts_as.dat";
    public static final String  BD_TXT="bd_etts_text.dat";


    /**
     * 解密得到 AppId，失败时返回空串
     *
     * @return
     */
    public static String getNewBdAppId(String encryKey){
        // Null or empty input returns "" without calling the decryptor; a decryption exception is
        // printed and also yields "".
        if (TextUtils.isEmpty(encryKey)){
           return "";
        }
        try {
            return  MkAES.getInstance().decrypt(encryKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    public static String getNewBdSn(){
        String sn =getNewBdAppId("");
        if (!TextUtils.isEmpty(sn)){
            // Everything from the last hyphen onward is dropped, and a string without a hyphen is
            // kept whole; for example "ab-cd-ef" becomes "ab-cd".
            int eL=sn.lastIndexOf("-");
            if (eL!=-1) {
                sn= sn.substring(0,eL);
            }
        }
       return sn;
    }


        public static int getChangeLingSpace(int lineSpace) {
            int space;
            // Indexes 0 to 3 map to 15, 28, 38 and 48; any other index, such as -1 or 7, falls
            // back to the middle value 28.
            switch (lineSpace) {
                case 0:
                    space = LINE_SMALL;
                    break;
                case 1:
                    space = LINE_MIDDLE;
                    break;
                case 2:
                    space = LINE_MIDDLE_PLUS;
                    break;
                case 3:
                    space = LINE_LARGE;
                    break;
                default:
                    space = LINE_MIDDLE;
            }
            return space;
        }

    public static final String VAR0 = "0";
    public static final String VAR1 = "1";
    public static final String VAR3 = "3";
    public static final String VAR4 = "4";

    /**
     * 相似度阈值
     */
    public static final float SIMILARITYRATIO=0.48f;

    public static Typeface getTypefaceByPath(String typeFacePath) {
        // DEFAULT is returned when the path is null or empty, when the file is missing or 10 bytes
        // or smaller, or when createFromFile throws.
        Typeface tempTypeface = Typeface.DEFAULT;
        try {
            if (null != typeFacePath && typeFacePath.length() > 0) {
                File file = new File(typeFacePath);
                if (file.exists() && file.length() > 10) {
                    tempTypeface = Typeface.createFromFile(typeFacePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempTypeface;
    }


    /**
     * 是否为横向翻页模式（非滚动模式）
     *
     * @return Boolean
     */
    public static boolean isHorizontalModelReadModel(Context context) {
        // The saved animation index is compared with the ordinal of PageMode.SCROLL, so every
        // non-scroll mode counts as horizontal; this relies on the stored index following the
        // enum's declaration order.
        return NovelPreferenceManager.getInstance(context).getAnimStyleIndex()!=PageMode.SCROLL.ordinal();

    }

}
