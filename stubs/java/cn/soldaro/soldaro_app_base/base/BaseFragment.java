// Stand-in for the maker's base library (soldaro_app_base): fragment base with view lookup, toast, loading dialog and child-fragment helpers.
package cn.soldaro.soldaro_app_base.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.soldaro.treasureguest2.uicomponent.LoadingDialog;

public class BaseFragment extends Fragment {

    private LoadingDialog loadingDialog;

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    public void toast(final String msg) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        final Context app = context.getApplicationContext();
        runOnUi(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Uses the host's dialog when the host is a BaseActivity, so the screen shows one dialog.
     */
    public void showLoadingDialog(final String msg) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog(msg);
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity, msg);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            } else {
                loadingDialog.setMessage(msg);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void hideLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoadingDialog();
        }
        runOnUi(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Adds f into containerId of this fragment's layout; runs at once so a following
     * switchFragment finds it added.
     */
    public void addFragment(int containerId, Fragment f) {
        getChildFragmentManager().beginTransaction().add(containerId, f).commitNow();
    }

    /**
     * Shows the first fragment and hides the others.
     */
    public void switchFragment(Fragment show, Fragment... hide) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment f : hide) {
            if (f != null && f != show) {
                transaction.hide(f);
            }
        }
        transaction.show(show).commitNow();
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }

    private void runOnUi(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
