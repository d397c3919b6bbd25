/*
 * Process-wide holder of the user's collected phrases: a double-checked singleton that owns a
 * repository reference and its own cached pool, and publishes the list, a loading flag and error
 * text through LiveData. Every change (toggle, remove, clear) runs on the pool and then calls
 * loadCollectedPhrases, which rereads the repository and posts the whole list. Observers therefore
 * see repository state rather than local edits. All updates go through postValue, so they reach
 * observers later on the main thread. destroy shuts the pool down and clears the singleton so the
 * next getInstance builds a fresh one.
 */
package com.raldatro.quote.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.raldatro.quote.model.PhraseBean;
import com.raldatro.quote.repository.PhraseRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 我的收藏ViewModel
 * 负责管理和处理收藏相关的数据和逻辑
 */
public class MyCollectionViewModel {
    
    private final PhraseRepository repository;
    /**
     * Owned by this object, created in the constructor and shut down only by destroy; work
     * submitted after destroy is rejected by the executor.
     */
    private final ExecutorService executorService;
    
    // LiveData 用于观察状态变化
    private final MutableLiveData<List<PhraseBean>> collectedPhrases = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    
    // 单例实例
    private static volatile MyCollectionViewModel instance;
    
    /**
     * The first getInstance call therefore also starts a background read of the collection.
     */
    private MyCollectionViewModel(Application application) {
        this.repository = PhraseRepository.getInstance(application);
        this.executorService = Executors.newCachedThreadPool();
        
        // 初始化时加载收藏数据
        loadCollectedPhrases();
    }
    
    /**
     * 获取单例实例
     */
    public static MyCollectionViewModel getInstance(Application application) {
        // Double-checked creation relies on the volatile field, so threads seeing a non-null
        // instance see it fully built; the Application passed on later calls is ignored.
        if (instance == null) {
            synchronized (MyCollectionViewModel.class) {
                if (instance == null) {
                    instance = new MyCollectionViewModel(application);
                }
            }
        }
        return instance;
    }
    
    /**
     * 获取收藏列表
     */
    public MutableLiveData<List<PhraseBean>> getCollectedPhrases() {
        return collectedPhrases;
    }
    
    /**
     * 获取加载状态
     */
    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }
    
    /**
     * 获取错误信息
     */
    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }
    
    /**
     * 加载收藏列表
     */
    public void loadCollectedPhrases() {
        // postValue lets this be called from any thread, including the pool threads that call it
        // after each change.
        isLoading.postValue(true);
        
        executorService.execute(() -> {
            try {
                List<PhraseBean> phrases = repository.getCollectedPhrases();
                collectedPhrases.postValue(phrases);
            } catch (Exception e) {
                errorMessage.postValue("加载收藏失败：" + e.getMessage());
                // On failure observers get an error text plus an empty list, replacing whatever
                // list was shown before.
                collectedPhrases.postValue(new ArrayList<>());
            } finally {
                // Runs on success and failure alike, so the loading flag is always cleared by this
                // read.
                isLoading.postValue(false);
            }
        });
    }
    
    /**
     * 切换收藏状态
     */
    public void toggleCollection(PhraseBean phrase) {
        // The repository's check and write happen on a pool thread, and the reload that follows
        // runs as a separate pool task.
        executorService.execute(() -> {
            try {
                // The branch follows the stored collection state, checked and changed under one
                // lock; the phrase object's own flag is not changed here.
                synchronized (this) {
                    if (repository.isCollected(phrase.getContentid())) {
                        repository.removeFromCollection(phrase.getContentid());
                    } else {
                        repository.addToCollection(phrase);
                    }
                }
                // 重新加载收藏列表以保持数据同步
                loadCollectedPhrases();
            } catch (Exception e) {
                errorMessage.postValue("操作失败：" + e.getMessage());
            }
        });
    }
    
    /**
     * 从收藏中移除
     */
    public void removeFromCollection(PhraseBean phrase) {
        executorService.execute(() -> {
            try {
                // Removal is by contentid only; if the repository call throws, no reload happens
                // and only the error text is posted.
                repository.removeFromCollection(phrase.getContentid());
                // 重新加载收藏列表
                loadCollectedPhrases();
            } catch (Exception e) {
                errorMessage.postValue("移除失败：" + e.getMessage());
            }
        });
    }
    
    /**
     * 清空所有收藏
     */
    public void clearAllCollections() {
        // The list to clear is read from the repository, not from the LiveData, so items not yet
        // shown are removed too.
        isLoading.postValue(true);
        
        executorService.execute(() -> {
            try {
                List<PhraseBean> phrases = repository.getCollectedPhrases();
                // 移除所有收藏
                for (PhraseBean phrase : phrases) {
                    repository.removeFromCollection(phrase.getContentid());
                }
                // 重新加载收藏列表
                loadCollectedPhrases();
            } catch (Exception e) {
                errorMessage.postValue("清空收藏失败：" + e.getMessage());
            } finally {
                isLoading.postValue(false);
            }
        });
    }
    
    /**
     * 获取收藏数量
     */
    public int getCollectionCount() {
        // Counts the last list delivered to the LiveData, not the repository; before the first
        // post the value is null and the count is 0.
        List<PhraseBean> phrases = collectedPhrases.getValue();
        return phrases != null ? phrases.size() : 0;
    }
    
    /**
     * 检查指定名言是否已收藏
     */
    public boolean isCollected(int phraseId) {
        // Unlike the other operations, this queries the repository on the calling thread.
        return repository.isCollected(phraseId);
    }
    
    /**
     * 清除错误信息
     */
    public void clearError() {
        // Posting null lets observers treat a null message as no error.
        errorMessage.postValue(null);
    }
    
    /**
     * 刷新收藏列表
     */
    public void refresh() {
        loadCollectedPhrases();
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
        synchronized (MyCollectionViewModel.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
