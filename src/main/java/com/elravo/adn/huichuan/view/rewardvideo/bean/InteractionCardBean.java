/*
 * Data holder for card type "11". It adds timing, display texts, a clickable flag and a quiz
 * callback to the base card, but reads no config itself, so its fields keep Java defaults (0,
 * null, false) until they are set.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import android.view.View;

import com.elravo.adn.huichuan.view.rewardvideo.CardClickListener;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoParams;
import com.elravo.adn.huichuan.view.rewardvideo.view.LogUploadTask;

public class InteractionCardBean extends BaseCardBean {
    public long startTime;
    public long duration;
    public QuizCallback quizCard;
    public int viewTime;
    public String leftText;
    public String rightText;
    public String primaryText;
    public String secondaryText;
    public String tertiaryText;
    public boolean isClickable;

    /**
     * Callback for quiz answers. onItemClick receives the chosen index and view, plus a flag for
     * deferring the upload; onQuizResult receives an upload task and whether the answer was right.
     */
    public interface QuizCallback {
        void onItemClick(int index, View view, boolean delayUpload);

        void onQuizResult(LogUploadTask internalAd, boolean correct);
    }

    public InteractionCardBean(RewardVideoParams rewardVideoAdRequest, CardClickListener cardClickListener) {
        super(rewardVideoAdRequest, cardClickListener);
    }

    @Override
    protected String getCardType() {
        return "11";
    }
}
