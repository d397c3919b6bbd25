/*
 * Groups a list of books by their shelf category name into ShelfCategory objects. groupBySynsetId
 * builds summaries holding each category's count and its books' image and form pairs, and makes
 * sure an unnamed category exists; getCleanupData keeps the books themselves per category, in name
 * order. Neither method changes the input list.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.text.TextUtils;

import com.rennolia.cuttadon.api.entity.comic.CategoryComicBean;
import com.rennolia.cuttadon.api.entity.other.MkBook;
import com.rennolia.cuttadon.api.entity.other.ShelfCategory;
import com.yyxk.xlog.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MkBookUtils {
    /**
     * Model的 分类id 做 Map集合的 key值 相同则添加至 value值  并进行分类
     */
    public static List<ShelfCategory> groupBySynsetId(List<MkBook> tempList) {
        // HashMap leaves the order of categories in the result undefined.
        Map<String, List<MkBook>> tempMap = new HashMap<>();
        // Example: categories "A", "A", "" give "A" with 2 books and "" with 1, and no default is
        // added; "A" alone gives "A" plus an empty default; empty input gives just the default.
        List<ShelfCategory> shelfCategoryList = new ArrayList<>();
        //将相同书架分类存进list
        for (MkBook temp : tempList) {
            // HashMap accepts a null category as its own key, separate from "".
            if (tempMap.containsKey(temp.getBook_shelf_category())) {
                // 如果已经包含有该书架分类，直接添加到已有的List当中
                List<MkBook> applist = tempMap.get(temp.getBook_shelf_category());
                if (applist != null) {
                    applist.add(temp);
                }
            } else {
                /*如果尚未包含有该书架分类
                * 为该书架分类创建一个新的List
                * 并将其添加到Map中
                * 键为书架分类，值为新建的List*/
                List<MkBook> templist = new ArrayList<MkBook>();
                templist.add(temp);
                tempMap.put(temp.getBook_shelf_category(), templist);
            }
        }
        //遍历分类漫画
        for (Map.Entry<String, List<MkBook>> item : tempMap.entrySet()) {
            ShelfCategory shelfCategory = new ShelfCategory();
            List<CategoryComicBean> serverShelfCategoryList = new ArrayList<>();
            List<MkBook> mkBookBeanList = item.getValue();
            String key = item.getKey();
            shelfCategory.setCategoryCount(mkBookBeanList.size());
            // Null and "" keys both end up named "", so two unnamed entries appear when both
            // occur.
            if (TextUtils.isEmpty(key)) {
                shelfCategory.setCategoryName("");
            } else {
                shelfCategory.setCategoryName(key);
            }
            for (MkBook mkBookBean : mkBookBeanList) {
                // Only image and form are carried into the summary; the MkBook objects aren't
                // kept.
                CategoryComicBean bean = new CategoryComicBean(mkBookBean.getImage(), mkBookBean.getForm());
                serverShelfCategoryList.add(bean);
            }
            shelfCategory.setCategoryPics(serverShelfCategoryList);
            shelfCategoryList.add(shelfCategory);
        }


        // 是否存在未命名的默认分类
        boolean hasUnnamedCategory = false;
        for (ShelfCategory shelfCategory : shelfCategoryList) {
            // A category counts as unnamed when its name is "" after the mapping above.
            if (TextUtils.isEmpty(shelfCategory.getCategoryName())) {
                hasUnnamedCategory = true;
            }
        }
        if (hasUnnamedCategory) {
            KLog.i("存在放在书架的书");
        } else {
            KLog.i("需要手动创建书架分类");
        }
        if (!hasUnnamedCategory) {
            //如果不存在默认分类 就创建一个未命名的默认分类
            ShelfCategory defaultShelf = new ShelfCategory();
            // The default entry gets only a name; its count and picture list aren't set here.
            defaultShelf.setCategoryName("");
            shelfCategoryList.add(defaultShelf);
        }

        return shelfCategoryList;
    }

    /**
     * Precondition: no book may have a null category, since a TreeMap with natural ordering throws
     * NullPointerException on a null key. Example: "B", "A", "B" give "A" with 1 then "B" with 2;
     * "" sorts before any other name.
     */
    public static List<ShelfCategory> getCleanupData(List<MkBook> tempList) {
        // TreeMap sorts categories by name ascending. No unnamed category is added here, so empty
        // input gives an empty list.
        Map<String, List<MkBook>> tempMap = new TreeMap<>();
        List<ShelfCategory> shelfCategoryList = new ArrayList<>();
        //将相同书架分类存进list
        for (MkBook temp : tempList) {
            if (tempMap.containsKey(temp.getBook_shelf_category())) {
                // 如果已经包含有该书架分类，直接添加到已有的List当中
                List<MkBook> applist = tempMap.get(temp.getBook_shelf_category());
                if (applist != null) {
                    applist.add(temp);
                }
            } else {
                /*如果尚未包含有该书架分类
                 * 为该书架分类创建一个新的List
                 * 并将其添加到Map中
                 * 键为书架分类，值为新建的List*/
                List<MkBook> templist = new ArrayList<>();
                templist.add(temp);
                tempMap.put(temp.getBook_shelf_category(), templist);
            }
        }
        //遍历分类漫画
        for (Map.Entry<String, List<MkBook>> item : tempMap.entrySet()) {
            ShelfCategory shelfCategory = new ShelfCategory();
            List<MkBook> artBookList = item.getValue();
            String category_name = item.getKey();
            shelfCategory.setCategoryCount(artBookList.size());
            // Unlike groupBySynsetId, the books themselves are stored per category, not image and
            // form pairs.
            shelfCategory.setArtBookList(artBookList);
            if (TextUtils.isEmpty(category_name)) {
                shelfCategory.setCategoryName("");
            } else {
                shelfCategory.setCategoryName(category_name);
            }
            shelfCategoryList.add(shelfCategory);
        }

        return shelfCategoryList;
    }
}
