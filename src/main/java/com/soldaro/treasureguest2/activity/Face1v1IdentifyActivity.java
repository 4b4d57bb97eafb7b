/*
 * Runs a two-capture face comparison screen. The capture view reports each detected face. The
 * first detection is kept and moves the step indicator to step two. The second stops detection,
 * marks step three and hands both bitmaps to the presenter. The presenter answers through
 * compareSuccess or compareFailure: success packs the result and both images into an intent for
 * Face1v1ResultActivity, and failure shows a toast and closes the screen. isSecond, bitmap1 and
 * bitmap2 are the state shared between the detection callback and those answers.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Face1v1Result;
import com.soldaro.treasureguest2.contract.Face1v1IdentifyContract;
import com.soldaro.treasureguest2.presenter.Face1v1Presenter;
import com.soldaro.treasureguest2.uicomponent.idcard.FaceStaticCaptureView;
import com.soldaro.treasureguest2.uicomponent.idcard.ScannerRectangleView;

import java.io.ByteArrayOutputStream;

public class Face1v1IdentifyActivity extends PresenterActivity<Face1v1IdentifyContract.Presenter> implements Face1v1IdentifyContract.View {

	private FaceStaticCaptureView face_capture;
	private RelativeLayout rl_back;  //返回
	private View view_first_line;  //上部虚线
	private View view_second_line;  //下部虚线
	private TextView tv_tips;  // 提示语
	private ScannerRectangleView scanner_id_card;

	private View view_first_circle;  //第一圆点
	private View view_middle_circle;  //中间圆点
	private View view_third_circle;  //第三个圆点
	private TextView tv_first_step;  //第一步
	private TextView tv_first_text;  //文字
	private TextView tv_middle_step;  //第二个
	private TextView tv_middle_text;  //文字
	private TextView tv_third_step;  //第三步
	private TextView tv_third_text;  //文字
	/**
	 * False until the first face has been kept; it decides which branch the detection callback
	 * takes and is never set back to false within this instance.
	 */
	private boolean isSecond = false;
	/**
	 * First captured face, set by the first detection and compressed later in compareSuccess.
	 */
	private Bitmap bitmap1;
	private Bitmap bitmap2;

	@Override
	@NonNull
	protected Face1v1IdentifyContract.Presenter onCreatePresenter() {
		return new Face1v1Presenter(this);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face1v1_identify);
		StatusBarCompat.setTranslucent(getWindow(),true);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		view_first_line = $(R.id.view_first_line);
		view_second_line = $(R.id.view_second_line);
		tv_tips = $(R.id.tv_tips);
		scanner_id_card = $(R.id.scanner_id_card);
		view_first_circle = $(R.id.view_first_circle);
		view_middle_circle = $(R.id.view_middle_circle);
		view_third_circle = $(R.id.view_third_circle);
		tv_first_step = $(R.id.tv_first_step);
		tv_first_text = $(R.id.tv_first_text);
		tv_middle_step = $(R.id.tv_middle_step);
		tv_middle_text = $(R.id.tv_middle_text);
		tv_third_step = $(R.id.tv_third_step);
		tv_third_text = $(R.id.tv_third_text);

		face_capture = $(R.id.face_capture);
		// The listener fires once per detected face; its work is posted with runOnUiThread because
		// it changes views.
		face_capture.setGetDetectFaceImageListener(bitmap ->{
			//检测到人脸的回调方法
			runOnUiThread(()->{
				if(!isSecond){  //第一次抓取
					bitmap1 = bitmap;
					tv_tips.setText("对准人像自动抓取");
					view_middle_circle.setBackgroundResource(R.drawable.shape_circle_blue);
					tv_middle_step.setTextColor(getResources().getColor(R.color.statusBar));
					tv_middle_text.setTextColor(getResources().getColor(R.color.statusBar));
					scanner_id_card.setEqual(true);

					view_first_line.setBackgroundResource(R.drawable.shape_dash_line_blue);
					isSecond = true;   //已经抓取第一张
				}else{
					// Stopping detection here keeps further faces from reaching the callback once
					// the pair is complete, since isSecond stays true and any later face would
					// take this branch again.
					face_capture.stopDetectFace();  //停止扫描

					view_third_circle.setBackgroundResource(R.drawable.shape_circle_blue);
					tv_third_step.setTextColor(getResources().getColor(R.color.statusBar));
					tv_third_text.setTextColor(getResources().getColor(R.color.statusBar));
					view_second_line.setBackgroundResource(R.drawable.shape_dash_line_blue);
					bitmap2 = bitmap;
					// The presenter receives the stored first face and the one just detected; its
					// outcome comes back through compareSuccess or compareFailure.
					getPresenter().face1v1CompareServer(bitmap1,bitmap);
				}
			});
		});
		rl_back = $(R.id.rl_back);
		rl_back.setOnClickListener(view -> finish());
	}

	@Override
	public void showLoading( String msg) {
		showLoadingDialog(msg);
	}

	@Override
	public void hideLoading() {
		hideLoadingDialog();
	}

	@Override
	public void compareSuccess(Face1v1Result result) {
		// Both bitmaps are encoded as PNG byte arrays under the keys bitmap1 and bitmap2, because
		// the result screen rebuilds them with BitmapFactory.decodeByteArray. PNG is lossless, so
		// the quality argument 100 has no effect. Any exception while building the intent is
		// routed to compareFailure.
		try{
			Intent intent = new Intent(this,Face1v1ResultActivity.class);
			intent.putExtra("face1v1result",result);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap1.compress(Bitmap.CompressFormat.PNG,100,baos);
			intent.putExtra("bitmap1",baos.toByteArray());

			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
			bitmap2.compress(Bitmap.CompressFormat.PNG,100,baos2);
			intent.putExtra("bitmap2", baos2.toByteArray());

			baos.close();
			baos2.close();
			startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
			compareFailure("显示对比结果失败");
		}
	}

	@Override
	public void compareFailure(String text) {
		toast(text);
		finish();  //结束
	}
}
