// Stand-in for cn.jpush.android.service.JCommonService of the JPush Android SDK: the service the
// app extends for the push service to run in. With no push service here it binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
