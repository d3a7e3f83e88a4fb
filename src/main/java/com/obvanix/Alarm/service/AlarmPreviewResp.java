/*
 * Pairs one genre record with its content record for a single preview entry, plus selection and
 * voice-playback flags that both start false.
 */
package com.obvanix.Alarm.service;

public class AlarmPreviewResp {


    public getAllGenresResp genreInfo;
    public GetContentResp contentInfo;

    public boolean isSelect = false;
    public boolean isVoicePlay = false;

    public void setGenreInfo(getAllGenresResp genreInfo) {
        this.genreInfo = genreInfo;
    }

    public getAllGenresResp getGenreInfo() {
        return genreInfo;
    }
    public void setContentInfo(GetContentResp contentInfo) {
        this.contentInfo = contentInfo;
    }
    public GetContentResp getContentResp() {
        return contentInfo;
    }


}
