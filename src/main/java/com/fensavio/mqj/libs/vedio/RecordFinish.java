/*
 * Callback RecordingVedioUtil invokes when recording stops at its maximum duration.
 */
package com.fensavio.mqj.libs.vedio;

public interface RecordFinish {

    /**
     * 自动停止录像监听
     */
    public void recordFinish();
}
