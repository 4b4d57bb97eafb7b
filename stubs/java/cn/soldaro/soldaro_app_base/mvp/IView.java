// Stand-in for the maker's base library (soldaro_app_base): the view side of the MVP pair.
package cn.soldaro.soldaro_app_base.mvp;

import android.content.Context;

public interface IView {

    void show_message(String msg);

    Context context();
}
