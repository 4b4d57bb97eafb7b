/*
 * Decodes barcode symbols from a single camera preview frame with a ZBar image scanner that is
 * configured once, at construction. getInstance lazily creates one shared instance, but any class
 * in the package can build its own through the protected constructor and get a separate scanner.
 */
package com.soldaro.treasureguest2.qrcode;

import android.hardware.Camera;

import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.yanzhenjie.zbar.Symbol;
import com.yanzhenjie.zbar.SymbolSet;

public class QRCodeModule {
    //图像扫描器
    private ImageScanner scanner;
    private static QRCodeModule mQRCodeModule;

    /**
     * The tag argument is never read, so each instance differs only in owning its own scanner.
     */
    protected QRCodeModule(String tag){
        scanner=new ImageScanner();
        //配置ImageScanner
        scanner.setConfig(0,256,3);
        scanner.setConfig(0,257,3);
    }

    /**
     * Wraps the raw frame at the camera's current preview size and joins the data of every symbol
     * found, in result-set order, with no separator. For example, symbols "A" and "B" give "AB".
     * Nothing decoded yields an empty string rather than null, so callers test for emptiness.
     */
    public String scanQRCode(byte[] data, Camera camera) {
        if(scanner==null){
            return "";
        }

        String content="";
        //摄像头预览的宽和高
        Camera.Parameters mParameters = camera.getParameters();
        Camera.Size size= mParameters.getPreviewSize();
        //ZBar形成的图像
        Image codeImage=new Image(size.width, size.height, "Y800");
        // 将摄像头获取到的视频帧数据转换为黑白图像
        codeImage.setData(data);
        // 将图像交给ImageScanner扫描
        int result=scanner.scanImage(codeImage);
        if(result!=0){
            SymbolSet syms=scanner.getResults();
            for (Symbol sym : syms) {
                content=content+sym.getData();
            }
        }
        return content;
    }

    /**
     * Creates the shared instance on the first call, checking again under the class lock so two
     * racing first callers do not both construct one.
     */
    public static QRCodeModule getInstance(){
        if(mQRCodeModule == null){
            synchronized (QRCodeModule.class) {
                if(mQRCodeModule == null) {
                    mQRCodeModule = new QRCodeModule("qrcode");
                }
            }
        }
        return mQRCodeModule;
    }
}
