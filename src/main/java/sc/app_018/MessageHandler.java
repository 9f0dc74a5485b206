/*
 * Handler that passes the what code of each delivered Message to TestActivity.processMessage, on
 * the thread of the looper this handler is bound to.
 */
package sc.app_018;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{

    final TestActivity activity;
	
    MessageHandler(TestActivity activity)
    {
		this.activity=activity;
    }
   
    @Override
    public void handleMessage(Message msg)
    {
	  activity.processMessage(msg.what);
    }
    
}
