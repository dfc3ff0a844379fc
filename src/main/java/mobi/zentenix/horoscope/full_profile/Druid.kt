package mobi.zentenix.horoscope.full_profile

/**
 * One druid profile entry built by FullProfileHoroscope.getDruid: its HTML text from the asset JSON,
 * the absolute path of its downloaded image, and its title. Text and path stay empty and the title
 * null when the asset could not be read.
 */
class Druid {
    var text: String? = ""
    var fileName: String? = ""
    var title: String? = null
}
