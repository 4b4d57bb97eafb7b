/*
 * Drives the legacy android.hardware.Camera API through one shared instance. A static block
 * records the back and front camera ids and infos at class load. initCamera checks the CAMERA
 * permission, opens the back camera, applies CameraConfiguration settings and can install a
 * buffered preview callback. openCamera then binds a SurfaceHolder and starts preview, and the
 * preview, face and picture callbacks must be set before the calls that use them. stopPreview
 * releases the camera and nulls it, so initCamera must run again before reuse.
 */
package com.soldaro.treasureguest2.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    private Camera mCamera;
    private static CameraManager mCameraManager;
    private static int backFaceId;
    private static int fontFaceId;
    private static Camera.CameraInfo frontCameraInfo;
    private static Camera.CameraInfo backCameraInfo;
    private Camera.PreviewCallback mPreviewCallback;
    private Camera.FaceDetectionListener mDetectFaceListener;
    private Camera.PictureCallback mCapturePhotoCallback;
    private CameraConfiguration mCameraConfiguration;
    /**
     * Holds the result of the last permission check in initCamera; openCamera refuses to bind a
     * surface while it is false.
     */
    private boolean isGrant = false;

    static {
        // Runs once when the class loads, before any instance exists. If no back camera is found,
        // backFaceId keeps its default of 0.
        setCameraId();
    }

    public CameraManager() {
    }

    public static CameraManager getInstance() {
        if (mCameraManager == null) {
            synchronized (CameraManager.class) {
                if (mCameraManager == null) {
                    mCameraManager = new CameraManager();
                }
            }
        }
        return mCameraManager;
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
    }

    public void setDetectFaceListener(Camera.FaceDetectionListener detectFaceListener) {
        mDetectFaceListener = detectFaceListener;
    }

    public void setTakePictureListener(Camera.PictureCallback pictureCallback) {
        mCapturePhotoCallback = pictureCallback;
    }

    public Camera getmCamera() {
        return mCamera;
    }

    public void stopPreview() {
        try {
            if (mCamera != null) {
                // The preview is stopped and the display and callback are detached before release.
                // Nulling the field afterwards turns the other camera methods into no-ops.
                mCamera.stopPreview();
                mCamera.setPreviewDisplay(null);
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pausePreview() {
        // Stops frames but keeps the camera open, unlike stopPreview, so startPreview can resume
        // without initCamera.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void initCamera(Context context) {
        int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (result != PackageManager.PERMISSION_GRANTED) {
            isGrant = false;
            return;
        } else {
            isGrant = true;
        }
        mCameraConfiguration = new CameraConfiguration(context);
        // Opens the back camera found at class load. A failure to open propagates to the caller.
        mCamera = Camera.open(backFaceId);
        mCameraConfiguration.initFromCameraParameters(mCamera);
        try {
            // A rejected parameter set is only logged, and the camera stays open with whatever
            // parameters it already had.
            mCameraConfiguration.setDesiredCameraParameters(mCamera, false);
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
        // The preview callback must be set before initCamera, or no frame buffer is installed.
        if (mPreviewCallback != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // The buffer holds one NV21 frame at 12 bits per pixel, so a 640x480 preview needs
            // 640*480*12/8 = 460800 bytes.
            byte[] bytes = new byte[(size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8)];
            // Only one buffer is queued, and each delivered frame takes it. The callback must
            // return it through addFrameBuffer, or frames stop arriving.
            mCamera.addCallbackBuffer(bytes);
            mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
        }

    }

    public void openCamera(SurfaceHolder holder) {
        if (mCamera == null || holder == null || !isGrant) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void autoFocus() {
        if (mCamera == null) {
            return;
        }
        Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {

            }
        };
        mCamera.autoFocus(callback);
    }

    public void startFaceDetection() {
        if (mCamera == null) {
            return;
        }

        // A maximum of 0 means the device has no face detection, so nothing is started. Detection
        // is stopped first because starting it while it runs throws.
        if (mCamera.getParameters().getMaxNumDetectedFaces() > 0) {
            if (mDetectFaceListener != null) {
                mCamera.stopFaceDetection();
                mCamera.setFaceDetectionListener(mDetectFaceListener);
                mCamera.startFaceDetection();
            }
        }
    }

    public void stopFaceDetection() {
        if (mCamera == null) {
            return;
        }

        if (mCamera.getParameters().getMaxNumDetectedFaces() > 0) {
            if (mDetectFaceListener != null) {
                mCamera.stopFaceDetection();
            }
        }
    }

    public void takePhoto() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setJpegThumbnailQuality(80);
            parameters.setPictureFormat(ImageFormat.JPEG);
            mCamera.setParameters(parameters);
            // Passes no shutter or raw callback, so only the JPEG data reaches
            // mCapturePhotoCallback.
            mCamera.takePicture(null, null, mCapturePhotoCallback);
        }
    }

    public static Camera.CameraInfo getFrontCameraInfo() {
        return frontCameraInfo;
    }

    public static Camera.CameraInfo getBackCameraInfo() {
        return backCameraInfo;
    }

    public void addFrameBuffer(byte[] buff) {
        // Has no null check; call it only between initCamera and stopPreview.
        mCamera.addCallbackBuffer(buff);
    }

    // 获取摄像头Id
    private static void setCameraId() {
        int numberCamera = Camera.getNumberOfCameras();
        // Scans every camera; if several face the same way, the last one scanned is kept.
        for (int i = 0; i < numberCamera; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backFaceId = i;
                backCameraInfo = cameraInfo;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                fontFaceId = i;
                frontCameraInfo = cameraInfo;
            }
        }
    }
}
