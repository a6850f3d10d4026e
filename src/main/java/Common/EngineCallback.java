/*
 * Sends results from Java to the game: module, func and data are wrapped into a JSON object and
 * delivered through UnitySendMessage to the CallGameFunc method of the game object named
 * SDKManager. SetCrashReportUser is an empty hook.
 */
package Common;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class EngineCallback {
	static public void Do(String _module,String _func,String _data){
		JSONObject jsonObject = new JSONObject();
        String s;
        try {
        	jsonObject.put("module" , _module);
            jsonObject.put("func" , _func);
            jsonObject.put( "data" ,  _data);
            s =jsonObject.toString();
            
            UnityPlayer.UnitySendMessage("SDKManager", "CallGameFunc", s);
            Log.i("EngineCallback","EngineCallback:"+s);
            
        }catch (Exception e) {
        	e.printStackTrace();
        }
	}

	static public void SetCrashReportUser(String uid){
    }
}
