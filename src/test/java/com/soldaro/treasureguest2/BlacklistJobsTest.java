/*
 * Drives the blacklist screens end to end against the backend's tables. It covers listing
 * blacklisted persons newest first with their comment and time added, paging fifty at a time,
 * removing one from the detail screen, adding one with an album photo, and editing the comment and
 * gender. Screens are reached either by clicking through and taking the started intent with open,
 * or by launching directly with start. After a screen finishes, backTo resumes the screen below so
 * its reload can be checked against the rows the test changed.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.soldaro.treasureguest2.activity.AddCustomerActivity;
import com.soldaro.treasureguest2.activity.BlackListManagerActivity;
import com.soldaro.treasureguest2.activity.CustomerDetailActivity;
import com.soldaro.treasureguest2.activity.EditBlackCustomerInfoActivity;
import com.soldaro.treasureguest2.activity.MainActivity;

import cn.soldaro.soldaro_app_base.util.Dates;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

public class BlacklistJobsTest extends CustomerCase {

    /**
     * Measures and lays out the list on every call, so the item count and child views reflect the
     * adapter's latest data.
     */
    private static RecyclerView rows(Activity screen) {
        return list(screen, R.id.recycler_black_list);
    }

    @Test
    public void blacklistFromTheManagerTabAndRemoval() {
        MainActivity main = mainScreen();
        click(main, R.id.rl_manager);
        click(main, R.id.rl_black_list);
        ActivityController<BlackListManagerActivity> c = open(main, BlackListManagerActivity.class);
        BlackListManagerActivity screen = c.get();
        assertEquals("黑名单", text(screen, R.id.tv_title));
        // Two blacklisted persons are already in the table: person 10's row comes first, then
        // person 8's.
        waitUntil("rows", () -> size(rows(screen)) == 2);
        // Each row yields two texts, its comment and its creation time to the second followed by
        // 添加, so indices 0 and 1 belong to person 10 and index 2 starts the next row.
        String added = Dates.dateToString(new Date(row("persons", "id", 10).get("createTime").getAsLong()), "yyyy-MM-dd HH:mm:ss") + "添加";
        assertEquals(Arrays.asList("备注:曾有盗窃记录", added), texts(rows(screen)).subList(0, 2));
        assertEquals("备注:多次损坏商品", texts(rows(screen)).get(2));

        // getChildAt finds a child only because rows() laid the list out; the first child is
        // person 10.
        rows(screen).getChildAt(0).performClick();
        CustomerDetailActivity detail = open(screen, CustomerDetailActivity.class).get();
        // The remove action shows only once the detail screen has loaded a blacklisted person.
        waitUntil("remove offered", () -> detail.findViewById(R.id.tv_other).getVisibility() == View.VISIBLE);
        assertEquals("移除", text(detail, R.id.tv_other));
        click(detail, R.id.tv_other);
        waitFinishing(detail);
        // Removal sets the person's type to 0 rather than deleting the row.
        assertEquals(0, row("persons", "id", 10).get("type").getAsInt());
        // Resuming the list screen reloads it, leaving only person 8.
        backTo(c);
        waitUntil("removed from the list", () -> size(rows(screen)) == 1);
        assertEquals("备注:多次损坏商品", texts(rows(screen)).get(0));

        click(screen, R.id.tv_other);
        // The add action here starts AddCustomerActivity with personType 4, the type the
        // blacklisted rows carry.
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddCustomerActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(4, add.getIntExtra("personType", -1));
    }

    @Test
    public void blacklistPagesOfFiftyNewestFirst() {
        // With the two blacklisted persons already present this makes 57; the added ones have
        // empty properties and the newest createTime values.
        addPersons(55, "黑名单", 4);
        BlackListManagerActivity screen = start(BlackListManagerActivity.class).get();
        waitUntil("first page", () -> size(rows(screen)) == 50);
        // The newest row is an added person with no comment, shown with the 暂无 placeholder.
        assertEquals("备注:暂无", texts(rows(screen)).get(0));
        // Calling the load-more callback directly fetches the remaining 7 after the first 50.
        screen.loadMoreFinished();
        waitUntil("second page", () -> size(rows(screen)) == 57);
        // Refresh replaces the list with the first page instead of adding to it, so the count
        // drops from 57 back to 50.
        screen.refreshFinished();
        waitUntil("first page again", () -> size(rows(screen)) == 50);
    }

    @Test
    public void addToTheBlacklistWithAnAlbumPhoto() throws Exception {
        ActivityController<BlackListManagerActivity> c = start(BlackListManagerActivity.class);
        // Waiting for the two existing rows gives a baseline, so the later count of 3 shows
        // exactly one addition.
        waitUntil("rows", () -> size(rows(c.get())) == 2);
        click(c.get(), R.id.tv_other);
        AddCustomerActivity add = open(c.get(), AddCustomerActivity.class).get();
        // Opened from the blacklist screen, the add form carries the blacklist title.
        assertEquals("添加黑名单", text(add, R.id.tv_title));
        click(add, R.id.rl_change_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice_album).performClick();
        // The album choice starts a pick for result; its intent is taken here so that same request
        // can be answered.
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), backend.face("p5.jpg"));
        // Answers with a file Uri holding the p5.jpg bytes, the case where the picked image has a
        // file path.
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // picked again through a document picker, whose Uri names no file
        click(add, R.id.rl_change_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice_album).performClick();
        FaceSearchJobsTest.answerPickWithoutPath(add, Uri.parse("content://com.android.providers.media.documents/document/image%3A5"), backend.face("p5.jpg"));
        ((EditText) add.findViewById(R.id.ed_name)).setText("新黑名单");
        click(add, R.id.ll_woman);
        click(add, R.id.tv_birthday);
        // pickDate takes a 1-based month, so this sets 9 September 1999.
        pickDate(1999, 9, 9);
        click(add, R.id.tv_arrived_tip);
        // On this form the tip field holds the blacklist comment, listed later as 备注:偷过东西.
        answerInput("偷过东西");
        click(add, R.id.tv_update);
        waitFinishing(add);

        JsonObject created = row("persons", "name", "新黑名单");
        // Type 4 marks blacklisted persons, and gender 2 is the woman choice clicked above.
        assertEquals(4, created.get("type").getAsInt());
        assertEquals(2, created.get("gender").getAsInt());
        // The stored face is checked by picture content with sameFace, which tolerates small pixel
        // differences, rather than byte for byte.
        assertTrue(sameFace(backend.face("p5.jpg"), backend.face(created.get("face").getAsString())));
        backTo(c);
        // The new entry is the newest, so it leads the list.
        waitUntil("listed", () -> size(rows(c.get())) == 3);
        assertEquals("备注:偷过东西", texts(rows(c.get())).get(0));
    }

    @Test
    public void editABlacklistedPerson() {
        ActivityController<CustomerDetailActivity> c = detail(8);
        click(c.get(), R.id.ll_edit);
        EditBlackCustomerInfoActivity edit = open(c.get(), EditBlackCustomerInfoActivity.class).get();
        // The edit form starts from person 8's saved comment.
        assertEquals("多次损坏商品", text(edit, R.id.tv_arrived_tip));
        click(edit, R.id.tv_arrived_tip);
        // A 101-character string, one over the limit: the new char array is all zero chars and
        // replace turns each into 长.
        answerInput(new String(new char[101]).replace('\0', '长'));
        waitForToast("备注不得多于100个字符");
        // The rejected input leaves the field as it was.
        assertEquals("多次损坏商品", text(edit, R.id.tv_arrived_tip));
        click(edit, R.id.tv_arrived_tip);
        answerInput("已赔偿");
        click(edit, R.id.ll_woman);
        click(edit, R.id.tv_update);
        waitFinishing(edit);
        JsonObject saved = row("persons", "id", 8);
        // The comment is stored under properties.comment, not the notifMsg key the customer edit
        // form uses.
        assertEquals(2, saved.get("gender").getAsInt());
        assertEquals("已赔偿", saved.getAsJsonObject("properties").get("comment").getAsString());

        backTo(c);
        // After resume the detail screen reloads, and its info line starts with the new gender
        // text.
        waitUntil("new gender", () -> text(c.get(), R.id.tv_info).startsWith("女/"));
        click(c.get(), R.id.ll_edit);
        EditBlackCustomerInfoActivity again = open(c.get(), EditBlackCustomerInfoActivity.class).get();
        // A fresh edit screen reads the saved comment back.
        assertEquals("已赔偿", text(again, R.id.tv_arrived_tip));
    }
}
