// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.config.model;

public class AMPSLocation {

    public void setLatitude(double latitude) {
    }

    public void setLongitude(double longitude) {
    }
}
