package mobi.zentenix.horoscope.full_profile

/**
 * One chinese profile entry built by FullProfileHoroscope.getChinese: its HTML text from the asset JSON,
 * the absolute path of its downloaded image, and its title. Fields stay null when the asset could
 * not be read.
 */
class Chinese {
    var text: String? = null
    var fileName: String? = null
    var title: String? = null
}
