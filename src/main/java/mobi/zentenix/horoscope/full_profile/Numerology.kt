package mobi.zentenix.horoscope.full_profile

/**
 * One numerology profile entry built by FullProfileHoroscope.getNumerology: its HTML text from the asset JSON,
 * the absolute path of its downloaded image, and its title. Fields stay null when the asset could
 * not be read.
 */
class Numerology {
    var text: String? = null
    var fileName: String? = null
    var title: String? = null
}
