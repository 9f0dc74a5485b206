package sc.app_018.billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app store's billing service: no store is reached. It answers unpaid (a failed
 * result and no purchase) unless a test has called setPaid(true).
 */
public class BillingHelper
{
    public static final int USER_CANCELED = 1;

    boolean paid = false;

    /** For tests only. */
    public void setPaid(boolean paid)
    {
        this.paid = paid;
    }

    /** Hands the outcome to the listener on the main thread, as the store's answer would come. */
    public void launchPurchaseFlow(final String sku, final String developerPayload, final PurchaseFinishedListener listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                if (paid)
                {
                    listener.onPurchaseFinished(new PurchaseResult(PurchaseResult.OK, "OK"), new Purchase(sku, developerPayload));
                }
                else
                {
                    listener.onPurchaseFinished(new PurchaseResult(USER_CANCELED, "Not paid"), null);
                }
            }
        });
    }
}
