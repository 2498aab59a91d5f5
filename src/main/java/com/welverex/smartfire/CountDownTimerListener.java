/*
 * Declares one no-argument callback, onChange, for listeners to implement.
 */
package com.welverex.smartfire;

// 计时器改变响应接口
public interface CountDownTimerListener {
    void onChange();
}
