/*
 * Tests searching for people by face picture from two screens: the face icon on the monitor tab
 * and the customer search screen. The picture comes from either the camera or the album. Each
 * answer helper acts as the other app: it takes the intent the screen started for a result, puts
 * the picture where the screen will look for it, and delivers the result through Robolectric.
 * Album answers either supply a file path through a MediaStore provider whose query always returns
 * one _data row, or leave the path null and register the bytes on the content resolver for the
 * picked Uri. The tests then wait for the result list to change or for a toast.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.activity.SearchCustomerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class FaceSearchJobsTest extends StandInCase {

    /** The media store as the gallery app leaves it: one picture row whose _data is a file. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * The file path returned as _data; it stays null when the picked row should carry no path.
         */
        String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its Uri, projection or selection, returns one row holding only
            // the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports every Uri as JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }


    /** Answers the album pick the screen started with a picture of the given face, as the gallery would. */
    private void answerAlbum(Activity screen, String name, byte[] picture) throws IOException {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Takes the pending request off the queue and checks that it was an album pick.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The bytes are written under DCIM on external storage so that the _data path names a real
        // file.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        MediaStoreRows rows = new MediaStoreRows();
        rows.path = file.getAbsolutePath();
        // Registers the provider under the MediaStore authority, so the screen's query on the
        // picked Uri returns this path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, rows);
        // The id 7 carries no meaning, because the provider answers every Uri the same way.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Answers the album pick with a picture that has no _data path (a row without one, or a
     * document Uri): the picture can only be read through the resolver.
     */
    static void answerPickWithoutPath(Activity screen, Uri picked, byte[] picture) {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A provider with no path set, so the _data column is null and the screen has to open the
        // stream instead.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreRows());
        // The bytes are served only for this exact picked Uri.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Answers the camera the screen started: the photo goes where the app asked. */
    private void answerCamera(Activity screen, String face) throws IOException {
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The screen names its output file as a file-provider Uri in EXTRA_OUTPUT.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.soldaro.treasureguest2.fileProvider", output.getAuthority());
        // file_paths.xml maps the root "captureImage" to captureImage/ on external storage
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getPath()))) {
            out.write(backend.face(face));
        }
        // The camera result carries no data, so the screen must read the file it named.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void monitorFaceIconFindsThePersonFromAlbumOrCamera() throws IOException {
        // Opens the monitor tab and takes its list, which the face search fills.
        MainActivity main = MonitorJobsTest.monitor(mainScreen());
        RecyclerView list = MonitorJobsTest.list(main);
        click(main, R.id.img_face);
        MonitorJobsTest.dialogWith(R.id.tv_choice_album).findViewById(R.id.tv_choice_album).performClick();
        answerAlbum(main, "p7.jpg", backend.face("p7.jpg"));
        // The album picture matches exactly one person.
        waitUntil("matches", () -> list.getAdapter().getItemCount() == 1);
        List<String> row = MonitorJobsTest.rows(list).get(0);
        assertTrue(row.get(0), row.get(0).startsWith("孙丽/女/"));
        assertEquals("常访客", row.get(1));

        // a picked row without _data is read through the resolver
        click(main, R.id.img_face);
        MonitorJobsTest.dialogWith(R.id.tv_choice_album).findViewById(R.id.tv_choice_album).performClick();
        answerPickWithoutPath(main, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"), backend.face("p2.jpg"));
        // The first column of the list now starts with a different person's name.
        waitUntil("new match", () -> MonitorJobsTest.column(list, 0).toString().startsWith("[李娜/"));

        // backing out of the album sends nothing
        click(main, R.id.img_face);
        MonitorJobsTest.dialogWith(R.id.tv_choice_album).findViewById(R.id.tv_choice_album).performClick();
        // A cancelled pick leaves the earlier single match in place.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, list.getAdapter().getItemCount());

        click(main, R.id.img_face);
        MonitorJobsTest.dialogWith(R.id.tv_take_photo).findViewById(R.id.tv_take_photo).performClick();
        answerCamera(main, "u5.jpg");
        // The camera picture matches nobody, so the screen shows a toast.
        waitForToast("抱歉，没有搜索到对应的人脸信息");
    }

    @Test
    public void searchScreenPictureIconFillsTheGridOrSaysNoMatch() throws IOException {
        logIn();
        // The search screen is started with a plain ACTION_MAIN intent and no extras.
        SearchCustomerActivity search = Robolectric.buildActivity(SearchCustomerActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        click(search, R.id.img_other);
        MonitorJobsTest.dialogWith(R.id.tv_take_photo).findViewById(R.id.tv_take_photo).performClick();
        answerCamera(search, "p2.jpg");
        RecyclerView grid = search.findViewById(R.id.recycler_search_customer);
        waitUntil("grid", () -> grid.getAdapter().getItemCount() == 1);
        // The count text reflects the single match.
        assertEquals("累计顾客共计1次", text(search.getWindow().getDecorView(), R.id.tv_count));
        assertEquals("李娜", MonitorJobsTest.rows(grid).get(0).get(0));

        click(search, R.id.img_other);
        MonitorJobsTest.dialogWith(R.id.tv_choice_album).findViewById(R.id.tv_choice_album).performClick();
        answerAlbum(search, "u12.jpg", backend.face("u12.jpg"));
        waitForToast("抱歉,没有搜素到相关的人脸");
        // A picture with no match keeps the earlier grid row.
        assertEquals(1, grid.getAdapter().getItemCount());

        // a document picker's Uri names no file; the picture is read through the resolver
        click(search, R.id.img_other);
        MonitorJobsTest.dialogWith(R.id.tv_choice_album).findViewById(R.id.tv_choice_album).performClick();
        answerPickWithoutPath(search, Uri.parse("content://com.android.providers.media.documents/document/image%3A7"), backend.face("p7.jpg"));
        waitUntil("new match", () -> "[孙丽]".equals(MonitorJobsTest.column(grid, 0).toString()));

        // a picked file that is no picture: the stand-in refuses it and the screen says so
        click(search, R.id.img_other);
        MonitorJobsTest.dialogWith(R.id.tv_choice_album).findViewById(R.id.tv_choice_album).performClick();
        // The picked file holds plain text bytes rather than an image.
        answerAlbum(search, "note.jpg", "not a picture".getBytes());
        waitForToast("检索失败:图片无法识别");
    }
}
