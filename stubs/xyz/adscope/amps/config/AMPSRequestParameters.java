// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.config;

public class AMPSRequestParameters {
    private final String spaceId;
    private final int adCount;

    private AMPSRequestParameters(Builder b) {
        spaceId = b.spaceId;
        adCount = b.adCount;
    }

    public String getSpaceId() { return spaceId; }
    public int getAdCount() { return adCount; }

    public static class Builder {
        private String spaceId;
        private int adCount = 1;

        public Builder setSpaceId(String spaceId) { this.spaceId = spaceId; return this; }
        public Builder setTimeOut(int timeOut) { return this; }
        public Builder setWidth(int width) { return this; }
        public Builder setHeight(int height) { return this; }
        public Builder setAdCount(int adCount) { this.adCount = adCount; return this; }

        public AMPSRequestParameters build() {
            return new AMPSRequestParameters(this);
        }
    }
}
