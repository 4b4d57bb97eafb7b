/*
 * Gives the customer and blacklist tests their common steps: signing in before each test,
 * launching or following screens with Robolectric controllers, resuming a screen after the one
 * above finishes, adding persons, laying out lists so they can be read, and answering input and
 * date dialogs. The dialog and navigation helpers end by idling the main looper, so the next
 * assertion sees the screen after its posted work has run. sameFace compares two JPEGs by sampled
 * grey values rather than by bytes.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soldaro.treasureguest2.activity.CustomerDetailActivity;
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.bean.monitor.Capture;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/** Helpers shared by the customer and blacklist job tests. */
public abstract class CustomerCase extends StandInCase {

    /**
     * Runs before every test of the subclasses, so each starts signed in.
     */
    @Before
    public void signIn() {
        logIn();
    }

    /** Opens the screen that the given one started and keeps its controller, to come back to it later. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Consumes the next started intent, so calls match startActivity calls in order; the
        // assertion fails if the screen started something else.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the captured intent keeps its extras; setup takes the activity through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // An explicit intent with no extras, for screens that need none.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
    }

    /** Adds n persons of one name and type, newest first, to the stand-in. */
    protected void addPersons(int n, String name, int type) {
        synchronized (backend) {
            for (int i = 0; i < n; i++) {
                JsonObject p = new JsonObject();
                // Ids run from 100 to 99+n, and createTime drops one second per index, so index 0
                // is the newest.
                p.addProperty("id", 100 + i);
                p.addProperty("name", name);
                p.addProperty("type", type);
                p.addProperty("createTime", System.currentTimeMillis() - i * 1000L);
                // An empty properties object gives persons with no comment or message.
                p.add("properties", new JsonObject());
                backend.table("persons").add(p);
            }
        }
    }

    /** The screen on top closed: the one below comes to the front again. */
    protected static void backTo(ActivityController<?> below) {
        // Pause then resume runs the lower screen's onResume, where the screens reload; idling the
        // looper delivers the work it posts.
        below.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Person person(int id) {
        // Turns the person's row, through backend.view, into the Person bean the screens pass
        // around.
        return new Gson().fromJson(backend.view("persons", row("persons", "id", id)), Person.class);
    }

    /** The detail screen as the person lists open it. */
    protected ActivityController<CustomerDetailActivity> detail(int id) {
        // Wraps the person in a Capture under the customer extra, as the person lists do.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class)
                .putExtra("customer", new Capture(person(id)));
        ActivityController<CustomerDetailActivity> c = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup();
        // A non-empty name means the detail screen has bound the person.
        waitUntil("detail of " + id, () -> !text(c.get().getWindow().getDecorView(), R.id.tv_name).isEmpty());
        return c;
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static RecyclerView list(Activity screen, int id) {
        return list(screen.getWindow().getDecorView(), id);
    }

    protected static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // An exact 1080x1920 measure and layout make the RecyclerView bind child views, which
        // getChildAt and performClick in the tests rely on.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    protected static int size(RecyclerView rv) {
        // Counts adapter items, including any laid out off screen.
        return rv.getAdapter().getItemCount();
    }

    protected static void waitFinishing(Activity activity) {
        // isFinishing turns true once the screen calls finish, before it is destroyed.
        waitUntil(activity.getClass().getSimpleName() + " closing", activity::isFinishing);
    }

    /** Types into the latest input dialog and taps 确定. */
    protected static void answerInput(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first EditText found in the dialog's view tree takes the text.
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's handlers before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText editText(View view) {
        // Depth-first search returning the first EditText in child order, or null when the tree
        // holds none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the date in the date picker the screen just opened; returns that picker. */
    protected static DatePickerDialog pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, so pickDate(1990, 5, 1) sets 1 May 1990.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Whether two JPEGs show the same picture (mean grey difference on a 16x16 grid). */
    protected static boolean sameFace(byte[] a, byte[] b) throws Exception {
        BufferedImage x = ImageIO.read(new ByteArrayInputStream(a));
        BufferedImage y = ImageIO.read(new ByteArrayInputStream(b));
        double diff = 0;
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                // Sums 256 absolute grey differences; their mean must stay under 10 on the 0 to
                // 255 scale.
                diff += Math.abs(grey(x, i, j) - grey(y, i, j));
            }
        }
        return diff / 256 < 10;
    }

    private static int grey(BufferedImage img, int i, int j) {
        // Samples at fractions of each image's size, so images of different dimensions compare
        // point for point (i=8 on a 640-wide image reads x=320); the grey value averages red,
        // green and blue and ignores alpha.
        int rgb = img.getRGB(i * img.getWidth() / 16, j * img.getHeight() / 16);
        return (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / 3;
    }
}
