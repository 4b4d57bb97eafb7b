// Stand-in for the maker's base library (soldaro_app_base): presenter base that keeps its view and knows whether the screen still lives.
package cn.soldaro.soldaro_app_base.mvp;

public abstract class BasePresenter<V extends IView> implements IPresenter {

    private final V view;
    private volatile boolean viewActive = true;

    public BasePresenter(V view) {
        this.view = view;
    }

    /**
     * The view stays reachable after the screen is gone, so a late callback that skips
     * isViewActive() does not crash; isViewActive() tells the two apart.
     */
    public V getView() {
        return view;
    }

    public boolean isViewActive() {
        return view != null && viewActive;
    }

    /**
     * Called by PresenterActivity/PresenterFragment when their screen is destroyed.
     */
    public void detachView() {
        viewActive = false;
    }

    @Override
    public void start() {
    }
}
