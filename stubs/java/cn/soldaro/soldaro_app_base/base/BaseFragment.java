// Stand-in for the maker's base library (soldaro_app_base): fragment base with view lookup, toast, the host's loading dialog and child-fragment helpers.
package cn.soldaro.soldaro_app_base.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    public <T extends View> T $(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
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
     * The loading dialog is the host BaseActivity's, so a screen shows one dialog.
     */
    public void showLoadingDialog(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog(msg);
        }
    }

    public void hideLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
        }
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

    private void runOnUi(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
