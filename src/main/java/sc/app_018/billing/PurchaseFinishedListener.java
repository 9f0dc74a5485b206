package sc.app_018.billing;

/**
 * Told the outcome of a purchase; purchase is null when it failed.
 */
public interface PurchaseFinishedListener
{
    void onPurchaseFinished(PurchaseResult result, Purchase purchase);
}
