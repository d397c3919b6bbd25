/*
 * Prepares a quiz card of type "10" from per-slot config and the ad's quiz data. When quiz mode is
 * enabled and the ad carries a quiz, the title and both answers come from that JSON. Otherwise
 * there is no title, the ad title becomes the right answer, and the wrong answer is a random pick
 * from a stored list of decoy titles. If that list is empty, a configured list is used, and
 * failing that a fixed default. Picking a decoy also rewrites the stored list without the right
 * answer.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import android.text.TextUtils;

import com.elravo.adn.huichuan.view.rewardvideo.CardClickListener;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoParams;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.util.SpStorage;

import java.util.Random;

import org.json.JSONObject;

public class QuizCardBean extends BaseCardBean {
    private static final String TAG = "HCRewardVideoQuizCardBean";
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public String rightAnswer;
    public long startTime;
    public long duration;
    public int tag;
    public int jumpTime;
    public long engageTime;
    public int cutTime;
    public int cutPageTime;
    public String title;
    public String wrongAnswer;
    public int longTextMode;
    public String[] answerTitles;

    public QuizCardBean(RewardVideoParams params, CardClickListener clickListener) {
        super(params, clickListener);
    }

    @Override
    protected void initData(RewardVideoParams params, CardClickListener clickListener) {
        // Set before super.initData so the mode is 1 even when config is null and the block below
        // is skipped.
        longTextMode = 1;
        super.initData(params, clickListener);
        if (params.getConfig() != null) {
            // startTime, duration and engageTime are converted to milliseconds (defaults 6000,
            // 5000 and 30000). jumpTime, cutTime, cutPageTime and longTextMode stay raw (defaults
            // 2, 10, 5 and 1).
            this.startTime = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_quizstarttime", 6)) * 1000;
            this.duration = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_quizduration", 5)) * 1000;
            this.jumpTime = params.getConfig().getInt(params.getSlotKey(), "noah_hc_quizjump", 2);
            this.engageTime = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_quizengagetime", 30)) * 1000;
            this.cutTime = params.getConfig().getInt(params.getSlotKey(), "noah_hc_quicuttime", 10);
            this.cutPageTime = params.getConfig().getInt(params.getSlotKey(), "noah_hc_quicuttimepagetiem", 5);
            this.longTextMode = params.getConfig().getInt(params.getSlotKey(), "noah_hc_longtextcont", 1);
            JSONObject quizJson = this.adData.getQuizData();
            this.title = parseTitle(quizJson);
            this.rightAnswer = parseCorrectAnswer(quizJson);
            // The wrong answer is parsed last because its fallback path removes rightAnswer from
            // the stored list, so rightAnswer must already be set.
            this.wrongAnswer = parseWrongAnswer(quizJson);
        }
    }

    private String parseTitle(JSONObject json) {
        if (!canShowQuiz() || json == null) {
            return null;
        }
        return json.optString("title");
    }

    private String parseCorrectAnswer(JSONObject json) {
        if (!canShowQuiz() || json == null) {
            return this.adData.getTitle();
        }
        return json.optString("correct_answer");
    }

    private String parseWrongAnswer(JSONObject json) {
        String answer;
        if (!canShowQuiz() || json == null) {
            try {
                // If both storage and config give nothing, titleList is null and split throws; the
                // catch turns that into the default answer.
                String titleList = SpStorage.getInstance().getRewardTitleList();
                if (TextUtils.isEmpty(titleList) && this.videoParams.getConfig() != null) {
                    titleList = this.videoParams.getConfig().getString(this.videoParams.getSlotKey(), "noah_hc_reward_title_list", "你猜哈,选我就对了,1+1=3,不懂就选最长答案,让我想想");
                }
                // split drops trailing empty strings, so the trailing comma that removeUsedAnswer
                // saves produces no empty entry.
                String[] titles = titleList.split(",");
                this.answerTitles = titles;
                if (titles.length > 0) {
                    answer = titles[new Random().nextInt(this.answerTitles.length)];
                } else {
                    answer = null;
                }
            } catch (Exception e) {
                NHLogger.sendException(e);
                answer = null;
            }
            // Also covers an empty entry being picked, for example one produced by a leading
            // comma.
            if (TextUtils.isEmpty(answer)) {
                answer = "不懂就选最长答案";
            }
            removeUsedAnswer(this.rightAnswer);
            return answer;
        }
        return json.optString("wrong_answer");
    }

    public boolean shouldShowLongText(int length) {
        // Example: length 11 with longTextMode 2 gives true; length 10, or mode 1, gives false.
        return length > 10 && this.longTextMode == 2;
    }

    private void removeUsedAnswer(String answer) {
        // A null answer, or one longer than 10 characters, leaves the stored list unchanged.
        if (answer != null && answer.length() <= 10) {
            String[] titles = this.answerTitles;
            if (titles != null && titles.length != 0) {
                StringBuilder sb = new StringBuilder();
                // Only the first five entries are examined. Example: titles A,B,C,D,E,F with right
                // answer C saves "A,B,D,E,". If every examined entry equals the answer, an empty
                // string is saved, and the next read falls back to the config list.
                for (int i = 0; i < 5 && i < this.answerTitles.length; i++) {
                    if (!this.answerTitles[i].equals(answer)) {
                        sb.append(this.answerTitles[i]);
                        sb.append(",");
                    }
                }
                RunLog.d(TAG, "updateTitleList: " + sb);
                SpStorage.getInstance().saveRewardTitleList(sb.toString());
            }
        }
    }

    private boolean canShowQuiz() {
        // Requires both the request-level quiz switch and quiz content on the ad.
        return this.videoParams.isQuizEnabled() && this.adData.hasQuiz();
    }

    @Override
    protected String getCardType() {
        return "10";
    }
}
