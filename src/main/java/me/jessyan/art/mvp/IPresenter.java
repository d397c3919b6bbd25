package me.jessyan.art.mvp;

/**
 * A presenter of the MVP framework.
 */
public interface IPresenter {

    void onDestroy();
}
