/*
 * Paged loader for the phrases of one category, kept as a singleton with its own cached pool and
 * published through LiveData. loadCategoryPhrases resets the page, the category and the
 * accumulated list, then asks the repository for page 1; loadMorePhrases asks for the next page.
 * Both append into allPhrases under its monitor and post a copy to categoryPhrases.
 * currentCategoryId tags each request, so pages that arrive for a category already left are
 * dropped. hasMoreData turns false once a page holds fewer than pageSize items. toggleCollection
 * writes the collection state to the repository and swaps the matching list entry for an updated
 * copy.
 */
package com.raldatro.quote.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.raldatro.quote.model.PhraseBean;
import com.raldatro.quote.model.PhraseCategoryBean;
import com.raldatro.quote.repository.PhraseRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 名言分类ViewModel
 * 负责管理和处理名言分类相关的数据和逻辑
 */
public class PhraseCategoryViewModel {
    
    private final PhraseRepository repository;
    private final ExecutorService executorService;
    
    // LiveData 用于观察状态变化
    private final MutableLiveData<PhraseCategoryBean> selectedCategory = new MutableLiveData<>();
    private final MutableLiveData<List<PhraseBean>> categoryPhrases = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isLoadingMore = new MutableLiveData<>(false);
    /**
     * Starts true, so the first loadMorePhrases for a chosen category is not refused.
     */
    private final MutableLiveData<Boolean> hasMoreData = new MutableLiveData<>(true);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    
    // 分页相关
    private int currentPage = 1;
    /**
     * Each request asks for 20 items. A full page of 20 keeps hasMoreData true, while a page of 13
     * sets it false.
     */
    private final int pageSize = 20;
    /**
     * -1 means no category is chosen yet; refresh and loadMorePhrases do nothing while it holds
     * this value.
     */
    private volatile int currentCategoryId = -1;
    /**
     * The accumulated rows across pages; the load callbacks change it only under its own monitor
     * and publish copies, never this list itself.
     */
    private final List<PhraseBean> allPhrases = new ArrayList<>();
    
    // 单例实例
    private static volatile PhraseCategoryViewModel instance;
    
    private PhraseCategoryViewModel(Application application) {
        this.repository = PhraseRepository.getInstance(application);
        this.executorService = Executors.newCachedThreadPool();
    }
    
    /**
     * 获取单例实例
     */
    public static PhraseCategoryViewModel getInstance(Application application) {
        if (instance == null) {
            synchronized (PhraseCategoryViewModel.class) {
                if (instance == null) {
                    instance = new PhraseCategoryViewModel(application);
                }
            }
        }
        return instance;
    }
    
    /**
     * 获取选中的分类
     */
    public MutableLiveData<PhraseCategoryBean> getSelectedCategory() {
        return selectedCategory;
    }
    
    /**
     * 获取当前分类的名言列表
     */
    public MutableLiveData<List<PhraseBean>> getCategoryPhrases() {
        return categoryPhrases;
    }
    
    /**
     * 获取加载状态
     */
    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }
    
    /**
     * 获取加载更多状态
     */
    public MutableLiveData<Boolean> getIsLoadingMore() {
        return isLoadingMore;
    }
    
    /**
     * 获取是否有更多数据
     */
    public MutableLiveData<Boolean> getHasMoreData() {
        return hasMoreData;
    }
    
    /**
     * 获取错误信息
     */
    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }
    
    /**
     * 加载分类名言列表（支持分类切换）
     */
    public void loadCategoryPhrases(int categoryId) {
        // Category, page and list are reset together under the monitor, so a callback from an
        // earlier category sees the new id and drops its page.
        synchronized (allPhrases) {
            this.currentCategoryId = categoryId;
            this.currentPage = 1;
            allPhrases.clear();
        }
        
        hasMoreData.postValue(true);
        isLoading.postValue(true);
        
        executorService.execute(() -> {
            try {
                // The callbacks run when the repository's result arrives; the outer catch covers
                // only a failure thrown while making the call itself.
                repository.fetchPhrasesByCategoryFromApiWithPaging(categoryId, currentPage, pageSize)
                    .thenAccept(phrases -> {
                        synchronized (allPhrases) {
                            // A page of a category that was left in the meantime is dropped.
                            if (categoryId != currentCategoryId) {
                                return;
                            }
                            allPhrases.addAll(phrases);
                            categoryPhrases.postValue(new ArrayList<>(allPhrases));
                        }
                        // For example, 20 returned items keep loading more possible, while 7 items
                        // mark the end of the category.
                        hasMoreData.postValue(phrases.size() >= pageSize);
                        isLoading.postValue(false);
                    })
                    .exceptionally(e -> {
                        // No category check is made on failure, so an error from an earlier
                        // category still posts an empty list.
                        errorMessage.postValue("加载分类名言失败：" + e.getMessage());
                        categoryPhrases.postValue(new ArrayList<>());
                        isLoading.postValue(false);
                        return null;
                    });
            } catch (Exception e) {
                errorMessage.postValue("加载分类名言失败：" + e.getMessage());
                categoryPhrases.postValue(new ArrayList<>());
                isLoading.postValue(false);
            }
        });
    }
    
    /**
     * 加载更多名言
     */
    public void loadMorePhrases() {
        // getValue returns the last value set, so a setValue from an earlier call counts here even
        // before observers are notified.
        Boolean loading = isLoadingMore.getValue();
        Boolean hasMore = hasMoreData.getValue();
        
        // Refused while a page is loading, after the last page, or when no category is chosen.
        if ((loading != null && loading) || (hasMore != null && !hasMore) || currentCategoryId == -1) {
            return;
        }
        
        // Set at once, so a second call before this page arrives is refused. Like resetPagination,
        // this must run on the main thread.
        isLoadingMore.setValue(true);
        // Captured before the background task, so a category switch during the request is detected
        // when the page comes back.
        final int categoryId = currentCategoryId;
        
        executorService.execute(() -> {
            try {
                // The page number moves forward before the request and is moved back on failure,
                // so a failed page is requested again on the next call.
                currentPage++;
                
                repository.fetchPhrasesByCategoryFromApiWithPaging(categoryId, currentPage, pageSize)
                    .thenAccept(phrases -> {
                        synchronized (allPhrases) {
                            // A page of a category that was left in the meantime is dropped.
                            if (categoryId != currentCategoryId) {
                                isLoadingMore.postValue(false);
                                return;
                            }
                            // An empty page adds nothing and ends paging.
                            if (!phrases.isEmpty()) {
                                allPhrases.addAll(phrases);
                                categoryPhrases.postValue(new ArrayList<>(allPhrases));
                                hasMoreData.postValue(phrases.size() >= pageSize);
                            } else {
                                hasMoreData.postValue(false);
                            }
                        }
                        isLoadingMore.postValue(false);
                    })
                    .exceptionally(e -> {
                        errorMessage.postValue("加载更多失败：" + e.getMessage());
                        // The page number is restored even though no category check is made, so a
                        // failure after a switch also lowers the new category's count.
                        currentPage--; // 恢复页码
                        isLoadingMore.postValue(false);
                        return null;
                    });
            } catch (Exception e) {
                errorMessage.postValue("加载更多失败：" + e.getMessage());
                currentPage--; // 恢复页码
                isLoadingMore.postValue(false);
            }
        });
    }
    
    /**
     * 更新单个名言的收藏状态
     */
    public void toggleCollection(PhraseBean phrase, int categoryId) {
        executorService.execute(() -> {
            try {
                // The stored collection state decides the direction, checked and changed under one
                // lock. Only the first entry in allPhrases with the same contentid is flipped.
                boolean wasCollected;
                synchronized (this) {
                    // Read once so the same value decides the repository write and the new flag
                    // written into the list below.
                    wasCollected = repository.isCollected(phrase.getContentid());
                    
                    // 更新仓库中的收藏状态
                    if (wasCollected) {
                        repository.removeFromCollection(phrase.getContentid());
                    } else {
                        repository.addToCollection(phrase);
                    }
                }
                
                // 更新本地列表中的收藏状态
                for (int i = 0; i < allPhrases.size(); i++) {
                    // A fresh object is built for each entry, so the item in the list is replaced
                    // rather than changed in place.
                    PhraseBean p = new PhraseBean();
                    p.copyData(allPhrases.get(i));
                    if (p.getContentid() == phrase.getContentid()) {
                        p.setCollected(!wasCollected);
                        allPhrases.set(i, p);
                        break;
                    }
                }
                
                // 更新LiveData
                categoryPhrases.postValue(new ArrayList<>(allPhrases));
                
            } catch (Exception e) {
                errorMessage.postValue("操作失败：" + e.getMessage());
                phrase.setCollected(phrase.isCollected());
            }
        });
    }
    
    /**
     * 设置选中的分类
     */
    public void setSelectedCategory(PhraseCategoryBean category) {
        // Posted asynchronously, so a getValue right after this call may still return the previous
        // category.
        selectedCategory.postValue(category);
    }
    
    /**
     * 清除错误信息
     */
    public void clearError() {
        errorMessage.postValue(null);
    }
    
    /**
     * 刷新当前分类数据
     */
    public void refresh() {
        // Reloads from page 1 and drops the pages already loaded.
        if (currentCategoryId != -1) {
            loadCategoryPhrases(currentCategoryId);
        }
    }
    
    /**
     * 获取当前分类ID
     */
    public int getCurrentCategoryId() {
        return currentCategoryId;
    }
    
    /**
     * 获取当前页码
     */
    public int getCurrentPage() {
        return currentPage;
    }
    
    /**
     * 重置分页状态
     */
    public void resetPagination() {
        // Page 0 rather than 1, because loadMorePhrases increments before fetching: after a reset,
        // the next call requests page 1. currentCategoryId is kept.
        currentPage = 0;
        // setValue instead of postValue, so this method must be called on the main thread.
        hasMoreData.setValue(true);
        allPhrases.clear();
        categoryPhrases.setValue(new ArrayList<>());
    }
    
    /**
     * 获取页面大小
     */
    public int getPageSize() {
        return pageSize;
    }
    
    /**
     * 销毁资源
     */
    public void destroy() {
        // The singleton instance is cleared after shutdown, so the next getInstance call builds a
        // fresh one with a new executor.
        if (executorService != null && !executorService.isShutdown()) {
            // shutdown lets queued tasks finish but refuses new ones.
            executorService.shutdown();
        }
        synchronized (PhraseCategoryViewModel.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
