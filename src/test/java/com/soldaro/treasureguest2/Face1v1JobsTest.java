/*
 * Tests the one-to-one face comparison. The identify screen takes two face captures from its
 * camera view, has the backend compare them, and opens a result screen with the similarity score.
 * Camera callbacks are driven by hand: calling surfaceCreated on the view's fake holder opens the
 * camera, and each faceSeen call then reports a detected face and feeds picture bytes from the
 * backend. Native graphics mode makes those bytes decode into real bitmaps. Each accepted capture
 * turns the next step label to the status-bar colour.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaro.treasureguest2.activity.Face1v1IdentifyActivity;
import com.soldaro.treasureguest2.activity.Face1v1ResultActivity;
import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.camera.CameraManager;
import com.soldaro.treasureguest2.uicomponent.idcard.FaceStaticCaptureView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Native graphics, so the pictures are real JPEG and PNG bytes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Face1v1JobsTest extends StandInCase {

    /** Main screen (its permissions granted) -> monitor tab -> img_1v1, with the camera preview running. */
    private Face1v1IdentifyActivity openIdentify() {
        // The permissions are granted before the main screen starts, so its permission checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = mainScreen();
        click(main, R.id.rl_monitor);
        click(main, R.id.img_1v1);
        Face1v1IdentifyActivity activity = next(main, Face1v1IdentifyActivity.class);
        FaceStaticCaptureView view = activity.findViewById(R.id.face_capture);
        SurfaceHolder holder = view.getHolder();
        // Robolectric never creates a real surface, so the test calls each registered callback's
        // surfaceCreated itself.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The private mCameraManager is read by reflection to prove that the camera was opened.
        assertNotNull(((CameraManager) ReflectionHelpers.getField(view, "mCameraManager")).getmCamera());
        return activity;
    }

    /** A face seen by the camera, then its picture, as the camera delivers them. */
    private void faceSeen(Face1v1IdentifyActivity activity, String face) {
        FaceStaticCaptureView view = activity.findViewById(R.id.face_capture);
        // Reports one face, then delivers the picture, in that order.
        view.onFaceDetection(new Camera.Face[]{new Camera.Face()}, null);
        view.onPictureTaken(backend.face(face), null);
        // Runs the UI updates posted to the main thread before the caller checks the texts and
        // colours.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int color(TextView view) {
        return view.getCurrentTextColor();
    }

    private Face1v1ResultActivity compare(String first, String second) {
        Face1v1IdentifyActivity activity = openIdentify();
        int blue = activity.getResources().getColor(R.color.statusBar);
        View root = activity.getWindow().getDecorView();
        faceSeen(activity, first);
        assertEquals("对准人像自动抓取", text(root, R.id.tv_tips));
        // After the first capture the middle step is highlighted and the third is not yet.
        assertEquals(blue, color(activity.findViewById(R.id.tv_middle_step)));
        assertTrue(color(activity.findViewById(R.id.tv_third_step)) != blue);
        faceSeen(activity, second);
        assertEquals(blue, color(activity.findViewById(R.id.tv_third_step)));
        // The comparison goes through the backend, so the test waits until the result screen has
        // been started.
        waitUntil("result screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return next(activity, Face1v1ResultActivity.class);
    }

    private static int icon(Face1v1ResultActivity result) {
        return shadowOf(((ImageView) result.findViewById(R.id.img_tips)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void samePersonTwiceMatches() {
        Face1v1ResultActivity result = compare("p1.jpg", "p1.jpg");
        View root = result.getWindow().getDecorView();
        // The score must be 90 to 100, with optional decimals; the actual text is the failure
        // message.
        assertTrue(text(root, R.id.tv_score), text(root, R.id.tv_score).matches("相似值:(9\\d|100)(\\.\\d+)?"));
        assertEquals(R.mipmap.face1v1_ok, icon(result));
        assertEquals(View.GONE, result.findViewById(R.id.tv_description).getVisibility());
        for (int id : new int[]{R.id.img_one, R.id.img_two}) {
            // Each picture shown on the result screen must be a bitmap 64 pixels wide.
            assertEquals(64, ((BitmapDrawable) ((ImageView) result.findViewById(id)).getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void differentPeopleWarnAndAFailedRequestCloses() {
        Face1v1ResultActivity result = compare("p1.jpg", "p2.jpg");
        View root = result.getWindow().getDecorView();
        // Strips the score label and parses the rest; for example, a text that ends in 42.5 gives
        // 42.5.
        double score = Double.parseDouble(text(root, R.id.tv_score).substring("相似值:".length()));
        assertTrue(String.valueOf(score), score < 70);
        assertEquals(R.mipmap.face1v1_warnning, icon(result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_description).getVisibility());

        Face1v1IdentifyActivity activity = openIdentify();
        faceSeen(activity, "p1.jpg");
        // Stopping the backend between the two captures makes the comparison fail, so the screen
        // must close with a toast and start no result screen.
        backend.stop();
        faceSeen(activity, "p2.jpg");
        waitUntil("closed", activity::isFinishing);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
