/*
 * Returns fixed host names for app links and email-confirmation links.
 */
package mobi.zentenix.horoscope.util

object HostUtil {

    fun getUrlPrefix(): String {
        return "app-links.example"
    }

    fun getUrlPrefixEmailConfirmation(): String {
        return "email-links.example"
    }

}
