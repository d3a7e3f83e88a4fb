/*
 * Holds one genre's id, name, cover image URLs, update strategy text and update time, each with a
 * getter and setter.
 */
package com.obvanix.Alarm.service;

import java.util.List;

public class getAllGenresResp {
    /**
     * While this is null, JsonUtils.makeJsonObjectSingle gets null from makeJsonArray and writes
     * no coverUrls key.
     */
    public List<String> coverUrls;
    public int genreId;
    public String genreName;
    public String updateStrategy;
    /**
     * Because this is a long, JsonUtils.parseRespInfo reads it with getLong, while the int genreId
     * goes through getInt.
     */
    public long updateTime;

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }
    public int getGenreId() {
        return genreId;
    }

    public void setUpdateStrategy(String updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public String getUpdateStrategy() {
        return updateStrategy;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }
    public String getGenreName() {
        return genreName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    public long getUpdateTime() {
        return updateTime;
    }

    public List<String> getCoverUrls() {
        return coverUrls;
    }

    public void setCoverUrls(List<String> coverUrls) {
        this.coverUrls = coverUrls;
    }
}
