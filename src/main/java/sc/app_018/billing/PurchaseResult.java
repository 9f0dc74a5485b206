/*
 * Wraps a billing response code and message: isFailure is true for any code but OK (0), and
 * toString gives e.g. "Not paid (response 1)".
 */
package sc.app_018.billing;

/**
 * The billing service's response code (OK is 0) and message.
 */
public class PurchaseResult
{
    public static final int OK = 0;

    final int response;
    final String message;

    public PurchaseResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    public boolean isFailure()
    {
        return response != OK;
    }

    public String toString()
    {
        return message + " (response " + response + ")";
    }
}
