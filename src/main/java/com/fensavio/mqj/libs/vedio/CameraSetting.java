/*
 * Opens camera 0 on first use, chooses a picture size, applies fixed JPEG, preview-size, rotation
 * and autofocus settings, and starts preview on the given SurfaceHolder. initCamera can be called
 * again while the camera is open, and then it reapplies the same settings without reopening.
 * isPreviewing is public state shared with RecordingVedioUtil, which clears it when it hands the
 * camera to the recorder and sets it when preview restarts. releaseCamera frees the camera, so the
 * next initCamera opens it anew.
 */
package com.fensavio.mqj.libs.vedio;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 配置相机参数
 */
public class CameraSetting {
    private SurfaceHolder myHolder;
    private Camera camera;
    private int cameraType = 0;
    /**
     * Chosen once when the camera is opened, then reused by every later initCamera call on the
     * same camera.
     */
    private Camera.Size pictureSize;

    public boolean isPreviewing = false;

    public CameraSetting(SurfaceHolder myHolder) {
        this.myHolder = myHolder;
    }

    /**
     * 初始化相机方法
     *
     * @throws IOException e
     */
    @SuppressLint("NewApi")
    public void initCamera() throws IOException {
        // Preview is stopped before the parameters are changed and preview is restarted below.
        if (isPreviewing) {
            camera.stopPreview();
        }
        if (camera == null) {
            camera = Camera.open(0);
            Camera.Parameters ps = camera.getParameters();
            List<Camera.Size> sizes = ps.getSupportedPictureSizes();
            // Prefers 1280x720 and otherwise falls back to the first listed size: for [1920x1080,
            // 1280x720] it picks 1280x720, and for [1920x1080, 640x480] it reaches the last index
            // and takes 1920x1080. An empty list leaves pictureSize null, and the null check below
            // then skips setPictureSize.
            for (int i = 0; i < sizes.size(); i++) {
                Camera.Size size = sizes.get(i);
                if (size.width == 1280 && size.height == 720) {
                    pictureSize = size;
                    break;
                } else if (i == sizes.size() - 1) {
                    pictureSize = sizes.get(0);
                    break;
                }
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);// 图片格式
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            parameters.setPreviewSize(640, 480);// 小视频影像尺寸
            // setRotation rotates the saved JPEG, while setDisplayOrientation rotates only what
            // the SurfaceView shows, so both use 90.
            parameters.setRotation(90);
            camera.setDisplayOrientation(90);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(myHolder);// 通过surfaceview显示取景画面
            // A failed preview start is only logged; focus and isPreviewing follow a started one.
            try {
                camera.startPreview();
                camera.autoFocus(null);
                isPreviewing = true;
            } catch (Exception ex) {
                System.out.println("error message: " + ex.getMessage());
            }
        } else {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);//图片格式
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }

            parameters.setPreviewSize(640, 480);//小视频影像尺寸
            parameters.setRotation(90);
            camera.setDisplayOrientation(90);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(myHolder);//通过surfaceview显示取景画面
            try {
                camera.startPreview();
                camera.autoFocus(null);
                isPreviewing = true;
            } catch (Exception ex) {
                System.out.println("error message: " + ex.getMessage());
            }
        }
        cameraType = 0;
    }

    /**
     * 获取Camera
     *
     * @return 相机
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * 关闭相机
     */
    public void releaseCamera() {
        // Setting camera to null makes the next initCamera open the camera again. Without the null
        // check, repeated calls do nothing.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            isPreviewing = false;
        }
        System.gc();
    }

}
