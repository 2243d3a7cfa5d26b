/*
 * Carries one captured face image string in a public mutable field, set at construction.
 */
package com.torderix.metro.lyfacesdk.event;

/**
 * 刷脸采集完成：content 为采集到的人脸图片（Base64）。
 */
public class FaceInfoEvent {

    public String content;

    public FaceInfoEvent(String content) {
        this.content = content;
    }
}
