/*
 * Plain data holder for a face reply, keeping the status and opening time as strings, with getters
 * and setters named after the snake_case fields.
 */
package com.torderix.metro.lyfacesdk.api.entity;

public class FaceQueryInfo {
    /**
     * 人脸识别信息状态
     */
    private String face_status;

    /**
     * 人脸识别开通时间
     */
    private String face_open_time;

    public String getFace_status() {
        return face_status;
    }

    public void setFace_status(String face_status) {
        this.face_status = face_status;
    }

    public String getFace_open_time() {
        return face_open_time;
    }

    public void setFace_open_time(String face_open_time) {
        this.face_open_time = face_open_time;
    }
}
