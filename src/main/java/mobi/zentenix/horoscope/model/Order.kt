package mobi.zentenix.horoscope.model

import java.util.Date

/**
 * An astrology order as stored in the Firestore document orders/{uid}_{type}_{astrologyId}.
 *
 * @property type "natal_chart", "calendar" or "" for other skus
 * @property dateStart when the order was placed; the result is due 24 hours later
 */
class Order {
    var uid: String? = null
    var type: String? = null
    var sku: String? = null
    var orderId: String? = null
    var token: String? = null
    var signature: String? = null
    var astrologyId: Int = 0
    var dateStart: Date? = null
}
