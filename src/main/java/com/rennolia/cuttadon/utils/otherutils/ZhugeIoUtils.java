/*
 * Provides one shared analytics helper for the whole process, plus a fixed catalogue of event-name
 * strings for it. The single instance is built lazily by getInstance, which reads the tracking
 * switch and an application Context once and keeps both for the life of the process. Callers get
 * the instance and pass a LOG_ZHUGE constant, with optional book, chapter, source or search
 * details, to one of the onTrack methods. Each event name starts with a bracketed tag such as
 * [MY], [READ] or [MENU] that groups the event by screen, followed by a label for the action.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.content.Context;

import com.rennolia.cuttadon.api.entity.other.MkUser;
import com.rennolia.cuttadon.app.MkApplication;

/**
 * 描述: 数据统计
 */

public class ZhugeIoUtils {

    //是否统计
    private boolean isTrackZhugeIo = false;
    /**
     * Filled once in the constructor from MkApplication.getAppContext(); it lives as long as the
     * singleton, so whatever that call returns is held for the whole process.
     */
    private Context mContext;
    /**
     * The field must be volatile for the double-checked locking in getInstance: without it,
     * another thread could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile ZhugeIoUtils mInstance;


    /**
     * The first null check skips the lock once the instance exists. Only the very first callers,
     * racing when the field is still null, contend for the class monitor.
     */
    public static ZhugeIoUtils getInstance() {
        if (mInstance == null) {
            synchronized (ZhugeIoUtils.class) {
                // Checked again under the lock because two threads can both pass the outer check.
                // The second thread then finds the first one's instance here and does not build a
                // second one.
                if (mInstance == null) {
                    mInstance = new ZhugeIoUtils();
                }
            }
        }
        return mInstance;
    }


    /**
     * Private, so getInstance is the only way to get an instance, and this body runs at most once
     * per process.
     */
    private ZhugeIoUtils() {

        // A snapshot: if ArtConfigUtils returns false here and the config later turns tracking on,
        // this instance still holds false.
        isTrackZhugeIo = ArtConfigUtils.isTrackZhugeIo();
        mContext = MkApplication.getAppContext();
    }

    public void setZhugeIdentify(MkUser user, int sex) {
    }


    /**
     * Holds event names only, with no instances and no behaviour. EV_READ_ERROR_AD and
     * EV_BOOKDETAIL_OPEN have no access modifier, just like the constants listed in the doc
     * comment below.
     */
    public static class LOG_ZHUGE {

        //广告汇总
        static final String EV_READ_ERROR_AD = "[APP]AdError";
        public static final String EV_READ_NET_ERROR = "[APP]网络错误";
        public static final String EV_CITY_SHUDAN = "[CITY]书单";
        public static final String EV_CITY_REPING = "[CITY]热评";
        public static final String EV_CITY_PAIHANG = "[CITY]排行";
        public static final String EV_CITY_WANJIE = "[CITY]完结";
        public static final String EV_CITY_SEARCH = "[CITY]搜索";
        public static final String EV_CITY_FENLEI = "[CITY]分类";
        public static final String EV_CITY_TAB_NANSHENG = "[CITY_TAB]男生";
        public static final String EV_CITY_TAB_NVSHENG = "[CITY_TAB]女生";
        public static final String EV_CITY_TAB_MANHUA = "[CITY_TAB]MH";
        public static final String EV_CITY_TAB_JINGXUANG = "[CITY_TAB]精选";
        public static final String EV_QIUSHU_SEARCH = "[QIUSHU]搜索";

        /**
         * The tab events carry a bare digit after the [TAB] tag rather than a word.
         * EV_SHELF_TAB_MANHUA and EV_SHELF_TAB_XIAOSHUO differ only in that digit.
         */
        public static final String EV_SHELF_TAB_MANHUA = "[TAB]3";
        public static final String EV_SHELF_TAB_XIAOSHUO = "[TAB]1";
        public static final String EV_SHELF_SEARCH = "[SHELF]搜索";
        /**
         * These two shelf keys share one label and differ only in the _mh or _xs suffix. Keep the
         * suffixes distinct so the two stay separate events.
         */
        public static final String EV_SHELF_FIRST_VISIABLE_MH = "[SHELF]主页_mh";
        public static final String EV_SHELF_FIRST_VISIABLE_XS = "[SHELF]主页_xs";

        public static final String EV_READ_ERROR_COMIC = "[READ]3的网络请求错误";
        public static final String EV_READ_ERROR_GLIDE = "[READ]3的图片加载失败";
        public static final String EV_READ_ERROR_FALSE = "[READ]3的图片缺失";


        public static final String EV_SEARCH_CANCLE = "[SEARCH]关闭搜索页面";
        public static final String EV_SEARCH_KEYWORD_SEARCH = "[SEARCH]开始搜索";
        public static final String EV_SEARCH_CANCLE_RESULT = "[SEARCH]有搜索结果时取消搜索";
        public static final String EV_SEARCH_CLICK_HOT_WORD = "[SEARCH]点击热门搜索";
        public static final String EV_SEARCH_CLICK_RECOMMEND = "[SEARCH]点击自动提示结果条目";
        public static final String EV_SEARCH_CLICK_CHANGE = "[SEARCH]点击换一换";
        public static final String EV_SEARCH_CLICK_HISTORY_SEARCH = "[SEARCH]点击历史搜索条目";

        public static final String EV_SEARCH_CLICK_CLEAR_HISTORY = "[SEARCH]点击清除搜索历史";


        //书籍详情
        static final String EV_BOOKDETAIL_OPEN = "[BOOKDETAIL]成功进入书籍详情";

        public static final String EV_BOOKDETAIL_FINISH = "[BOOKDETAIL]关闭书籍详情页面";

        public static final String EV_BOOKDETAIL_ML = "[BOOKDETAIL]点击目录";
        public static final String EV_BOOKDETAIL_SOURCE = "[BOOKDETAIL]书籍详情选源";
        public static final String EV_SBOOKDETAIL_ADD = "[BOOKDETAIL]加入书架";
        public static final String EV_BOOKDETAIL_DELETE = "[BOOKDETAIL]移出书架";


        public static final String EV_BOOKDETAIL_XSP = "[BOOKDETAIL]写书评";
        public static final String EV_BOOKDETAIL_CKSYPL = "[BOOKDETAIL]查看所有评论";
        public static final String EV_BOOKDETAIL_FX = "[BOOKDETAIL]分享";
        public static final String EV_BOOKDETAIL_AUTHOR = "[BOOKDETAIL]点击作者";


        //我的页面
        public static final String EV_MY_QCHC = "[MY]清除缓存";
        public static final String EV_MY_TCDL = "[MY]退出登录";
        public static final String EV_MY_JCBBGX = "[MY]检查版本更新";
        public static final String EV_MY_SETTING = "[MY]设置";
        public static final String EV_MY_YSZC = "[MY]隐私政策";
        public static final String EV_MY_XGMM = "[MY]修改密码";
        public static final String EV_MY_GFWZ = "[MY]官方网站";
        public static final String EV_MY_FKYBZ = "[MY]反馈与帮助";
        public static final String EV_MY_TJHY = "[MY]推荐好友";
        public static final String EV_MY_MZSM = "[MY]免责声明";
        public static final String EV_MY_GXRZ = "[MY]更新日志";
        public static final String EV_MY_GYWM = "[MY]关于我们";
        public static final String EV_MY_AVATAR = "[MY]我的头像";
        public static final String EV_MY_XGNC = "[MY]修改昵称";
        public static final String EV_MY_YHXY = "[MY]用户协议";
        public static final String EV_MY_EXIT_INFO = "[MY]关闭个人信息修改页面";
        public static final String EV_MY_OPEN_INFO = "[MY]进入个人信息修改页面";

        public static final String EV_MY_WDXX = "[MY]我的消息";
        public static final String EV_MY_WDSD = "[MY]我的书单";
        public static final String EV_MY_YDJL = "[MY]阅读记录";


        //接口信息统计
        public static final String EV_SPLASH_API = "[SPLASH]api";
        public static final String EV_SPLASH_GDT = "[SPLASH]gdt";

        public static final String EV_SPLASH_BD = "[SPLASH]bd";
        public static final String EV_SPLASH_CSJ = "[SPLASH]csj";
        public static final String EV_SPLASH_CSJ_FULL = "[SPLASH]csj_full";
        public static final String EV_SPLASH_CSJ_REWARD = "[SPLASH]csj_reward";


        public static final String EV_SPLASH_EXIT = "[SPLASH]退出app";
        /**
         * Like EV_READ_ERROR_AD, EV_BOOKDETAIL_OPEN, EV_SHELF_READ, EV_SHELF_SELECT_SOURCE and
         * EV_FENLEI_CLICK, this constant has no access modifier. Only classes in
         * com.rennolia.cuttadon.utils.otherutils can refer to it.
         */
        static final String EV_SPLASH_SEX = "[SPLASH]选择性别";
        public static final String EV_SPLASH_USER_INFO = "[SPLASH]注册用户启动app";
        public static final String EV_SPLASH_NOT_LOGIN = "[SPLASH]匿名用户启动app";



        //书架
        static final String EV_SHELF_READ = "[SHELF]阅读";

        static final String EV_SHELF_SELECT_SOURCE = "[SHELF]选择书源";

        //分类
        static final String EV_FENLEI_CLICK = "[SECOND]点击分类";


        //主页
        public static final String EV_MAIN_SJ = "[MAIN]点击书架";
        public static final String EV_MAIN_SC = "[MAIN]点击书城";
        public static final String EV_MAIN_MINE = "[MAIN]点击我的";
        public static final String EV_MAIN_QS = "[MAIN]点击求书";




        //阅读
        public static final String EV_READ_YDSZ="[READ]设置";
        public static final String EV_READ_TINGSHU="[READ]点击听书";
        public static final String EV_READ_DIANJIMULU="[READ]点击目录";
        /**
         * Unlike its neighbours, this name ends with an underscore.
         */
        public static final String EV_READ_DOWNLOAD="[READ]缓存_";
        public static final String EV_READ_YJMS="[READ]切换夜间";
        public static final String EV_READ_SHUPING="[READ]点击书评";

        public static final String EV_READ_DIANJIHUAN="[READ]换源";

        public static final String EV_READ_AUTO="[READ]自动";
        public static final String EV_READ_LIANGDU="[READ]亮度";




        //阅读退出统计
        public static final String EV_READ_EXIT_1="[READ]关闭阅读器1";
        public static final String EV_READ_EXIT_3="[READ]关闭阅读器3";


        //菜单
        public static final String EV_MENU_ZD="[MENU]置顶";
        public static final String EV_MENU_FENZU="[MENU]分组";
        public static final String EV_MENU_YF="[MENU]养肥";
        public static final String EV_MENU_CKSP="[MENU]查看书评";
        public static final String EV_MENU_GXTX="[MENU]更新提醒";
        public static final String EV_MENU_FXHY="[MENU]分享好友";
        public static final String EV_MENU_SCSJ="[MENU]删除书籍";
        public static final String EV_MENU_QCHC="[MENU]清除缓存";

        public static final String EV_MENU_SJPX="[MENU]书架排序";
        public static final String EV_MENU_SJXQ="[MENU]详情";

        public static final String EV_MENU_QS="[MENU]我要求书";

        public static final String EV_MENU_JGG="[MENU]宫格模式";
        public static final String EV_MENU_LBMS="[MENU]列表模式";

    }

    /**
     * Takes a numeric code together with the book, source and chapter names.
     */
    public void onTrackNetComicError(int code, String bookName, String sourceName, String chapterName) {
    }

    /**
     * Takes just an event name, for events that carry no extra details.
     */
    public void onTrackByEventName(String logName) {
    }

    /**
     * Package-private like EV_READ_ERROR_AD, so only classes in
     * com.rennolia.cuttadon.utils.otherutils can call it.
     */
    void onTrackAdError(String logName) {
    }

    /**
     * Takes an event name plus a book name.
     */
    public void onTrackSplash(String logName, String bookName) {
    }

    public void onTrackSelectSex(int sex) {
    }

    /**
     * Combines an event name with a numeric booktype and the search keyword.
     */
    public void onTrackAboutSearch(String logName, int booktype, String keyword) {
    }

    /**
     * Carries the book's name and id, the chapter as an int, and the from and booktype ints.
     */
    public void onTrackRead(int from, int booktype, int chapter, String bookName, int bookId) {
    }

    public void onTrackSelectSource() {
    }

    /**
     * Takes sex and type as ints plus a tag string.
     */
    public void onTrackClickClass(int sex, int type, String tag) {
    }


    /**
     * Takes an event name, an int type and the book's name and id.
     */
    public void onTrackAboutBookdetail(String logName, int type, String bookName, int bookId) {
    }


    public void flush() {
    }


}
