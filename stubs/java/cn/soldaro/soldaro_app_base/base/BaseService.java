// Stand-in for the maker's base library (soldaro_app_base): started service base that does not bind.
package cn.soldaro.soldaro_app_base.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
