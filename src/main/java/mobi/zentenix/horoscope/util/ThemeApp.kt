/*
 * Maps a theme id kept in the app's private preferences to the drawables, colors, style and
 * sign-icon arrays each screen should use. Every lookup calls getTheme, which reads the stored id
 * again on each call, so an id saved by setTheme takes effect at the next lookup without building
 * a new object. Ids 0 to 5 each have their own branch. Any other stored value falls to a default
 * chosen per method, which is usually the id 1 resource but in some methods the id 0 or id 2 one.
 * The two converters at the end translate between these ids and six color names.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import mobi.zentenix.horoscope.R

/**
 * The instance methods resolve resources against mContext. The companion object holds the
 * preference read and write plus helpers that take a Context on each call. Nothing is cached, so
 * every call runs one preference lookup and one resource load.
 */
class ThemeApp(private val mContext : Context) {

    /**
     * Ids 0 and 1 both get the theme1 icon, so this category has no theme0 variant. Ids 2 to 5
     * pick their numbered icon, and unknown ids also get theme1. For example, a stored 0 and a
     * stored 9 return the same drawable. The return type is nullable because
     * ContextCompat.getDrawable is declared that way.
     */
    fun getResourceDrawableCategoryMoney(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme1)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme1)
        }
    }

    /**
     * Follows the same table shape as the money icon: ids 0, 1 and unknown share the theme1
     * background, and 2 to 5 use their own. Keep this table in step with
     * getResourceDrawableCategoryMoney if themes are added, or icon and background will disagree.
     */
    fun getBackgroundDrawableCategoryMoney(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme1)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme1)
        }
    }

    /**
     * Uses the same mapping as the money icon: ids 0 and 1 and any unknown id give the theme1 love
     * icon, and ids 2 to 5 give their numbered one.
     */
    fun getResourceDrawableCategoryLove(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme1)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme1)
        }
    }

    /**
     * This is the love background, with the same mapping: id 0 reuses theme1, and unknown ids fall
     * back to theme1.
     */
    fun getBackgroundDrawableCategoryLove(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme1)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme1)
        }
    }

    /**
     * Gives the general-category icon for ids 2 to 5. Ids 0 and 1 and unknown ids collapse onto
     * theme1, the same as the other category icons.
     */
    fun getResourceDrawableCategoryGeneral(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme1)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme1)
        }
    }

    /**
     * Gives the general-category background with the shared category mapping, so id 0 and id 1
     * look identical here.
     */
    fun getBackgroundDrawableCategoryGeneral(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme1)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme1)
        }
    }

    /**
     * Returns a raw style resource id, not a loaded value. Unlike the category drawables, id 0 has
     * its own style 0. Unknown ids use style 1, so a stored 7 is styled the same as violet.
     */
    fun getStyle(): Int {
        return when (getTheme(mContext)) {
            0 -> R.style.MyMaterialThemeStyle0
            1 -> R.style.MyMaterialThemeStyle1
            2 -> R.style.MyMaterialThemeStyle2
            3 -> R.style.MyMaterialThemeStyle3
            4 -> R.style.MyMaterialThemeStyle4
            5 -> R.style.MyMaterialThemeStyle5
            else -> R.style.MyMaterialThemeStyle1
        }
    }

    /**
     * From here on, id 0 has its own theme0 resource. Unknown ids still fall back to theme1, not
     * theme0, so an out-of-range id does not look like the default pink theme.
     */
    fun getDrawableBackgroundChooseSign(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme0)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme1)
        }
    }

    /**
     * Gives the circle behind each sign item for each theme. Ids 0 to 5 map one to one, and
     * unknown ids fall back to theme1.
     */
    fun getDrawableBackgroundForItemSign(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme0)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme1)
        }
    }

    /**
     * Gives the list background behind the signs, with a one-to-one mapping for 0 to 5 and a
     * theme1 fallback.
     */
    fun getDrawableBackgroundListSigns(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme0)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme1)
        }
    }

    /**
     * Unknown ids fall back to theme2 here, unlike the neighbouring lookups, which fall back to
     * theme1. For example, a stored 8 gives the green-theme friends background but the theme1 list
     * background.
     */
    fun getDrawableBackgroundUnderFriends(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme0)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme2)
        }
    }

    /**
     * Despite the method name, this loads the background_profile drawables. Ids 0 to 5 map one to
     * one, and unknown ids get theme1.
     */
    fun getDrawableBackgroundSettings(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme0)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme1)
        }
    }

    /**
     * Gives the rounded-button drawable for each theme. The fallback is theme0, so unknown ids
     * look like id 0 here rather than id 1.
     */
    fun getDrawableBackgroundNextFullProfile(): Drawable? {
        return when(getTheme(mContext)){
            0 -> ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme0)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme1)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme2)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme3)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme4)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme5)
            else -> ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme0)
        }
    }

    /**
     * Ids 3 to 5 read the colors with suffixes 31, 41 and 51, not 3, 4 and 5. Returns a resolved
     * color int, not a resource id, so it can go straight to setters that take a color value.
     */
    fun getColorTheme(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorTheme31)
            4 -> ContextCompat.getColor(mContext, R.color.colorTheme41)
            5 -> ContextCompat.getColor(mContext, R.color.colorTheme51)
            else -> ContextCompat.getColor(mContext, R.color.colorTheme1)
        }
    }

    /**
     * Maps each id to its primary color. Unknown ids fall back to the theme0 primary, which
     * differs from the theme1 fallback used by getColorTheme.
     */
    fun getColorPrimary(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorPrimaryTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorPrimaryTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorPrimaryTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorPrimaryTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorPrimaryTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorPrimaryTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorPrimaryTheme0)
        }
    }

    /**
     * Maps each id to its sign color, one to one for 0 to 5, with unknown ids using the theme1
     * sign color.
     */
    fun getColorSigns(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorSignsTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorSignsTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorSignsTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorSignsTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorSignsTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorSignsTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorSignsTheme1)
        }
    }

    /**
     * Maps each id to its primary-dark color. Note the fallback is theme1 while getColorPrimary
     * falls back to theme0, so for an unknown id the pair comes from two different themes.
     */
    fun getColorPrimaryDark(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme1)
        }
    }

    /**
     * Uses exactly the same color table as getColorTheme, including the 31, 41 and 51 entries for
     * ids 3 to 5. Both methods therefore return the same int for every stored id, and editing one
     * table without the other makes them diverge.
     */
    fun getColorAccent(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorTheme31)
            4 -> ContextCompat.getColor(mContext, R.color.colorTheme41)
            5 -> ContextCompat.getColor(mContext, R.color.colorTheme51)
            else -> ContextCompat.getColor(mContext, R.color.colorTheme1)
        }
    }

    /**
     * Gives the background color for the category tiles, one to one for 0 to 5, with a theme1
     * fallback.
     */
    fun getColorBackgroundCategories(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme1)
        }
    }

    /**
     * Gives the background color of the friends area, one to one for 0 to 5, with a theme1
     * fallback.
     */
    fun getColorBackgroundFriends(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme1)
        }
    }

    /**
     * Gives the friends button color. Its mapping matches getColorBackgroundFriends, so both stay
     * paired for every id, including unknown ones.
     */
    fun getColorButtonFriends(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme1)
        }
    }

    /**
     * Gives the horoscope background color, one to one for 0 to 5, with unknown ids using theme1.
     */
    fun getColorBackgroundHoroscope(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme1)
        }
    }

    /**
     * Gives the horoscope title color with the same one-to-one mapping and theme1 fallback as the
     * horoscope background.
     */
    fun getColorHoroscopeTitle(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme1)
        }
    }

    /**
     * Only id 5 gets the white help icon. Every other id, unknown ones included, gets the black
     * one. For example, a stored 5 yields white and a stored 7 yields black. This matches
     * getColorForNameFriends, which also treats only id 5 as needing light foreground.
     */
    fun getResourceDrawableImageEmpty(): Drawable? {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48)
            1 -> ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48)
            2 -> ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48)
            3 -> ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48)
            4 -> ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48)
            5 -> ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_white_48)
            else -> ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48)
        }
    }

    /**
     * Gives the horoscope body text color, one to one for 0 to 5, with unknown ids using theme1.
     */
    fun getColorHoroscopeText(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme1)
        }
    }

    /**
     * Gives the horoscope options color with the same one-to-one mapping and theme1 fallback as
     * the other horoscope colors.
     */
    fun getColorHoroscopeOptions(): Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme1)
        }
    }

    /**
     * Gives the color for a selected friend sign. Unknown ids fall back to theme0, not theme1.
     */
    fun getColorSignsForFriendsActive() : Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme0)
        }
    }

    /**
     * Gives the color for an unselected friend sign. It mirrors getColorSignsForFriendsActive,
     * including the theme0 fallback, so the active and inactive colors always come from the same
     * theme.
     */
    fun getColorSignsForFriendsInactive() : Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme0)
            1 -> ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme1)
            2 -> ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme2)
            3 -> ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme3)
            4 -> ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme4)
            5 -> ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme5)
            else -> ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme0)
        }
    }

    /**
     * Returns white only for id 5 and black for every other id. It pairs with
     * getResourceDrawableImageEmpty, so text and the empty-state icon switch together.
     */
    fun getColorForNameFriends() : Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.black)
            1 -> ContextCompat.getColor(mContext, R.color.black)
            2 -> ContextCompat.getColor(mContext, R.color.black)
            3 -> ContextCompat.getColor(mContext, R.color.black)
            4 -> ContextCompat.getColor(mContext, R.color.black)
            5 -> ContextCompat.getColor(mContext, R.color.white)
            else -> ContextCompat.getColor(mContext, R.color.black)
        }
    }

    /**
     * Only id 4 takes Option2, and all other ids, including unknown ones, take Option1.
     * getColorFullHoroscopeText uses the same split, so icons and text change together.
     */
    fun getColorFullHoroscopeIcons() : Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1)
            1 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1)
            2 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1)
            3 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1)
            4 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption2)
            5 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1)
            else -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1)
        }
    }

    /**
     * Follows the same split as the full-horoscope icons: id 4 gives Option2, everything else
     * gives Option1.
     */
    fun getColorFullHoroscopeText() : Int {
        return when (getTheme(mContext)) {
            0 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1)
            1 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1)
            2 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1)
            3 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1)
            4 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption2)
            5 -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1)
            else -> ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1)
        }
    }

    /**
     * These helpers need no ThemeApp instance. The instance methods above call getTheme from here
     * with their stored context.
     */
    companion object {

        /**
         * Writes under the key read from R.string.pref_current_theme, in the private preferences
         * file named MainActivity. The id is stored as given with no range check, so a value
         * outside 0 to 5 is kept and later mapped to each lookup's fallback. apply() writes to
         * disk asynchronously, but it updates the in-memory preferences at once, so a getTheme
         * call right after this one already sees the new id.
         */
        fun setTheme(mContext : Context, mThemeId: Int) {
            mContext.getSharedPreferences("MainActivity", MODE_PRIVATE)
                    .edit()
                    .putInt(mContext.getString(R.string.pref_current_theme), mThemeId)
                    .apply()
        }

        /**
         * Reads the same file name and key that setTheme writes, and these must stay identical or
         * the two stop seeing each other's value. If nothing is stored yet, it returns 0, so a
         * fresh install starts on the theme that convertIntThemeToStringTheme calls pink.
         */
        fun getTheme(mContext : Context): Int {
            return mContext.getSharedPreferences("MainActivity", MODE_PRIVATE)
                    .getInt(mContext.getString(R.string.pref_current_theme), 0)
        }

        /**
         * Returns an array resource id, not the array itself, so the caller still has to load the
         * typed array. Ids 0 to 5 map one to one, and unknown ids use the theme1 array.
         */
        fun getSignsArrayId(mContext : Context) : Int {
            return when(getTheme(mContext)){
                0 -> R.array.array_ic_signs_theme0
                1 -> R.array.array_ic_signs_theme1
                2 -> R.array.array_ic_signs_theme2
                3 -> R.array.array_ic_signs_theme3
                4 -> R.array.array_ic_signs_theme4
                5 -> R.array.array_ic_signs_theme5
                else -> R.array.array_ic_signs_theme1
            }
        }

        /**
         * Matches getSignsArrayId for every id except 4, which points at array_ic_signs_theme41.
         * For example, a stored 4 gives theme4 from getSignsArrayId but theme41 from this method.
         */
        fun getSignsArrayIdCompatibility(mContext : Context) : Int {
            return when(getTheme(mContext)){
                0 -> R.array.array_ic_signs_theme0
                1 -> R.array.array_ic_signs_theme1
                2 -> R.array.array_ic_signs_theme2
                3 -> R.array.array_ic_signs_theme3
                4 -> R.array.array_ic_signs_theme41
                5 -> R.array.array_ic_signs_theme5
                else -> R.array.array_ic_signs_theme1
            }
        }

        /**
         * Only id 0 uses a settings-specific array. Ids 1 to 5 and unknown ids reuse the plain
         * sign arrays, so for those ids this returns the same resource id as getSignsArrayId.
         */
        fun getSignsSettingsArrayId(mContext  : Context) : Int {
            return when(getTheme(mContext)){
                0 -> R.array.array_ic_signs_settings_theme0
                1 -> R.array.array_ic_signs_theme1
                2 -> R.array.array_ic_signs_theme2
                3 -> R.array.array_ic_signs_theme3
                4 -> R.array.array_ic_signs_theme4
                5 -> R.array.array_ic_signs_theme5
                else -> R.array.array_ic_signs_theme1
            }
        }

        /**
         * Returns 12 drawable ids, one per sign in order from Aries to Pisces, so a sign index
         * from 0 to 11 indexes the array directly. Id 0 and unknown ids get the set from
         * getArraySignImagesActiveFriendsTheme0, while ids 1 through 6 get the _off set. Id 6 has
         * its own branch even though the other lookups stop at 5.
         */
        fun getArraySignImagesActiveFriends(mContext : Context): Array<Int> {
            return when(getTheme(mContext)){
                0 -> getArraySignImagesActiveFriendsTheme0()
                1 -> getArraySignImagesActiveFriendsThemes1_6()
                2 -> getArraySignImagesActiveFriendsThemes1_6()
                3 -> getArraySignImagesActiveFriendsThemes1_6()
                4 -> getArraySignImagesActiveFriendsThemes1_6()
                5 -> getArraySignImagesActiveFriendsThemes1_6()
                6 -> getArraySignImagesActiveFriendsThemes1_6()
                else -> getArraySignImagesActiveFriendsTheme0()
            }
        }

        /**
         * Builds a new array on each call, so a caller that changes its copy does not affect later
         * calls. The order runs from Aries at index 0 to Pisces at index 11 and must match the
         * order used by getArraySignImagesActiveFriendsThemes1_6.
         */
        private fun getArraySignImagesActiveFriendsTheme0(): Array<Int> {
            return arrayOf(R.drawable.noaries,
                    R.drawable.notaurus,
                    R.drawable.nogemini,
                    R.drawable.nocancer,
                    R.drawable.noleo,
                    R.drawable.novirgo,
                    R.drawable.nolibra,
                    R.drawable.noscorpio,
                    R.drawable.nosagittarius,
                    R.drawable.nocapricorn,
                    R.drawable.noaquarius,
                    R.drawable.nopisces)
        }

        /**
         * Uses the same 12-entry order as the theme 0 set, with Scorpio at index 7 using the
         * drawable spelled scorpius. Swapping entries here would show the wrong sign for a given
         * index.
         */
        private fun getArraySignImagesActiveFriendsThemes1_6(): Array<Int> {
            return arrayOf(R.drawable.ic_aries_off,
                    R.drawable.ic_taurus_off,
                    R.drawable.ic_gemini_off,
                    R.drawable.ic_cancer_off,
                    R.drawable.ic_leo_off,
                    R.drawable.ic_virgo_off,
                    R.drawable.ic_libra_off,
                    R.drawable.ic_scorpius_off,
                    R.drawable.ic_sagittarius_off,
                    R.drawable.ic_capricorn_off,
                    R.drawable.ic_aquarius_off,
                    R.drawable.ic_pisces_off)
        }

        /**
         * Matching is exact and case-sensitive, and any unlisted string becomes 0. For example,
         * "dark" gives 5 but "Dark" gives 0. The branches are not in numeric order, so read the
         * right-hand values when checking which name maps to which id.
         */
        fun convertStringThemeToIntTheme(mThemeStr: String) : Int {
            return when (mThemeStr) {
                "pink" -> 0
                "black" -> 4
                "violet" -> 1
                "dark" -> 5
                "red" -> 3
                "green" -> 2
                else -> 0
            }
        }

        /**
         * Inverts convertStringThemeToIntTheme for ids 0 to 5, so 3 goes to "red" and back to 3.
         * Unknown ids become "pink", which converts back to 0, so a stored 9 round-trips to 0
         * rather than 9.
         */
        fun convertIntThemeToStringTheme(mTheme: Int) : String {
            return when (mTheme) {
                0 -> "pink"
                4 -> "black"
                1 -> "violet"
                5 -> "dark"
                3 -> "red"
                2 -> "green"
                else -> "pink"
            }
        }

    }
}
