/*
 * Request holder for a genre id and a long play time, with public fields and matching getters and
 * setters.
 */
package com.obvanix.Alarm.service;

public class GetContentReq {

    public int genreId;
    public long playTime;

    public int getGenreId() {
        return genreId;
    }

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }

    public long getPlayTime() {
        return playTime;
    }
    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

}
