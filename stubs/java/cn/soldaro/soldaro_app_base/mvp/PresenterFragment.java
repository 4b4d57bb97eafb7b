// Stand-in for the maker's base library (soldaro_app_base): fragment that inflates its layout, makes its presenter and calls onInitView.
package cn.soldaro.soldaro_app_base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soldaro.soldaro_app_base.base.BaseFragment;

public abstract class PresenterFragment<P extends IPresenter> extends BaseFragment {

    private P presenter;

    @NonNull
    protected abstract P onCreatePresenter();

    protected abstract int getLayoutResId();

    protected abstract void onInitView(@Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        // A new presenter for each view: the one of a previous view was detached with it.
        presenter = onCreatePresenter();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView(savedInstanceState);
    }

    public P getPresenter() {
        return presenter;
    }

    public void show_message(String msg) {
        toast(msg);
    }

    public Context context() {
        return getContext();
    }

    @Override
    public void onDestroyView() {
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).detachView();
        }
        super.onDestroyView();
    }
}
