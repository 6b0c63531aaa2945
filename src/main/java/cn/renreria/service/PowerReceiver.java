/*
 * Broadcast receiver that reads the plug type from a battery-status intent, logs whether it is AC,
 * and shows a toast when that AC state differs from PosService.dcPluged.
 */
package cn.renreria.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;
import android.widget.Toast;

public class PowerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context c, Intent intent) {
		// 获得手机的充电状态
		int state = intent.getIntExtra("status", -1);
		if (state != BatteryManager.BATTERY_STATUS_CHARGING) {
		}
		int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
		Log.i("PowerReceiver", "acCharge: "+(acCharge?"true":"false"));
		// No toast when AC charging and dcPluged agree, for example both false.
		if(!PosService.dcPluged && acCharge){
			Toast.makeText(c, "acCharge: "+(acCharge?"true":"false"), Toast.LENGTH_LONG).show();
		}else if(PosService.dcPluged && !acCharge){
			Toast.makeText(c, "acCharge: "+(acCharge?"true":"false"), Toast.LENGTH_LONG).show();
		}
	}

}
