/*
 * Forwards an incoming broadcast to MainActivity, copying its "adr" string extra; a missing extra
 * is sent on as null.
 */
package selvobex.vruksha.np;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {
	static final String ACTION_GK = "selvobex.vruksha.np.gk";

	@Override
	public void onReceive(Context context, Intent intent) {
		String bund =  intent.getStringExtra("adr");
		 Intent i = new Intent();
		 i.putExtra("adr", bund);
		    i.setClassName("selvobex.vruksha.np", "selvobex.vruksha.np.MainActivity");
		    // A new task is required because a receiver's context is not an activity.
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    System.out.println("Data" + bund);
		    context.startActivity(i);
	}
}
