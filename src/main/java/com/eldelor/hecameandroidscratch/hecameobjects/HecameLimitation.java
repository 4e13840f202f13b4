/*
 * Mutable holder for three int counters and an update time, with plain getters and setters that
 * store whatever they are given; the counters start at zero and the time at null.
 */
package com.eldelor.hecameandroidscratch.hecameobjects;

public class HecameLimitation {

    private int heCount;
    private int caCount;
    private int meCount;
    /**
     * Kept as a String; nothing here parses or checks its format.
     */
    private String timeUpdated;

    public String getTimeUpdated() {
        return timeUpdated;
    }

    public void setTimeUpdated(String timeUpdated) {
        this.timeUpdated = timeUpdated;
    }

    public int getHeCount() {
        return heCount;
    }

    public void setHeCount(int heCount) {
        this.heCount = heCount;
    }

    public int getCaCount() {
        return caCount;
    }

    public void setCaCount(int caCount) {
        this.caCount = caCount;
    }

    public int getMeCount() {
        return meCount;
    }

    public void setMeCount(int meCount) {
        this.meCount = meCount;
    }
}
