package mobi.zentenix.horoscope.model

/**
 * App feedback from the rating dialog, written to the Realtime Database as reviews/{uid}.
 *
 * @property date when it was sent, "yyyy-MM-dd HH:mm"
 * @property review the feedback text
 */
class Review {
    var date: String? = null
    var review: String? = null
}
