/*
 * Callback contract with a single notification fired when an ad is clicked.
 */
package ads.proxy;

public interface AdClickListener
{
    void onAdClicked();
}
