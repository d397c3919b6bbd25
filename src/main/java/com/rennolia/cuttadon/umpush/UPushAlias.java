/*
 * Binds and unbinds a per-user push alias and adds, deletes or reads push tags through the Umeng
 * PushAgent, logging every callback result with KLog. A user alias is "user_" followed by the user
 * id, under the alias type "at", so the add and delete paths must build the same key. Tag work is
 * chosen by one of four action strings. GET_THEN_DELETE reads the device's current tags and then
 * deletes those same tags, starting the delete only from inside the read callback. bookIds turns a
 * book list into tag strings for these calls.
 */
package com.rennolia.cuttadon.umpush;

import android.content.Context;

import com.rennolia.cuttadon.api.entity.other.MkBook;
import com.rennolia.cuttadon.api.entity.other.MkUser;
import com.rennolia.cuttadon.app.MkApplication;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;
import com.yyxk.xlog.KLog;

import java.util.List;

public class UPushAlias {
    /**
     * The switch statements in both tag methods match the action against these four constants; any
     * other string matches no case, so the tag manager is never called.
     */
    public final static String ADD = "add";
    public final static String DELETE = "delete";
    public final static String GET = "get";
    public final static String GET_THEN_DELETE = "get_then_delete";

    private static void addUmAlias(Context context, String mkAlias, String umAlias) {
        PushAgent.getInstance(context).addAlias(mkAlias, umAlias, (success, message) -> KLog.e("add success:" + success + " msg:" + message));
    }

    private static void deleteUmAlias(Context context, String mkAlias, String umAlias) {
        PushAgent.getInstance(context).deleteAlias(mkAlias, umAlias, (success, message) -> KLog.e("delete success:" + success + " msg:" + message));
    }

    public static void setUmAlias(Context context, String mkAlias, String umAlias) {
        PushAgent.getInstance(context).setAlias(mkAlias, umAlias, (success, message) -> KLog.e("set success:" + success + " msg:" + message));
    }

    /**
     * 设置别名
     */
    public static void setUserIdAlias(MkUser mkUser) {
        if (mkUser != null) {
            // For example, user id 42 becomes the alias "user_42" under type "at"; a null user
            // binds nothing.
            String userIdKey = "user_" + mkUser.getUser_id();
            addUmAlias(MkApplication.getAppContext(), userIdKey, "at");
        }
    }

    /**
     * 取消别名
     */
    public static void cancleUserIdAlias(int userId) {
        // Ids of zero or below are ignored. The key format here must stay identical to
        // setUserIdAlias, or the delete targets an alias that was never added.
        if (userId > 0) {
            String userIdKey = "user_" + userId;
            deleteUmAlias(MkApplication.getAppContext(), userIdKey, "at");
        }
    }

    /**
     * 根据不同action执行标签动作
     */
    public static void umTagAction(String action, String... TAG) {
        // Logs the action and each tag before dispatching.
        KLog.e(action + " 的类型");
        for (String tag : TAG) {
            KLog.e("TAG:" + tag);
        }

        TagManager tagManager = PushAgent.getInstance(MkApplication.getAppContext()).getTagManager();
        switch (action) {
            case ADD:
                tagManager.addTags((isSuccess, result) -> KLog.e("addTags " + isSuccess + " " + result), TAG);
                break;
            case DELETE:
                tagManager.deleteTags((isSuccess, result) -> KLog.e("deleteTags " + isSuccess + " " + result), TAG);
                break;
            case GET:
                tagManager.getTags((isSuccess, result) -> KLog.e("getTags " + isSuccess + " " + result));
                break;
            case GET_THEN_DELETE:
                // The delete runs inside the getTags callback so it can only start once the
                // current tag list is known; bookIdsStr turns that list into the varargs array.
                tagManager.getTags((isSuccess, result) -> {
                    KLog.e("getTags " + isSuccess + " " + result);
                    tagManager.deleteTags((isSuccess1, result1) -> KLog.e("deleteTags " + isSuccess1 + " " + result1), bookIdsStr(result));
                });
                break;
        }
    }

    /**
     * 根据不同action执行标签动作
     */
    public static void umTagActionWithListener(String action, UPushListener upListener, String... TAG) {
        TagManager tagManager = PushAgent.getInstance(MkApplication.getAppContext()).getTagManager();
        switch (action) {
            case ADD:
                // The listener gets the action string whether or not isSuccess is true, so callers
                // cannot tell failure from success through it.
                tagManager.addTags((isSuccess, result) -> {
                    if (upListener != null) {
                        upListener.success(action);
                    }
                    KLog.e("addTags " + isSuccess + " " + result);
                }, TAG);
                break;
            case DELETE:
                tagManager.deleteTags((isSuccess, result) -> {
                    if (upListener != null) {
                        upListener.success(action);
                    }
                    KLog.e("deleteTags " + isSuccess + " " + result);
                }, TAG);

                break;
            case GET:
                tagManager.getTags((isSuccess, result) -> {
                    if (upListener != null) {
                        upListener.success(action);
                    }
                    KLog.e("getTags " + isSuccess + " " + result);
                });
                break;
            case GET_THEN_DELETE:
                // Here the listener fires only after the chained delete finishes, not after the
                // read.
                tagManager.getTags((isSuccess, result) -> {
                    KLog.e("getTags " + isSuccess + " " + result);
                    tagManager.deleteTags((isSuccess1, result1) -> {
                        if (upListener != null) {
                            upListener.success(action);
                        }
                        KLog.e("deleteTags " + isSuccess1 + " " + result1);
                    }, bookIdsStr(result));
                });
                break;
        }
    }

    public static String[] bookIds(List<MkBook> mkBooks) {
        // If ArtAppUtils.isEmpty reports the list empty, an empty array is returned; otherwise
        // books with ids 7 and 12 yield {"7", "12"}, in list order.
        String[] tags = ArtAppUtils.isEmpty(mkBooks) ? new String[0] : new String[mkBooks.size()];
        if (!ArtAppUtils.isEmpty(mkBooks)) {
            for (int i = 0; i < mkBooks.size(); i++) {
                tags[i] = String.valueOf(mkBooks.get(i).getBook_id());
            }
        }
        return tags;
    }

    private static String[] bookIdsStr(List<String> strings) {
        // Copies the tag strings from getTags into an array, keeping their order, for deleteTags.
        String[] tags = ArtAppUtils.isEmpty(strings) ? new String[0] : new String[strings.size()];
        if (!ArtAppUtils.isEmpty(strings)) {
            for (int i = 0; i < strings.size(); i++) {
                tags[i] = strings.get(i);
            }
        }
        return tags;
    }

}
