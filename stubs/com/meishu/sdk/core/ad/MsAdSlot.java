// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad;

public class MsAdSlot {
    private final Builder b;

    private MsAdSlot(Builder builder) {
        b = builder;
    }

    public String getPid() { return b.pid; }
    public int getFetchCount() { return b.fetchCount; }

    public static class Builder {
        private String pid;
        private int fetchCount = 1;

        public Builder setPid(String pid) { this.pid = pid; return this; }
        public Builder setFetchCount(int fetchCount) { this.fetchCount = fetchCount; return this; }
        public Builder setIsHideSkipBtn(boolean hideSkip) { return this; }
        public Builder setIsClickToClose(boolean clickToClose) { return this; }
        public Builder setWidth(int width) { return this; }
        public Builder setHeight(int height) { return this; }

        public MsAdSlot build() {
            return new MsAdSlot(this);
        }
    }
}
