/*
 * Reports the battery level to the game by registering a receiver for the battery-changed
 * broadcast on the application context and forwarding each level through EngineCallback as
 * BatteryModule/BatteryCallback.
 */
package Device;

import Common.EngineCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class BatteryData {
	private static BroadcastReceiver bcReceiver = null;
	
	static public boolean InitBatteryState(Context _context){
		// Unregistering the previous receiver keeps repeated calls from stacking receivers; both
		// calls use the application context so that registration and removal match.
		if (bcReceiver != null) _context.getApplicationContext().unregisterReceiver(bcReceiver);
		bcReceiver = new BroadcastReceiver()
		{  
			@Override  
			public void onReceive(Context context, Intent intent)
			{   
				// The level is sent as a decimal string, or "0" if the extra is absent. Because
				// this broadcast is sticky, the current level arrives right after registration.
				EngineCallback.Do("BatteryModule", "BatteryCallback", "" + intent.getIntExtra("level", 0) );  
			}  
		};
			
		IntentFilter inf = new IntentFilter(Intent.ACTION_BATTERY_CHANGED); 
		_context.getApplicationContext().registerReceiver(bcReceiver,inf);   
		Log.i("Battery","Battery Receiver started!");
		return true;
	}
}
