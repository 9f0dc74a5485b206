package sc.app_018.billing;

/**
 * A bought item: its SKU and the developer payload sent with the purchase.
 */
public class Purchase
{
    final String sku;
    final String developerPayload;

    public Purchase(String sku, String developerPayload)
    {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku()
    {
        return sku;
    }

    public String getDeveloperPayload()
    {
        return developerPayload;
    }
}
