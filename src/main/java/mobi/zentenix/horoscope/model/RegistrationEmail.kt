package mobi.zentenix.horoscope.model

/**
 * E-mail registration kept in the Realtime Database under user_registration/{email with '.' as
 * '*'}. The Database maps it as a bean, so it has public getters and, since every constructor
 * parameter has a default, a no-arg constructor too. The key "password" is read back by name.
 */
class RegistrationEmail(
    var password: String? = null,
    var name: String? = null
)
