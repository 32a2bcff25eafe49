/*
 * Records MP4 video from the camera that CameraSetting opened, with MediaRecorder. startRecording
 * stops the preview and unlocks the camera, configures a new recorder, then prepares and starts
 * it. A recording ends either through stopRecord or on its own at the 10-second limit. On both
 * paths the recorder is released and the preview restarts, and the automatic path also notifies
 * the RecordFinish listener. isRecording and CameraSetting.isPreviewing are the state shared with
 * the activity and CameraSetting.
 */
package com.fensavio.mqj.libs.vedio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * 录像工具
 */
public class RecordingVedioUtil {
    private Context context;
    private MediaRecorder recorder;
    private SurfaceHolder myHolder;// 控制SurfaceView的
    private CameraSetting cameraSetting;
    private Camera camera;
    /**
     * Set true only after recorder.start succeeds. The activity reads it to decide between start
     * and stop.
     */
    public boolean isRecording;
    /**
     * Selects 640x480 with the higher bit rate when the camera lists video sizes, and 320x240 with
     * the lower one otherwise.
     */
    public boolean HasVedioParam;

    /**
     * 构造器
     *
     * @param context        c
     * @param myHolder       h
     * @param cameraSetting  c
     */
    public RecordingVedioUtil(Context context, SurfaceHolder myHolder, CameraSetting cameraSetting) {
        this.context = context;
        this.myHolder = myHolder;
        this.cameraSetting = cameraSetting;
        // The camera must already be open, because its parameters are read right away.
        camera = cameraSetting.getCamera();

        if (camera.getParameters().getSupportedVideoSizes() != null) {
            HasVedioParam = true;
        } else {
            HasVedioParam = false;
        }
    }

    /**
     * 初始化录像
     *
     */
    @SuppressLint("NewApi")
    private void initRecorder(int orientation, String mp4Path) {
        // The camera must be stopped and unlocked before MediaRecorder.setCamera can use it.
        // Clearing isPreviewing tells CameraSetting and stopRecord that preview is off.
        if (cameraSetting.isPreviewing) {
            if (camera != null) {
                camera.stopPreview();
                camera.unlock();
            }
            cameraSetting.isPreviewing = false;
        }

        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        File file = new File(mp4Path);
        try {
            // If creating the file fails, the error is only printed and setup continues.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            System.out.println("create video file faild !");
            e.printStackTrace();
        }
        // 设置视频路径
        recorder.setOutputFile(mp4Path);
        // MediaRecorder needs the sources set before the output format, and the format before the
        // encoders, bit rates and size.
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 视频源
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 音频源
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 视频输出格式

        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 视频格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 音频格式
        if (HasVedioParam) {
            recorder.setVideoEncodingBitRate(796917);// 视频码率
        } else {
            recorder.setVideoEncodingBitRate(104857);// 视频码率
        }
        // Evaluates to 1,411,200 bits per second.
        recorder.setAudioEncodingBitRate(44100 * 2 * 16);

        recorder.setOrientationHint(90);

        if (HasVedioParam) {
            recorder.setVideoSize(640, 480);
        } else {
            recorder.setVideoSize(320, 240);
        }

        // 10 * 1000 = 10000 ms. Reaching it raises MEDIA_RECORDER_INFO_MAX_DURATION_REACHED below.
        recorder.setMaxDuration(10 * 1000);//最长录制10秒
        recorder.setPreviewDisplay(myHolder.getSurface());
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // The recorder is stopped, released and set to null, so a later stopRecord skips
                // it. Preview then restarts and the listener is notified, which in the activity
                // returns the path and finishes.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    // 停止录像
                    Toast.makeText(context, "达到最大时间,录制结束!", Toast.LENGTH_LONG).show();
                    if (recorder != null) {
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                        try {
                            camera.startPreview();
                            cameraSetting.isPreviewing = true;
                        } catch (Exception ex) {
                            System.out.println("error message: " + ex.getMessage());
                        }
                        if (mRecordFinish != null) {
                            mRecordFinish.recordFinish();
                        }
                    }
                }
                System.out.println("--------------------------");
            }
        });
    }

    public RecordFinish mRecordFinish;

    /**
     * 录像完毕回调
     *
     * @param mRecordFinish 监听
     */
    public void setRecordFinish(RecordFinish mRecordFinish) {
        this.mRecordFinish = mRecordFinish;
    }

    /**
     * 开始录像
     *
     * @param mp4Path 路径
     */
    public void startRecording(int orientation, String mp4Path) {
        // Any failure in setup, prepare or start releases the partly built recorder, leaves
        // isRecording false and tries to restart the preview.
        try {
            initRecorder(orientation, mp4Path);
            // 准备录像
            recorder.prepare();
            // 开始录像
            recorder.start();
            isRecording = true;
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            isRecording = false;
            try {
                camera.startPreview();
                cameraSetting.isPreviewing = true;
            } catch (Exception ex) {
                System.out.println("error message: " + ex.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        // recorder is already null after the max-duration path. Even then isRecording is cleared
        // and preview is restarted.
        if (recorder != null) {
            // 停止录像；刚开始就停止时没有有效画面，stop会抛出异常
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // 释放资源
            recorder.release();
            recorder = null;
        }
        isRecording = false;
        try {
            camera.startPreview();
            cameraSetting.isPreviewing = true;
        } catch (Exception ex) {
            System.out.println("error message: " + ex.getMessage());
        }
    }

}
