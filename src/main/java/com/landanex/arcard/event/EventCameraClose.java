/*
 * Marker event with no fields; receivers act on its type alone.
 */
package com.landanex.arcard.event;

/**
 * 传播关闭启动摄像头
 */

public class EventCameraClose {

    public EventCameraClose() {
    }
}
