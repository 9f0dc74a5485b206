/*
 * Billing callback for MainMenu that checks a finished purchase in a fixed order: a billing helper
 * must exist, the result must succeed and the purchase must pass the menu's verification. For the
 * premium product it marks the menu premium, wipes stored tests and their questions, unlocks the
 * settings and refreshes the UI. Each failed check shows an error and hides the wait screen before
 * returning.
 */
package sc.app_018;

import android.util.Log;

import sc.app_018.billing.Purchase;
import sc.app_018.billing.PurchaseFinishedListener;
import sc.app_018.billing.PurchaseResult;
import sc.app_018.billing.Store;
import sc.app_018.billing.Unlocker;

class PurchaseListener implements PurchaseFinishedListener
{
    final MainMenu menu;
    
    PurchaseListener(MainMenu menu)
    {
        this.menu=menu;
    }
    
    public void onPurchaseFinished(PurchaseResult result, Purchase purchase)
    {
        Log.d("Quiz", "Purchase finished: " + result + ", purchase: " + purchase);

        // Stop if there is no billing helper.
        if (menu.billingHelper == null)
        {
            // This return leaves the wait screen as it was, unlike the two failure branches below,
            // which hide it.
            return;
        }
        if (result.isFailure())
        {
            menu.showError("Error purchasing: " + result);
            menu.setWaitScreen(false);
            return;
        }
        // Verification runs only once the billing result has reported success.
        if (!menu.verifyPurchase(purchase))
        {
            menu.showError("Error purchasing. Authenticity verification failed.");
            menu.setWaitScreen(false);
            return;
        }

        Log.d("Quiz", "Purchase successful.");

        // Only the "premium" SKU is acted on. Any other verified purchase ends after the log line,
        // without touching the wait screen or the UI.
        if (purchase.getSku().equals("premium"))
        {
            Log.d("Quiz", "Purchase is premium upgrade. Congratulating user.");
            menu.showAlert("Thank you for upgrading to premium!");
            menu.isPremium = true;
            Store.database.clearTests();// Clear stored tests and their questions
            Store.database.clearTestQuestions();
            Unlocker.unlock(menu.settings);
            menu.updateUi();
            menu.setWaitScreen(false);
        }
        
    }
}
