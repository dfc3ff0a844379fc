package mobi.zentenix.horoscope.full_profile

/**
 * One druid profile entry built by FullProfileHoroscope.getDruid: its HTML text from the asset JSON,
 * the absolute path of its downloaded image, and its title. Fields stay null when the asset could
 * not be read.
 */
class Druid {
    var text: String? = null
    var fileName: String? = null
    var title: String? = null
}
