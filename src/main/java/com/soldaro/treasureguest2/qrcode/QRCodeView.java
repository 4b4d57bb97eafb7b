/*
 * Shows the camera preview on a surface and scans every frame for barcodes, driving the shared
 * camera manager from the surface lifecycle. Once the surface is created, the view registers
 * itself as preview callback, then initialises the camera and opens it on this holder; destroying
 * the surface stops the preview. Each frame goes through this view's own scanner, its buffer is
 * returned to the camera manager, and any non-empty text goes to the listener. A touch-down asks
 * the camera to autofocus.
 */
package com.soldaro.treasureguest2.qrcode;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.soldaro.treasureguest2.camera.CameraManager;

public class QRCodeView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback{
    static {
        System.loadLibrary("iconv");
    }

    private SurfaceHolder mSurfaceHolder;
    private Context mContext;
    private QRCodeModule qrCodeModule;
    private GetQRCodeContentListener mQRCodeListener;

    public QRCodeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Every constructor calls this: it registers the view for surface callbacks and creates a
     * private scanner instead of using the shared one from getInstance.
     */
    public void initView(){
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        qrCodeModule = new QRCodeModule("qrcode");

    }

    public void setGetQRCodeContentListener(GetQRCodeContentListener listener){
        mQRCodeListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview callback is installed before the camera is initialised and opened on this
        // surface.
        CameraManager.getInstance().setPreviewCallback(this);
        CameraManager.getInstance().initCamera(mContext);
        CameraManager.getInstance().openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview is stopped here; this view makes no call that releases the camera.
        CameraManager.getInstance().stopPreview();

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        String content = qrCodeModule.scanQRCode(data, camera);
        // The buffer goes back to the camera only once the scan has read it.
        CameraManager.getInstance().addFrameBuffer(data);
        // Empty content means nothing decoded. The listener fires for every frame that decodes, so
        // a code held in view triggers it repeatedly.
        if(!TextUtils.isEmpty(content) && mQRCodeListener !=null){
            mQRCodeListener.qrcodeContent(content);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN requests focus; every event still goes to the superclass, whose result
        // is returned.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CameraManager.getInstance().autoFocus();
                break;
        }
        return super.onTouchEvent(event);
    }
}
