// Stand-in for the maker's base library (soldaro_app_base): the presenter side of the MVP pair.
package cn.soldaro.soldaro_app_base.mvp;

public interface IPresenter {

    void start();
}
