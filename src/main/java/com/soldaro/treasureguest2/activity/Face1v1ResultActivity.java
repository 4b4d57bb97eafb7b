/*
 * Shows the outcome of a one-to-one face comparison. It reads the serialized Face1v1Result and the
 * two PNG byte arrays that Face1v1IdentifyActivity placed in the intent, then displays both images
 * and the similarity score and picks an ok or warning icon. A missing result closes the screen
 * before any view is set up.
 */
package com.soldaro.treasureguest2.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.base.BaseActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Face1v1Result;

public class Face1v1ResultActivity extends BaseActivity {

	private Face1v1Result result;
	private TextView tv_score;
	private ImageView img_tips;
	private TextView tv_description;
	private ImageView img_back;
	private TextView tv_title;
	private ImageView img_one;
	private ImageView img_two;
	private TextView tv_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face1v1_result);
		StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statusBar),true);
		result = (Face1v1Result) getIntent().getSerializableExtra("face1v1result");
		// Returning early skips initView, which would otherwise read the null result when
		// formatting the score.
		if(result == null){
			toast("数据出错");
			finish();
			return;
		}
		initView();
	}

	private void initView() {
		img_one = $(R.id.img_one);
		img_two = $(R.id.img_two);

		Bitmap bitmap1 = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("bitmap1"), 0, getIntent().getByteArrayExtra("bitmap1").length);
		Bitmap bitmap2 = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("bitmap2"), 0, getIntent().getByteArrayExtra("bitmap2").length);

		img_one.setImageBitmap(bitmap1);
		img_two.setImageBitmap(bitmap2);


		tv_finish = findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(view -> finish());
		tv_score = findViewById(R.id.tv_score);
		img_tips = findViewById(R.id.img_tips);
		tv_description = findViewById(R.id.tv_description);
		img_back = findViewById(R.id.img_back);
		img_back.setOnClickListener(view -> finish());
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText("审查结果");

		tv_description.setVisibility(View.GONE);

		// The score is rounded to two decimals: 87.456 becomes 8745.6, rounds to 8746 and divides
		// back to 87.46.
		tv_score.setText("相似值:"+ Math.round(result.getPairVerifySimilarity()*100.0) / 100D);
		// Scores of 70 and above show the ok icon; below that the warning icon and the
		// description, hidden just above, appear. The test uses the unrounded value.
		if(result.getPairVerifySimilarity() >= 70){
			img_tips.setImageResource(R.mipmap.face1v1_ok);
		}else {
			img_tips.setImageResource(R.mipmap.face1v1_warnning);
			tv_description.setVisibility(View.VISIBLE);
		}

	}

}
