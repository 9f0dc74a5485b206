/*
 * Dialog button handler that first dismisses the dialog and then finishes the TestActivity it was
 * built with, leaving that screen.
 */
package sc.app_018;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener
{
    final TestActivity activity;
	
    DismissAndFinishListener(TestActivity activity)
    {
		this.activity=activity;
    }
    
    public void onClick(DialogInterface dialog,int which)
    {
            dialog.dismiss(); 
            activity.finish();
    }
}
