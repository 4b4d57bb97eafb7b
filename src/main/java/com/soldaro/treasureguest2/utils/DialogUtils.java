/*
 * Builds four shared dialogs and hands the user's choice back through listener interfaces: a list
 * picker, a one-line text input, a chooser between camera and album, and a full-screen pager over
 * Capture face images loaded with GlideUtils. Each method shows its dialog itself and returns
 * nothing.
 */
package com.soldaro.treasureguest2.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.interfaces.ChoiceItemsPosition;
import com.soldaro.treasureguest2.interfaces.ChoicePictureOnClickListener;
import com.soldaro.treasureguest2.interfaces.InputContentTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs shared by several screens.
 */
public class DialogUtils {

    /**
     * A list dialog that reports the tapped label and its index.
     */
    public static void showChoiceItemDialog(Context context, String title, String[] items, ChoiceItemsPosition listener) {
        // which is the tapped index into items, so the label and index passed on always match; an
        // AlertDialog item list closes itself on a tap.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (dialog, which) -> listener.onItemOnChoice(items[which], which))
                .show();
    }

    /**
     * A text input dialog that reports the trimmed text on 确定.
     */
    public static void showInputDialog(Context context, String title, InputContentTextListener listener) {
        // The button lambda holds this EditText and reads it only when 确定 is pressed; 取消 has a
        // null listener, so it just closes the dialog.
        EditText editText = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定", (dialog, which) -> listener.onTextContent(editText.getText().toString().trim()))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Offers taking a photo or picking from the album. The 600px width is applied after show().
     */
    public static void showChoicePicture(Context context, ChoicePictureOnClickListener listener) {
        // Inflated with a null parent, so the layout's root layout params are dropped; the dialog
        // width is set on the window instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_get_picture_view, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.show();
        // Each option calls the listener first and then dismisses the dialog, which the click
        // lambdas hold.
        view.findViewById(R.id.tv_take_photo).setOnClickListener(v -> {
            listener.capturePhoto();
            dialog.dismiss();
        });
        view.findViewById(R.id.tv_choice_album).setOnClickListener(v -> {
            listener.choiceAlbum();
            dialog.dismiss();
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 600 is raw pixels, not dp, so the width on screen changes with screen density.
        params.width = 600;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Full-screen pager of the capture faces, opened at position. A tap on an image closes it.
     */
    public static void showFullScreenDialog(int position, List<Capture> list, Context context) {
        // A copy, so later changes to the caller's list do not reach the open pager.
        List<Capture> captures = new ArrayList<>(list);
        // A black, full-screen dialog without a title bar; the pager is its whole content.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return captures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // A page is keyed by its own ImageView, because instantiateItem returns the view
                // it adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap closes the whole dialog, not just the page.
                imageView.setOnClickListener(v -> dialog.dismiss());
                // Full face addresses that start with "http" are requested with the token header
                // added by GlideUtils.
                GlideUtils.displayImageRect(captures.get(index).getFullFaceUrl(), imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // Removes the view of a page the pager no longer keeps near the current one.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index into range: position 7 with 5 captures opens on index 4, and
        // a negative position opens on 0.
        viewPager.setCurrentItem(position);
        dialog.setContentView(viewPager);
        dialog.show();
    }
}
