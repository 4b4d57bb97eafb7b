package com.soldaro.treasureguest2.uicomponent.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.soldaro.treasureguest2.camera.CameraManager;

/**
 * Camera preview that runs the camera's face detection. Each detected face makes it take a picture
 * and hand it to the listener as a Bitmap; then the preview restarts and detection goes on until
 * stopDetectFace.
 */
public class FaceStaticCaptureView extends SurfaceView implements SurfaceHolder.Callback,
        Camera.FaceDetectionListener, Camera.PictureCallback {

    private CameraManager mCameraManager;
    private GetDetectFaceImageListener mListener;
    private boolean isStopped = false;
    // True from a detected face until its picture arrives, so one face gives one picture.
    private boolean isTakingPicture = false;

    public interface GetDetectFaceImageListener {
        void onDetectFaceImage(Bitmap bitmap);
    }

    public FaceStaticCaptureView(Context context) {
        super(context);
        initView();
    }

    public FaceStaticCaptureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FaceStaticCaptureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        getHolder().addCallback(this);
        // Its own manager, so a preview callback left on the shared one (QRCodeView) is not used here.
        mCameraManager = new CameraManager();
        mCameraManager.setDetectFaceListener(this);
        mCameraManager.setTakePictureListener(this);
    }

    public void setGetDetectFaceImageListener(GetDetectFaceImageListener listener) {
        mListener = listener;
    }

    /**
     * 停止人脸检测. The preview keeps running.
     */
    public void stopDetectFace() {
        isStopped = true;
        mCameraManager.stopFaceDetection();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCameraManager.initCamera(getContext());
        mCameraManager.openCamera(holder);
        if (!isStopped) {
            mCameraManager.startFaceDetection();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isTakingPicture = false;
        mCameraManager.stopPreview();
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        if (faces == null || faces.length == 0 || isStopped || isTakingPicture) {
            return;
        }
        isTakingPicture = true;
        mCameraManager.stopFaceDetection();
        mCameraManager.takePhoto();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        isTakingPicture = false;
        // Taking a picture stops the preview and the face detection; both are started again.
        mCameraManager.startPreview();
        if (!isStopped) {
            mCameraManager.startFaceDetection();
        }
        if (data == null || isStopped) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null && mListener != null) {
            mListener.onDetectFaceImage(bitmap);
        }
    }
}
