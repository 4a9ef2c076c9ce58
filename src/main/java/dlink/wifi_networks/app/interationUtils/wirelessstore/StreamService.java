package dlink.wifi_networks.app.interationUtils.wirelessstore;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by SmbFragment when the share opens. Files are fetched through SmbOpApi, so the service
 * has no work of its own and stops again at once.
 */
public class StreamService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
