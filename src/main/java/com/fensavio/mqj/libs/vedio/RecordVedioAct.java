/*
 * Activity that takes a photo or records a video into a camera preview, chosen by the "type"
 * intent extra. CameraSetting opens the camera when the surface is created, and only then is
 * RecordingVedioUtil built. Before that, camera and recordingVedioUtil are null and the click
 * handlers check for this. Each outcome hands back a file path as the "path" extra with RESULT_OK
 * and finishes. An accelerometer listener keeps tempAngle up to date, and startRecord copies it
 * into mAngle. stopRecordHandler delays a stop by two seconds, and timeHandler drives a 10-second
 * countdown that matches the recorder's maximum duration.
 */
package com.fensavio.mqj.libs.vedio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.DiskManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录像界面
 */

@SuppressLint("HandlerLeak")
public class RecordVedioAct extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback, RecordFinish {

    private SurfaceView camera_surface;
    private Button btn_start_recording;

    private RecordingVedioUtil recordingVedioUtil;
    private CameraSetting cameraSetting;

    private SurfaceHolder myHolder;// 控制SurfaceView的
    /**
     * Copied from cameraSetting in surfaceCreated and left null if opening failed.
     */
    private Camera camera;

    private int type = 1;//1 拍照 2摄像

    /**
     * The Timer thread writes this and handler reads it on the main thread.
     */
    private int start_time = 0;
    /**
     * A dominant x or y reading must pass ±tMax before the orientation changes.
     */
    float tMax = 1;
    private Timer timer;
    // 0 为正屏 顺时针 90度为1 180度为2 270度为3
    private int mAngle = 0;
    /**
     * Latest orientation from the sensor. It only becomes mAngle when a recording starts.
     */
    private int tempAngle = 0;
    public String mVideoPath;
    public String mPhotoPath;
    private ImageView record_act_back;
    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String hMinute = null;
            String sSecond = null;
            // Splits start_time into minutes and seconds and pads values under 10 with a zero: 75
            // gives "01" and "15".
            int hour_sum = start_time / 60;
            if (hour_sum < 10) {
                hMinute = "0" + hour_sum;
            } else {
                hMinute = String.valueOf(hMinute);
            }
            int s_sum = start_time % 60;

            if (s_sum < 10) {
                sSecond = "0" + s_sum;
            } else {
                sSecond = String.valueOf(s_sum);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();

        // type is read after the listeners are set, which works because the button handler reads
        // it at click time. The default 1 means photo. Any value other than 1 shows the video
        // icon, but clicks act only on 1 and 2.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            btn_start_recording.setBackgroundResource(R.drawable.recording_act_photo_start);
            Log.e("RECORD", "拍照模式");
        } else {
            btn_start_recording.setBackgroundResource(R.drawable.recording_act_vedio_start);
            Log.e("RECORD", "摄像模式");
        }
    }

    protected void loadViewLayout() {
        setContentView(R.layout.record_vedio_act);
    }

    protected void findViewById() {
        camera_surface = (SurfaceView) findViewById(R.id.camera_preview);
        btn_start_recording = (Button) findViewById(R.id.btn_start_recording);

        record_act_back = (ImageView) findViewById(R.id.record_act_back);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText("" + count);
        // mManager and mSensor must be set before setListener registers the sensor, so onCreate
        // calls findViewById first.
        mManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * 开始录制视频
     */
    private void startRecord() {

        //视频录像完毕监听
        recordingVedioUtil.setRecordFinish(RecordVedioAct.this);
        // Each recording gets a fresh path, which doStopRecord or recordFinish returns.
        mVideoPath = DiskManager.getVideoPath();

        // Because the orientation is captured once, tilting the device during recording does not
        // change mAngle.
        mAngle = tempAngle;

        Log.e("录像", "开始录像，本次录像方向：" + mAngle);

        recordingVedioUtil.startRecording(mAngle, mVideoPath);

        btn_start_recording.setBackgroundResource(R.drawable.recording_act_vedio_stop);
        start_time = 0;
        // With a start delay of 0 the first tick runs at once, so start_time reaches 1 straight
        // away and then rises by one each second.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                start_time += 1;
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);

        //显示倒计时
        tv_time.setVisibility(View.VISIBLE);
        // Counts down from 10: "9" appears after 1 s and "0" after 10 s. At 11 s count is -1 and
        // the label is hidden.
        timeHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * isRecording stays true until doStopRecord runs two seconds later; a stop already queued is
     * not queued again.
     */
    private void stopRecord() {
        //延迟两秒在执行结束录制操作
        if (!stopRecordHandler.hasMessages(0)) {
            stopRecordHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * Cancelling the timer stops the per-second tick that startRecord began. The path is then
     * returned and the activity finishes.
     */
    public void doStopRecord() {
        Log.e("录像", "结束录像，本次录像方向：" + mAngle);

        mAngle = 0;
        recordingVedioUtil.stopRecord();
        btn_start_recording.setBackgroundResource(R.drawable.recording_act_vedio_start);
        timer.cancel();

        Intent intent = new Intent();
        intent.putExtra("path", mVideoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called from the recorder's max-duration listener after the recorder has already stopped and
     * been released, so only the result is returned.
     */
    @Override
    public void recordFinish() {
        Intent intent = new Intent();
        intent.putExtra("path", mVideoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void setListener() {
        // The sensor is unregistered in onDestroy.
        mManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);

        btn_start_recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        // The last takePicture argument is the JPEG callback, so onPictureTaken
                        // receives JPEG bytes. The shutter sound player is created once and reused
                        // for later shots.
                        if (camera != null) {
                            camera.takePicture(null, null, null, RecordVedioAct.this);
                            if (player == null) {
                                player = MediaPlayer.create(RecordVedioAct.this, R.raw.photo_shoot);
                            }
                            try {
                                player.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2:
                        // recordingVedioUtil stays null until surfaceCreated succeeds, so a click
                        // before that does nothing. Otherwise isRecording toggles between starting
                        // and the delayed stop.
                        if (recordingVedioUtil == null) {
                            return;
                        }
                        if (recordingVedioUtil.isRecording) {
                            stopRecord();
                        } else {
                            startRecord();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        camera_surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview refocuses, and the result is only printed.
                if (camera != null) {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                System.out.println("聚焦成功 !");
                            } else {
                                System.out.println("聚焦失败 !");
                            }
                        }
                    });
                }
            }
        });

        record_act_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The condition reduces to "no recorder, or not recording", so the back icon is
                // ignored during a recording.
                if (recordingVedioUtil == null || (recordingVedioUtil != null && !recordingVedioUtil.isRecording)) {
                    finish();
                }
            }
        });
    }

    protected void processLogic() {
        // cameraSetting is created here, before the surface exists, so surfaceCreated can call it.
        myHolder = camera_surface.getHolder();
        myHolder.addCallback(this);
        cameraSetting = new CameraSetting(myHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Order matters: the RecordingVedioUtil constructor reads the camera's parameters, so
            // the camera must be open first. On IOException the camera is released and
            // recordingVedioUtil stays null.
            cameraSetting.initCamera();
            camera = cameraSetting.getCamera();
            recordingVedioUtil = new RecordingVedioUtil(this, myHolder, cameraSetting);
        } catch (IOException e) {
            cameraSetting.releaseCamera();
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here. The camera stays open until onDestroy releases it.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recordingVedioUtil != null && recordingVedioUtil.isRecording) {
            stopRecord();
        }
        // Leaving the screen always finishes it; onDestroy then stops a running recording at once.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity. If onDestroy runs before the queued stop
        // fires, it removes that stop and stops directly.
        super.onBackPressed();
        if (recordingVedioUtil != null && recordingVedioUtil.isRecording) {
            stopRecord();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running recording stops now, before the camera is released.
        if (recordingVedioUtil != null && recordingVedioUtil.isRecording) {
            // Dropping the pending delayed stop keeps doStopRecord from running a second time
            // after this direct call.
            stopRecordHandler.removeMessages(0);
            doStopRecord();
        }

        mManager.unregisterListener(mListener);
        cameraSetting.releaseCamera();
    }


    //控制拍照声音播放
    private MediaPlayer player;

    //拍照成功后回调
    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        try {
            // Null or empty bytes skip decoding and go straight to writing.
            if (bytes != null && bytes.length > 0) {
                Bitmap bitmap = Bytes2Bitmap(bytes);
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();

                Log.e("DATA", "前：高：" + height + " 宽：" + width);
                // Landscape shots are turned upright: a 1280x720 bitmap becomes 720x1280. The
                // rotated bitmap is re-encoded as PNG and written to the image path, while
                // portrait shots keep the camera's JPEG bytes.
                if (height < width) {
                    //横向图片旋转90度
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.setRotate(90);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    Log.e("DATA", "后：高：" + rotated.getHeight() + " 宽：" + rotated.getWidth());
                    bytes = Bitmap2Bytes(rotated);
                }
            }
            mPhotoPath = DiskManager.getImagePath();

            FileOutputStream fos = new FileOutputStream(mPhotoPath);
            fos.write(bytes);
            fos.flush();
            fos.close();

            Log.e("RECORD", "图像已保存");
            Intent intent = new Intent();
            intent.putExtra("path", mPhotoPath);
            setResult(RESULT_OK, intent);
            // Only a successful write returns the path. On any exception the trace is printed and
            // the activity stays open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Bitmap Bytes2Bitmap(byte[] b) {
        // Empty input gives null without calling the decoder.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    // Bitmap转换byte[]
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    public TextView tv_time;
    /**
     * Starts at 10 to match the recorder's 10-second maximum.
     */
    int count = 10;

    public Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 每秒更新倒计时，结束后隐藏
            count--;
            if (count >= 0) {

                tv_time.setText("" + count);
                timeHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                tv_time.setVisibility(View.GONE);
            }
        }
    };

    //延迟两秒再调用停止录制
    public Handler stopRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // stopRecord sends what 0 with a two-second delay, and that is the same code
            // stopRecord checks with hasMessages and onDestroy removes.
            doStopRecord();
        }
    };

    private SensorManager mManager;
    private Sensor mSensor;
    SensorEventListener mListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Accelerometer readings in x, y, z order.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float tx = Math.abs(x);
            float ty = Math.abs(y);
            float tz = Math.abs(z);
            // The axis with the largest absolute reading decides. For x=9.5, y=1, z=2, x dominates
            // and is above tMax, so 0. For y=-9.5, the result is 3. A dominant x or y between
            // -tMax and tMax leaves tempAngle unchanged, and a dominant z or a tie gives 0.
            if (tx > ty && tx > tz) {
                if (x > tMax) {
                    tempAngle = 0;
                } else if (x < (-tMax)) {
                    tempAngle = 2;
                }
            } else if (ty > tx && ty > tz) {
                if (y > tMax) {
                    tempAngle = 1;
                } else if (y < (-tMax)) {
                    tempAngle = 3;
                }
            } else if (tz > tx && tz > ty) {
                if (z > 0) {
                    tempAngle = 0;
                } else {
                    tempAngle = 0;
                }
            } else {
                tempAngle = 0;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

}
