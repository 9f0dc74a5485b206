/*
 * Dialog button handler that dismisses the clicked dialog and leaves the current screen open.
 */
package sc.app_018;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener
{
    final MainMenu menu;
    
    DismissListener(MainMenu menu)
    {
        this.menu=menu;
    }
    
    public void onClick(DialogInterface dialog,int which)
    {
            dialog.dismiss();   
    }
}
