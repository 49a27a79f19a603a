/*
 * Sugar ORM record for one prebuilt video. Title, speaker, length, image and url are only read,
 * while time, step and repeated have setters because they hold the viewing progress that save()
 * writes back.
 */
package com.lannelia.pleo.Models;

import com.orm.SugarRecord;

/**
 * A stored video, one row of the VIDEO table that ships prebuilt in assets/pleo.db. length and
 * time are in ms: time is the start of the current piece; step (1 to 3) and repeated count the
 * progress within that piece.
 */
public class Video extends SugarRecord {
    private String title;
    private String speaker;
    private long length;
    private long time;
    private String image;
    private String url;
    private int step;
    private int repeated;

    /**
     * Sugar builds records through this no-argument constructor when it reads rows.
     */
    public Video() {
    }

    public String getTitle() {
        return title;
    }

    public String getSpeaker() {
        return speaker;
    }

    public long getLength() {
        return length;
    }

    public long getTime() {
        return time;
    }

    /**
     * DescriptionActivity snaps it back to the start of its piece and saves it.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getRepeated() {
        return repeated;
    }

    public void setRepeated(int repeated) {
        this.repeated = repeated;
    }
}
