// Stand-in for the maker's base library (soldaro_app_base): activity base with view lookup, toast and one shared loading dialog.
package cn.soldaro.soldaro_app_base.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.soldaro.treasureguest2.uicomponent.LoadingDialog;

public class BaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    public void toast(final String msg) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Shows the loading dialog with msg; while it is already shown only the text changes.
     */
    public void showLoadingDialog(final String msg) {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, msg);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            } else {
                // The dialog was shown once already, so its message view exists.
                loadingDialog.setMessage(msg);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void hideLoadingDialog() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }
}
