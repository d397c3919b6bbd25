// Stand-in for the KS (Kuaishou ad network) SDK's ad request.
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    private final Builder b;

    private KsScene(Builder b) {
        this.b = b;
    }

    public long getPosId() {
        return b.posId;
    }

    public int getAdNum() {
        return b.adNum;
    }

    public Map<String, String> getRewardCallbackExtraData() {
        return b.rewardCallbackExtraData;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private Map<String, String> rewardCallbackExtraData;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        /**
         * Orientation, width and height are ignored in this stub; the SDK's builder keeps them for
         * the ad request.
         */
        public Builder screenOrientation(int orientation) {
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> data) {
            rewardCallbackExtraData = data;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
