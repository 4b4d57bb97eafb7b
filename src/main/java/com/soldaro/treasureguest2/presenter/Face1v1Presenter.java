/*
 * Compares two bitmaps through a remote face-comparison service. face1v1CompareServer JPEG-encodes
 * each image to Base64 and puts both images into a map with fixed type and rate options. It then
 * serialises that map to JSON and DES-encrypts it under desKey, and it encrypts the account and
 * the current time in milliseconds the same way. The encrypted reply is decrypted with the same
 * key, parsed by Gson into Face1v1Result, and sent to compareSuccess or compareFailure.
 */
package com.soldaro.treasureguest2.presenter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.google.gson.Gson;
import com.soldaro.treasureguest2.bean.Face1v1Result;
import com.soldaro.treasureguest2.contract.Face1v1IdentifyContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.utils.Base64;
import com.soldaro.treasureguest2.utils.DES;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Face1v1Presenter extends BasePresenter<Face1v1IdentifyContract.View> implements Face1v1IdentifyContract.Presenter {

  /**
   * Passed to the server as it stands; unlike account and the parameters, it is not encrypted.
   */
  private final static String merchantID = "YOUR_MERCHANT_ID"; //商户id
  /**
   * Every encrypt call and the decryption of the reply use this key, so requests and responses
   * depend on the same value.
   */
  private final static String desKey = "YOUR_DES_KEY";  //加密key
  private final static String account = "YOUR_ACCOUNT";    //账户名

  public Face1v1Presenter(Face1v1IdentifyContract.View view) {
    super(view);
  }

  @Override
  public void face1v1CompareServer(Bitmap compareBitmap, Bitmap currentBitmap) {
    if (isViewActive()) {
      getView().showLoading("正在对比...");
    }
    String encodeAcoount = getEncrypt(account);
    Map<String, Object> params = new HashMap<>();
    params.put("databaseImageContent", getImageBase64(compareBitmap));
    params.put("databaseImageType", 1);
    params.put("queryImageContent", getImageBase64(currentBitmap));
    params.put("queryImageType", 3);
    params.put("trueNegativeRate", "99.99");
    String encodeParams = getEncrypt(params);
    // The signature is the encrypted current time in milliseconds, so it differs from call to
    // call.
    String signature = getEncrypt(String.valueOf(System.currentTimeMillis()));
    ApiManager.face1v1CompareServer(merchantID, encodeAcoount, signature, encodeParams, new API.Face1v1Callback() {
      @Override
      public void onSuccess(String result) {
        if (isViewActive()) {
          getView().hideLoading();
          DES des = new DES(desKey);
          // Decryption and parsing run only while the view is active; any exception from either
          // lands in the catch below and shows the generic failure text.
          try {
            String decodeResult = des.decrypt(result);
            Face1v1Result _Face1v1Result = new Gson().fromJson(decodeResult, Face1v1Result.class);
            if (_Face1v1Result != null) {
              // A rtn of 0 counts as success; any other value passes the server's own message to
              // compareFailure.
              if (_Face1v1Result.getRtn() == 0) {
                getView().compareSuccess(_Face1v1Result);
              } else {
                getView().compareFailure(_Face1v1Result.getMessage());
              }
            } else {
              getView().compareFailure("对比服务出错");
            }
          } catch (Exception e) {
            e.printStackTrace();
            getView().compareFailure("对比服务出错");
          }
        }
      }

      @Override
      public void onResponse() {
        if (isViewActive()) {
          getView().hideLoading();
        }
      }

      @Override
      public void onFailed(String message, @Nullable Throwable error) {
        if (isViewActive()) {
          getView().hideLoading();
          getView().compareFailure(message);
        }
      }
    });
  }

  /**
   * Copies every map entry into a JSONObject and DES-encrypts its string form. A JSONException
   * returns an empty string, and if encryption throws, the stack trace is printed and the JSON
   * text is returned as it was.
   */
  private String getEncrypt(Map<String, Object> parms) {
    JSONObject jsonObject = new JSONObject();
    Set<String> keys = parms.keySet();
    try {
      for (String key : keys) {
        jsonObject.put(key, parms.get(key));
      }
    } catch (JSONException e) {
      e.printStackTrace();
      return "";
    }
    String input = jsonObject.toString();
    DES des = null;
    try {
      des = new DES(desKey);
      input = des.encrypt(input);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return input;
  }

  /**
   * Single-string version of the map overload: if encryption throws, the input string comes back
   * unchanged.
   */
  private String getEncrypt(String input) {
    DES des = null;
    try {
      des = new DES(desKey);
      input = des.encrypt(input);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return input;
  }

  private String getImageBase64(Bitmap bitmap) {
    String base64 = null;
    //转为二进制数据
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // Quality 100 is the top JPEG setting, which keeps the most detail and gives the largest
    // Base64 payload.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//bitmap--->byte[]
    byte[] bitmapbyte = bos.toByteArray();
    //进行Base64编码
    base64 = Base64.encode(bitmapbyte);
    try {
      bos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return base64;
  }
}
