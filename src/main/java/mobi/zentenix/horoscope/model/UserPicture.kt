package mobi.zentenix.horoscope.model

/**
 * Describes a user picture.
 *
 * @property idPicture   the id of the picture
 * @property pathPicture the path to the picture
 * @property isIsPictureId whether the picture is given by its id rather than by its path
 */
class UserPicture(var idPicture: Int, var pathPicture: String, var isIsPictureId: Boolean)
