// Stand-in for the maker's base library (soldaro_app_base): activity that makes its presenter in onCreate and detaches it on destroy.
package cn.soldaro.soldaro_app_base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.base.BaseActivity;

public abstract class PresenterActivity<P extends IPresenter> extends BaseActivity {

    private P presenter;

    @NonNull
    protected abstract P onCreatePresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Made before the subclass body runs; start() is left to the subclass.
        presenter = onCreatePresenter();
        super.onCreate(savedInstanceState);
    }

    public P getPresenter() {
        return presenter;
    }

    public void show_message(String msg) {
        toast(msg);
    }

    public Context context() {
        return this;
    }

    @Override
    protected void onDestroy() {
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).detachView();
        }
        super.onDestroy();
    }
}
