package mobi.zentenix.horoscope.util

/**
 * A completed in-app purchase as FirestoreUtil.addOrder stores it (the old IabHelper shape, which
 * Play Billing's Purchase no longer has: a single sku and getToken()).
 *
 * @property sku the product id, e.g. one containing "natal" or "calendar"
 * @property orderId the store's order id
 * @property signature the purchase data signature
 */
class Purchase(
    val sku: String,
    val orderId: String,
    private val purchaseToken: String,
    val signature: String
) {
    /**
     * The purchase token. A function rather than a property because the caller uses getToken().
     */
    fun getToken(): String {
        return purchaseToken
    }
}
