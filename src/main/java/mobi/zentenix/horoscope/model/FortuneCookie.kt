package mobi.zentenix.horoscope.model

/**
 * One fortune cookie row from FortuneCookiesTable. DBHelper fills it through setId/setDescription;
 * a cookie that was not found keeps id 0 and a null description.
 */
class FortuneCookie {
    var id: Int = 0
    var description: String? = null
}
