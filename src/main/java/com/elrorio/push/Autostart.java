/*
 * Starts DateTimeService for every broadcast this receiver gets, whatever its action, so the
 * notification schedule runs again.
 */
package com.elrorio.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Autostart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentServ = new Intent(context, DateTimeService.class);
        context.startService(intentServ);
    }
}
