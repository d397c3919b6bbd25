/*
 * Holds the quote screen's state as one process-wide instance made of LiveData fields, and fills
 * those fields from the repository. Category and phrase-list loads go through the repository's
 * futures. Random-type refreshes, the user's phrase and the collection work run on an internal
 * cached thread pool. Every result is published with postValue, so any thread may write it.
 * Building the instance starts the four initial loads, and loading the first category leads into
 * loading its phrases, while destroy shuts the pool and clears the instance.
 */
package com.raldatro.quote.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.raldatro.quote.model.PhraseBean;
import com.raldatro.quote.model.PhraseCategoryBean;
import com.raldatro.quote.model.UserPhraseBean;
import com.raldatro.quote.repository.PhraseRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 名言ViewModel类
 * 管理名言页面的UI数据和业务流程
 */
public class PhraseViewModel {
    
    private final PhraseRepository repository;
    /**
     * A cached pool makes threads on demand and reuses idle ones; it carries all work that is not
     * a repository future and is shut down only by destroy.
     */
    private final ExecutorService executorService;

    // 单例实例
    private static volatile PhraseViewModel instance;

    /**
     * The LiveData field initializers below run before this body even though they are declared
     * later, so the loads started here can already post to them.
     */
    private PhraseViewModel(Application application) {
        repository = PhraseRepository.getInstance(application);
        executorService = Executors.newCachedThreadPool();
        // 初始化数据
        loadCategories();
        // The four loads start without waiting on each other, so their results may arrive in any
        // order.
        initializeTypeData();
        loadUserPhrase();
        loadCollectedPhrases();
    }

    /**
     * 获取ViewModel实例
     */
    public static PhraseViewModel getInstance(Application application) {
        // Double-checked locking: the volatile field lets this unlocked check see only a fully
        // built instance, and the second check inside the lock stops two threads from each
        // building one. The application argument matters only on the call that creates the
        // instance; later calls return the existing one whatever they pass.
        if (instance == null) {
            synchronized (PhraseViewModel.class) {
                if (instance == null) {
                    instance = new PhraseViewModel(application);
                }
            }
        }
        return instance;
    }

    // LiveData对象
    private final MutableLiveData<List<PhraseCategoryBean>> categories = new MutableLiveData<>();
    private final MutableLiveData<PhraseCategoryBean> selectedCategory = new MutableLiveData<>();
    private final MutableLiveData<List<PhraseBean>> phrases = new MutableLiveData<>();
    private final MutableLiveData<PhraseBean> currentChickenSoup = new MutableLiveData<>();
    private final MutableLiveData<PhraseBean> currentJoke = new MutableLiveData<>();
    private final MutableLiveData<PhraseBean> currentHealthTip = new MutableLiveData<>();
    private final MutableLiveData<UserPhraseBean> userPhrase = new MutableLiveData<>();
    private final MutableLiveData<List<PhraseBean>> collectedPhrases = new MutableLiveData<>();
    /**
     * Starts false; each load sets it true when it begins and false when its own work ends, and
     * several loads share this one flag.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    /**
     * Holds the last failure text, prefixed with what was being done; clearError sets it back to
     * null.
     */
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();


    /**
     * 获取分类列表
     */
    public MutableLiveData<List<PhraseCategoryBean>> getCategories() {
        return categories;
    }

    /**
     * 获取选中的分类
     */
    public MutableLiveData<PhraseCategoryBean> getSelectedCategory() {
        return selectedCategory;
    }

    /**
     * 获取名言列表
     */
    public MutableLiveData<List<PhraseBean>> getPhrases() {
        return phrases;
    }

    /**
     * 获取当前心灵鸡汤
     */
    public MutableLiveData<PhraseBean> getCurrentChickenSoup() {
        return currentChickenSoup;
    }

    /**
     * 获取当前笑话
     */
    public MutableLiveData<PhraseBean> getCurrentJoke() {
        return currentJoke;
    }

    /**
     * 获取当前健康提示
     */
    public MutableLiveData<PhraseBean> getCurrentHealthTip() {
        return currentHealthTip;
    }

    /**
     * 获取用户名言
     */
    public MutableLiveData<UserPhraseBean> getUserPhrase() {
        return userPhrase;
    }

    /**
     * 获取收藏的名言列表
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
     * 获取错误消息
     */
    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * 加载分类列表
     */
    public void loadCategories() {
        isLoading.postValue(true);
        
        // Any exception from the fetch, or one thrown inside the thenAccept callback, such as from
        // a null list or from selectCategory, reaches the exceptionally handler below.
        repository.fetchCategoriesFromApi()
                .thenAccept(categoryList -> {
                    categories.postValue(categoryList);
                    // 默认选择第一个分类
                    if (!categoryList.isEmpty()) {
                        // This also starts a phrase load, which sets isLoading to true again
                        // and sets it to false when the phrases have loaded.
                        selectCategory(categoryList.get(0));
                    } else {
                        // With no categories there is no follow-on phrase load to clear the flag,
                        // so it is cleared here.
                        isLoading.postValue(false);
                    }
                })
                .exceptionally(throwable -> {
                    errorMessage.postValue("加载分类失败：" + throwable.getMessage());
                    
                    // 获取失败时发布空分类列表
                    List<PhraseCategoryBean> defaultCategories = new ArrayList<>();
                    // Observers still receive a list on failure, not null.
                    categories.postValue(defaultCategories);
                    isLoading.postValue(false);
                    return null;
                });
    }

    /**
     * 选择分类并加载对应的名言列表
     */
    public void selectCategory(PhraseCategoryBean category) {
        // The selection is published before its phrases load; category must be non-null because
        // getTagid is called on it.
        selectedCategory.postValue(category);
        loadPhrasesByCategory(category.getTagid());
    }

    /**
     * 根据分类ID加载名言列表
     */
    public void loadPhrasesByCategory(int categoryId) {
        isLoading.postValue(true);
        
        repository.fetchPhrasesByCategoryFromApi(categoryId)
                .thenAccept(phraseList -> {
                    // 为每个名言设置收藏状态
                    List<PhraseBean> copiedPhrases = new ArrayList<>();
                    // Each bean is copied into a new instance, and its collected flag is set from
                    // the repository's stored state, so the beans the repository returned are not
                    // changed. For example, if content id 7 is stored as collected, its copy is
                    // flagged collected.
                    for (PhraseBean phrase : phraseList) {
                        // 创建新的PhraseBean实例并复制数据
                        PhraseBean phraseCopy = new PhraseBean();
                        phraseCopy.copyData(phrase);
                        phraseCopy.setCollected(repository.isCollected(phrase.getContentid()));
                        copiedPhrases.add(phraseCopy);
                    }
                    phrases.postValue(copiedPhrases);
                    isLoading.postValue(false);
                })
                .exceptionally(throwable -> {
                    errorMessage.postValue("加载名言失败：" + throwable.getMessage());
                    // Posting an empty list on failure replaces the phrases of the previously
                    // shown category.
                    phrases.postValue(new ArrayList<>());
                    isLoading.postValue(false);
                    return null;
                });
    }

    /**
     * 初始化三种风格的名言数据
     */
    public void initializeTypeData() {
        isLoading.postValue(true);
        
        // loadCurrentTypeData runs only after the cache set-up completes normally; on failure the
        // three current values keep whatever they held.
        repository.initializeTypeDataCache()
                .thenRun(() -> {
                    // 加载当前类型数据
                    loadCurrentTypeData();
                    isLoading.postValue(false);
                })
                .exceptionally(throwable -> {
                    errorMessage.postValue("初始化数据失败：" + throwable.getMessage());
                    isLoading.postValue(false);
                    return null;
                });
    }

    /**
     * 加载当前类型数据
     * 获取心灵鸡汤、笑话、健康提示
     */
    private void loadCurrentTypeData() {
        // The three reads share one try, so an exception skips the later ones: if getRandomJoke
        // throws, the chicken soup is posted but neither the joke nor the health tip is. Catching
        // here also lets the thenRun stage go on to clear isLoading.
        try {
            // 加载心灵鸡汤
            PhraseBean chickenSoup = repository.getRandomChickenSoup();
            currentChickenSoup.postValue(chickenSoup);
            
            // 加载笑话
            PhraseBean joke = repository.getRandomJoke();
            currentJoke.postValue(joke);
            
            // 加载健康提示
            PhraseBean healthTip = repository.getRandomHealthTip();
            currentHealthTip.postValue(healthTip);
        } catch (Exception e) {
            errorMessage.postValue("加载数据失败：" + e.getMessage());
        }
    }

    /**
     * 刷新心灵鸡汤
     */
    public void refreshChickenSoup() {
        // The repository read runs on the pool, off the caller's thread; on failure only an error
        // is posted and the current value stays.
        executorService.execute(() -> {
            try {
                PhraseBean newChickenSoup = repository.getRandomChickenSoup();
                currentChickenSoup.postValue(newChickenSoup);
            } catch (Exception e) {
                errorMessage.postValue("刷新心灵鸡汤失败：" + e.getMessage());
            }
        });
    }

    /**
     * 刷新笑话
     */
    public void refreshJoke() {
        executorService.execute(() -> {
            try {
                PhraseBean newJoke = repository.getRandomJoke();
                currentJoke.postValue(newJoke);
            } catch (Exception e) {
                errorMessage.postValue("刷新笑话失败：" + e.getMessage());
            }
        });
    }

    /**
     * 刷新健康提示
     */
    public void refreshHealthTip() {
        executorService.execute(() -> {
            try {
                PhraseBean newHealthTip = repository.getRandomHealthTip();
                currentHealthTip.postValue(newHealthTip);
            } catch (Exception e) {
                errorMessage.postValue("刷新健康提示失败：" + e.getMessage());
            }
        });
    }

    /**
     * 加载用户名言
     */
    public void loadUserPhrase() {
        // Whatever the repository returns is posted as is.
        executorService.execute(() -> {
            try {
                UserPhraseBean userPhraseBean = repository.getUserPhrase();
                userPhrase.postValue(userPhraseBean);
            } catch (Exception e) {
                errorMessage.postValue("加载用户名言失败：" + e.getMessage());
            }
        });
    }

    /**
     * 保存我的名言
     */
    public void saveMyPhrase(String phraseText) {
        executorService.execute(() -> {
            try {
                // The reload is queued only after the save returns, so it reads the saved text; if
                // the save throws, no reload happens.
                repository.saveUserPhrase(phraseText);
                // 重新加载用户名言
                loadUserPhrase();
            } catch (Exception e) {
                errorMessage.postValue("保存用户名言失败：" + e.getMessage());
            }
        });
    }

    /**
     * 加载收藏的名言列表
     */
    public void loadCollectedPhrases() {
        executorService.execute(() -> {
            try {
                List<PhraseBean> collected = repository.getCollectedPhrases();
                collectedPhrases.postValue(collected);
            } catch (Exception e) {
                errorMessage.postValue("加载收藏失败：" + e.getMessage());
            }
        });
    }

    /**
     * 收藏/取消收藏名言
     */
    public void toggleCollection(PhraseBean phrase, Integer categoryId) {
        executorService.execute(() -> {
            try {
                // The add or remove choice comes from the stored collection state, checked and
                // changed under one lock. The reload below then recomputes the flags.
                synchronized (this) {
                    // The check and the change happen under one lock, so two quick toggles on an
                    // uncollected phrase take turns: the first adds it and the second sees it
                    // stored and removes it.
                    if (repository.isCollected(phrase.getContentid())) {
                        repository.removeFromCollection(phrase.getContentid());
                    } else {
                        repository.addToCollection(phrase);
                    }
                }
                
                // 如果未传入categoryId，使用当前选中的分类
                Integer targetCategoryId = categoryId;
                // getValue returns the value last applied on the main thread, so a selection
                // posted moments ago may not be seen yet; with no selection at all, the phrase
                // list is not reloaded.
                if (targetCategoryId == null && selectedCategory.getValue() != null) {
                    targetCategoryId = selectedCategory.getValue().getTagid();
                }
                
                // 重新加载名言列表
                if (targetCategoryId != null) {
                    // This starts another asynchronous fetch, and the fresh copies carry the
                    // updated flags.
                    loadPhrasesByCategory(targetCategoryId);
                }
                
                // 重新加载收藏列表
                loadCollectedPhrases();
            } catch (Exception e) {
                errorMessage.postValue("操作失败：" + e.getMessage());
            }
        });
    }

    /**
     * 收藏/取消收藏名言（使用当前选中的分类）
     */
    public void toggleCollection(PhraseBean phrase) {
        // Passing null makes the toggle fall back to the selected category.
        toggleCollection(phrase, null);
    }

    /**
     * 清除错误消息
     */
    public void clearError() {
        // Observers receive null here, meaning no error.
        errorMessage.postValue(null);
    }

    /**
     * 刷新所有数据
     */
    public void refresh() {
        // Runs the same four loads as the constructor; on a live instance each shown value is
        // replaced as its load completes.
        loadCategories();
        initializeTypeData();
        loadUserPhrase();
        loadCollectedPhrases();
    }

    /**
     * 清理资源
     */
    public void destroy() {
        // The singleton instance is cleared after shutdown, so the next getInstance call builds a
        // fresh one with a new executor.
        if (executorService != null && !executorService.isShutdown()) {
            // shutdown lets already queued tasks finish, but after it the executor rejects tasks
            // that later calls on this instance try to submit.
            executorService.shutdown();
        }
        synchronized (PhraseViewModel.class) {
            // The identity check keeps a destroy on an older instance from clearing a newer
            // instance.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
