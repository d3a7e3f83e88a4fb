package com.obvanix.Alarm.service;

/**
 * The server's answer to getContent: where the genre's audio for one play time is.
 */
public class GetContentResp {

    public String contentUrl;

    public String getContentUrl() {
        return contentUrl;
    }
}
