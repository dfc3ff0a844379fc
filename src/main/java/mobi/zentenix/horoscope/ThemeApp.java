/*
 * Maps a theme number, kept in private shared preferences, to the drawables, color ints, style id
 * and array resource ids that belong to it, and converts that number to and from a lowercase color
 * name. setTheme writes the number and getTheme reads it, returning 0 when nothing has been
 * stored. Every theme-dependent lookup calls getTheme afresh, so a change made through setTheme
 * shows up on the next lookup without building a new ThemeApp. Instance lookups resolve resources
 * through the Context given to the constructor, while the static ones take a Context on each call.
 * Each lookup has branches for 0 to 5, and one also has a branch for 6; any other number falls to
 * a default branch, and that default is not the same theme in every method.
 */
package mobi.zentenix.horoscope;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import mobi.zentenix.horoscope.ui.MainActivity;

/**
 * Holds only a Context and no theme state of its own. Each instance method reads the stored theme
 * number on every call, so one instance keeps returning resources for the current theme after the
 * user switches themes.
 */
public class ThemeApp {

    /**
     * Used both to open the theme preference file and to resolve drawables and colors; the
     * constructor sets it once and nothing reassigns it.
     */
    private Context mContext;

    /**
     * Stores the given Context without checking it. A null Context does not fail here; it fails
     * later with a NullPointerException when an instance lookup first calls getTheme.
     */
    public ThemeApp(Context context) {
        this.mContext = context;
    }

    /**
     * Persists the chosen theme number under the key read from R.string.pref_current_theme. Any
     * int is accepted, including numbers outside 0 to 5; such numbers are stored as given and
     * later land in each lookup's default branch. When the choice starts out as a name,
     * convertStringThemeToIntTheme turns it into the number this expects.
     */
    public static void setTheme(Context context, int idTheme) {
        // The preference file name comes from MainActivity's simple class name, and getTheme
        // derives it the same way, which is why the two agree. Renaming that class would point
        // both methods at a new, empty file, and the theme would read back as 0 until set again.
        SharedPreferences prefs = context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getTheme call made right after this already sees the new number even if the disk write
        // has not finished.
        prefs.edit().putInt(context.getString(R.string.pref_current_theme), idTheme).apply();
    }

    /**
     * Reads the theme number from the same file and key that setTheme writes. Each call costs a
     * preferences read plus a string resource lookup for the key, and every switch below pays that
     * cost once per call.
     */
    public static int getTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        // 0 is the result when the key has never been written, so a fresh install behaves as theme
        // 0, which convertIntThemeToStringTheme names "pink".
        return prefs.getInt(context.getString(R.string.pref_current_theme), 0);
    }

    /**
     * Returns the money category icon for the current theme, loaded through ContextCompat with
     * mContext. Themes 0 and 1 and any unknown number get the theme1 icon; themes 2 to 5 each get
     * their own.
     */
    public Drawable getResourceDrawableCategoryMoney() {
        Drawable mResId;
        // The stored number is read once and the switch works on that single value, so a setTheme
        // call from elsewhere cannot make one lookup mix two themes.
        switch (getTheme(mContext)) {
            // Theme 0 has no money icon of its own and shares the theme1 drawable with case 1.
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme1);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme5);
                break;
            // Reached for any stored number outside 0 to 5, for example 7 or -1 passed to
            // setTheme; it falls back to the theme1 icon.
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_money_state_theme1);
                break;
        }
        return mResId;
    }

    /**
     * Background that goes behind the money icon. Its cases follow the same routing as
     * getResourceDrawableCategoryMoney, so for every stored number the icon and the background
     * carry the same theme suffix; a stored 4, for instance, gives ic_money_state_theme4 and
     * ic_background_money_theme4.
     */
    public Drawable getBackgroundDrawableCategoryMoney() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme1);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme5);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_money_theme1);
                break;
        }
        return mResId;
    }

    /**
     * Love category icon, routed like the money icon: themes 0 and 1 and unknown numbers get the
     * theme1 drawable, themes 2 to 5 their own.
     */
    public Drawable getResourceDrawableCategoryLove() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme1);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme5);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_love_state_theme1);
                break;
        }
        return mResId;
    }

    /**
     * Background for the love category. Its suffix matches getResourceDrawableCategoryLove for
     * every stored number; a stored 3 yields ic_love_state_theme3 here and
     * ic_background_love_theme3 there, while a stored 0 yields the theme1 pair.
     */
    public Drawable getBackgroundDrawableCategoryLove() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme1);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme5);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_love_theme1);
                break;
        }

        return mResId;
    }

    /**
     * General category icon, with the same routing as the money and love icons: 0, 1 and unknown
     * numbers share theme1's drawable.
     */
    public Drawable getResourceDrawableCategoryGeneral() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme1);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme5);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_general_state_theme1);
                break;
        }
        return mResId;
    }

    /**
     * Background for the general category. It pairs with getResourceDrawableCategoryGeneral case
     * for case, so a stored 0 also lands on the theme1 background here.
     */
    public Drawable getBackgroundDrawableCategoryGeneral() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme1);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme5);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_general_theme1);
                break;
        }
        return mResId;
    }

    /**
     * Returns a style resource id, not a resolved value, for the caller to apply. Unlike the
     * category drawables, theme 0 has its own style, so 0 and 1 differ here. A stored 4 returns
     * R.style.MyMaterialThemeStyle4, and a stored 8 returns R.style.MyMaterialThemeStyle1.
     */
    public int getStyle() {
        int style;
        switch (getTheme(mContext)) {
            case 0:
                style = R.style.MyMaterialThemeStyle0;
                break;
            case 1:
                style = R.style.MyMaterialThemeStyle1;
                break;
            case 2:
                style = R.style.MyMaterialThemeStyle2;
                break;
            case 3:
                style = R.style.MyMaterialThemeStyle3;
                break;
            case 4:
                style = R.style.MyMaterialThemeStyle4;
                break;
            case 5:
                style = R.style.MyMaterialThemeStyle5;
                break;
            // This is the last label in the switch, so the absence of a break has no effect.
            default:
                style = R.style.MyMaterialThemeStyle1;
        }
        return style;
    }

    /**
     * Static; takes its Context per call and only picks the id of a typed array of sign images,
     * leaving loading the array to the caller. A stored 0 gives array_ic_signs_theme0, and unknown
     * numbers give array_ic_signs_theme1.
     */
    public static int getSignsArrayId(Context context) {
        int typedArrayId;
        switch (getTheme(context)) {
            case 0:
                typedArrayId = R.array.array_ic_signs_theme0;
                break;
            case 1:
                typedArrayId = R.array.array_ic_signs_theme1;
                break;
            case 2:
                typedArrayId = R.array.array_ic_signs_theme2;
                break;
            case 3:
                typedArrayId = R.array.array_ic_signs_theme3;
                break;
            case 4:
                typedArrayId = R.array.array_ic_signs_theme4;
                break;
            case 5:
                typedArrayId = R.array.array_ic_signs_theme5;
                break;
            default:
                typedArrayId = R.array.array_ic_signs_theme1;
                break;
        }
        return typedArrayId;
    }

    /**
     * Returns the same ids as getSignsArrayId for every stored number except 4, which gets
     * array_ic_signs_theme41 instead of array_ic_signs_theme4. Callers that use both methods
     * therefore get different arrays only under theme 4.
     */
    public static int getSignsArrayIdCompatibility(Context context) {
        int typedArrayId;
        switch (getTheme(context)) {
            case 0:
                typedArrayId = R.array.array_ic_signs_theme0;
                break;
            case 1:
                typedArrayId = R.array.array_ic_signs_theme1;
                break;
            case 2:
                typedArrayId = R.array.array_ic_signs_theme2;
                break;
            case 3:
                typedArrayId = R.array.array_ic_signs_theme3;
                break;
            case 4:
                typedArrayId = R.array.array_ic_signs_theme41;
                break;
            case 5:
                typedArrayId = R.array.array_ic_signs_theme5;
                break;
            default:
                typedArrayId = R.array.array_ic_signs_theme1;
                break;
        }
        return typedArrayId;
    }

    /**
     * Returns the same ids as getSignsArrayId for themes 1 to 5 and for unknown numbers; only
     * theme 0 differs, getting array_ic_signs_settings_theme0 instead of array_ic_signs_theme0.
     */
    public static int getSignsSettingsArrayId(Context context) {
        int typedArrayId;
        switch (getTheme(context)) {
            case 0:
                typedArrayId = R.array.array_ic_signs_settings_theme0;
                break;
            case 1:
                typedArrayId = R.array.array_ic_signs_theme1;
                break;
            case 2:
                typedArrayId = R.array.array_ic_signs_theme2;
                break;
            case 3:
                typedArrayId = R.array.array_ic_signs_theme3;
                break;
            case 4:
                typedArrayId = R.array.array_ic_signs_theme4;
                break;
            case 5:
                typedArrayId = R.array.array_ic_signs_theme5;
                break;
            default:
                typedArrayId = R.array.array_ic_signs_theme1;
                break;
        }
        return typedArrayId;
    }

    /**
     * Background for the sign chooser. Each of themes 0 to 5 has its own drawable, and unknown
     * numbers reuse theme1's.
     */
    public Drawable getDrawableBackgroundChooseSign() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme0);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme5);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_choose_sign_theme1);
        }
        return mResId;
    }

    /**
     * Circle background behind a single sign item, with one drawable per theme 0 to 5 and theme1's
     * used for unknown numbers.
     */
    public Drawable getDrawableBackgroundForItemSign() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme0);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme5);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.ic_background_signs_circle_theme1);
        }
        return mResId;
    }

    /**
     * Background for the list of signs, following the same one-per-theme pattern with theme1 as
     * the fallback.
     */
    public Drawable getDrawableBackgroundListSigns() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme0);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme5);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_list_signs_theme1);
        }
        return mResId;
    }

    /**
     * Per-theme background for the area under the friends content. Its fallback differs from the
     * methods around it: an unknown stored number gets the theme2 drawable, not theme1's.
     */
    public Drawable getDrawableBackgroundUnderFriends() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme0);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme5);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_under_friends_theme2);
        }
        return mResId;
    }

    /**
     * Loads the background_profile drawables, one per theme 0 to 5, with theme1's drawable for
     * unknown numbers.
     */
    public Drawable getDrawableBackgroundSettings() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme0);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme5);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.background_profile_theme1);
        }
        return mResId;
    }

    /**
     * Rounded button drawable for the current theme. Here unknown numbers fall back to theme0's
     * button rather than theme1's, so a stored 9 and a stored 0 show the same button.
     */
    public Drawable getDrawableBackgroundNextFullProfile() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme0);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme1);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme2);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme3);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme4);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme5);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.rounded_button_theme0);
                break;
        }
        return mResId;
    }

    /**
     * Returns a resolved color int, not a resource id, so the result can go straight to setters
     * that take a color. Themes 3 to 5 read colorTheme31, colorTheme41 and colorTheme51 rather
     * than colorTheme3 to colorTheme5, and unknown numbers get colorTheme1.
     */
    public int getColorTheme() {
        int mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme0);
                break;
            case 1:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme1);
                break;
            case 2:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme2);
                break;
            case 3:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme31);
                break;
            case 4:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme41);
                break;
            case 5:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme51);
                break;
            default:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme1);
                break;
        }
        return mResId;
    }

    /**
     * Primary color per theme. Unknown numbers resolve colorPrimaryTheme0, while
     * getColorPrimaryDark falls back to its theme1 entry, so for a stored 9 the primary and dark
     * primary colors come from different themes.
     */
    public int getColorPrimary() {
        int mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryTheme0);
                break;
            case 1:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryTheme1);
                break;
            case 2:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryTheme2);
                break;
            case 3:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryTheme3);
                break;
            case 4:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryTheme4);
                break;
            case 5:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryTheme5);
                break;
            default:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryTheme0);
                break;
        }
        return  mResId;
    }

    /**
     * Color for sign images, resolved per theme, with colorSignsTheme1 used for unknown numbers.
     */
    public int getColorSigns() {
        int color;
        switch (getTheme(mContext)) {
            case 0:
                color = ContextCompat.getColor(mContext, R.color.colorSignsTheme0);
                break;
            case 1:
                color = ContextCompat.getColor(mContext, R.color.colorSignsTheme1);
                break;
            case 2:
                color = ContextCompat.getColor(mContext, R.color.colorSignsTheme2);
                break;
            case 3:
                color = ContextCompat.getColor(mContext, R.color.colorSignsTheme3);
                break;
            case 4:
                color = ContextCompat.getColor(mContext, R.color.colorSignsTheme4);
                break;
            case 5:
                color = ContextCompat.getColor(mContext, R.color.colorSignsTheme5);
                break;
            default:
                color = ContextCompat.getColor(mContext, R.color.colorSignsTheme1);
        }
        return color;
    }

    /**
     * Darker companion of getColorPrimary, one color per theme 0 to 5, using
     * colorPrimaryDarkTheme1 for unknown numbers.
     */
    public int getColorPrimaryDark() {
        int mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme0);
                break;
            case 1:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme1);
                break;
            case 2:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme2);
                break;
            case 3:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme3);
                break;
            case 4:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme4);
                break;
            case 5:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme5);
                break;
            default:
                mResId = ContextCompat.getColor(mContext, R.color.colorPrimaryDarkTheme1);
                break;
        }

        return mResId;
    }

    /**
     * Resolves exactly the same color resource as getColorTheme for every stored number, so the
     * two methods return equal ints. They are separate switches, though, so editing one mapping
     * leaves the other unchanged.
     */
    public int getColorAccent() {
        int mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme0);
                break;
            case 1:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme1);
                break;
            case 2:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme2);
                break;
            case 3:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme31);
                break;
            case 4:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme41);
                break;
            case 5:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme51);
                break;
            default:
                mResId = ContextCompat.getColor(mContext, R.color.colorTheme1);
                break;
        }
        return mResId;

    }

    /**
     * Background color for the category area, one per theme 0 to 5, with
     * colorBackgroundCategoryTheme1 as the fallback.
     */
    public int getColorBackgroundCategories() {
        int mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme0);
                break;
            case 1:
                mResId = ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme1);
                break;
            case 2:
                mResId = ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme2);
                break;
            case 3:
                mResId = ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme3);
                break;
            case 4:
                mResId = ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme4);
                break;
            case 5:
                mResId = ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme5);
                break;
            default:
                mResId = ContextCompat.getColor(mContext, R.color.colorBackgroundCategoryTheme1);
        }
        return mResId;
    }

    /**
     * Background color for the friends area, resolved per theme, with theme1's color for unknown
     * numbers.
     */
    public int getColorBackgroundFriends() {
        int color;
        switch (getTheme(mContext)) {
            case 0:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme0);
                break;
            case 1:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme1);
                break;
            case 2:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme2);
                break;
            case 3:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme3);
                break;
            case 4:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme4);
                break;
            case 5:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme5);
                break;
            default:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundFriendsTheme1);
        }
        return color;
    }

    /**
     * Button color for the friends area. It shares the theme1 fallback used by
     * getColorBackgroundFriends, so button and background stay from the same theme for any stored
     * number.
     */
    public int getColorButtonFriends() {
        int color;
        switch (getTheme(mContext)) {
            case 0:
                color = ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme0);
                break;
            case 1:
                color = ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme1);
                break;
            case 2:
                color = ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme2);
                break;
            case 3:
                color = ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme3);
                break;
            case 4:
                color = ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme4);
                break;
            case 5:
                color = ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme5);
                break;
            default:
                color = ContextCompat.getColor(mContext, R.color.colorButtonFriendsTheme1);
        }
        return color;
    }

    /**
     * Background color behind the horoscope content, one per theme 0 to 5, theme1's for unknown
     * numbers.
     */
    public int getColorBackgroundHoroscope() {
        int color;
        switch (getTheme(mContext)) {
            case 0:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme0);
                break;
            case 1:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme1);
                break;
            case 2:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme2);
                break;
            case 3:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme3);
                break;
            case 4:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme4);
                break;
            case 5:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme5);
                break;
            default:
                color = ContextCompat.getColor(mContext, R.color.colorBackgroundHoroscopeTheme1);
        }
        return color;
    }

    /**
     * Horoscope title color. Like the other horoscope colors, it falls back to theme1 for unknown
     * numbers.
     */
    public int getColorHoroscopeTitle() {
        int mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme0);
                break;
            case 1:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme1);
                break;
            case 2:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme2);
                break;
            case 3:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme3);
                break;
            case 4:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme4);
                break;
            case 5:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme5);
                break;
            default:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTitleTheme1);
        }
        return mResId;
    }

    /**
     * Chooses between just two drawables: the white help-outline icon for theme 5, and the black
     * one for themes 0 to 4 and for unknown numbers.
     */
    public Drawable getResourceDrawableImageEmpty() {
        Drawable mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48);
                break;
            case 1:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48);
                break;
            case 2:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48);
                break;
            case 3:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48);
                break;
            case 4:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48);
                break;
            case 5:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_white_48);
                break;
            default:
                mResId = ContextCompat.getDrawable(mContext, R.drawable.baseline_help_outline_black_48);
        }
        return mResId;
    }

    /**
     * Horoscope body text color, resolved per theme, with colorHoroscopeTextTheme1 for unknown
     * numbers.
     */
    public int getColorHoroscopeText() {
        int mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme0);
                break;
            case 1:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme1);
                break;
            case 2:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme2);
                break;
            case 3:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme3);
                break;
            case 4:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme4);
                break;
            case 5:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme5);
                break;
            default:
                mResId = ContextCompat.getColor(mContext, R.color.colorHoroscopeTextTheme1);
        }
        return mResId;
    }

    /**
     * Color for the horoscope options, one per theme 0 to 5, theme1's for unknown numbers.
     */
    public int getColorHoroscopeOptions() {
        int color;
        switch (getTheme(mContext)) {
            case 0:
                color = ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme0);
                break;
            case 1:
                color = ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme1);
                break;
            case 2:
                color = ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme2);
                break;
            case 3:
                color = ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme3);
                break;
            case 4:
                color = ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme4);
                break;
            case 5:
                color = ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme5);
                break;
            default:
                color = ContextCompat.getColor(mContext, R.color.colorHoroscopeOptionsTheme1);
        }
        return color;
    }


    /**
     * Static; returns a newly built array of 12 drawable ids for the signs, in order from Aries at
     * index 0 to Pisces at index 11. Theme 0 and unknown numbers get the noaries to nopisces set;
     * themes 1 to 6 get the shared off icons. Because each call builds a fresh array, a caller can
     * change its entries without affecting later calls.
     */
    public static Integer[] getArraySignImagesActiveFriends(Context context) {
        Integer[] arrayImages;
        switch (getTheme(context)) {
            case 0:
                arrayImages = getArraySignImagesActiveFriendsTheme0();
                break;
            case 1:
                arrayImages = getArraySignImagesActiveFriendsThemes1_6();
                break;
            case 2:
                arrayImages = getArraySignImagesActiveFriendsThemes1_6();
                break;
            case 3:
                arrayImages = getArraySignImagesActiveFriendsThemes1_6();
                break;
            case 4:
                arrayImages = getArraySignImagesActiveFriendsThemes1_6();
                break;
            case 5:
                arrayImages = getArraySignImagesActiveFriendsThemes1_6();
                break;
            // This is the only lookup with a branch for 6. A stored 6 gets the off icons here,
            // while every other lookup sends 6 to its default branch.
            case 6:
                arrayImages = getArraySignImagesActiveFriendsThemes1_6();
                break;
            // Unknown numbers get the theme 0 set here, not the off icons that theme 1 uses; a
            // stored 7, for example, gives R.drawable.noaries at index 0.
            default:
                arrayImages = getArraySignImagesActiveFriendsTheme0();
                break;
        }
        return arrayImages;
    }

    /**
     * Sign images for theme 0 and for unknown numbers. Both private helpers list the signs in the
     * same order, so a given index picks the same sign whichever set is returned.
     */
    private static Integer[] getArraySignImagesActiveFriendsTheme0() {
        return new Integer[]{
                R.drawable.noaries,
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
                R.drawable.nopisces
        };
    }

    /**
     * Off icons shared by themes 1 to 6. The Scorpio entry at index 7 is named ic_scorpius_off
     * rather than following the pattern of the other names.
     */
    private static Integer[] getArraySignImagesActiveFriendsThemes1_6() {
        return new Integer[]{
                R.drawable.ic_aries_off,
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
                R.drawable.ic_pisces_off
        };
    }

    /**
     * Color for a friend's selected sign. Unknown numbers use the theme0 color, and
     * getColorSignsForFriendsInactive does the same, so for any stored number the selected and
     * unselected colors come from the same theme.
     */
    public int getColorSignsForFriendsActive() {
        int mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme0);
                break;
            case 1:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme1);
                break;
            case 2:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme2);
                break;
            case 3:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme3);
                break;
            case 4:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme4);
                break;
            case 5:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme5);
                break;
            default:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendSelectedTheme0);
        }
        return mResId;
    }

    /**
     * Color for a friend's unselected sign, one per theme 0 to 5, with
     * colorSignFriendUnselectedTheme0 as the fallback.
     */
    public int getColorSignsForFriendsInactive() {
        int mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme0);
                break;
            case 1:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme1);
                break;
            case 2:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme2);
                break;
            case 3:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme3);
                break;
            case 4:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme4);
                break;
            case 5:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme5);
                break;
            default:
                mResId = ContextCompat.getColor(mContext, R.color.colorSignFriendUnselectedTheme0);
        }
        return mResId;
    }

    /**
     * Resolves only two colors: white for theme 5, and black for themes 0 to 4 and unknown
     * numbers. This matches getResourceDrawableImageEmpty, which also singles out theme 5.
     */
    public int getColorForNameFriends() {
        int mResId;
        switch (getTheme(mContext)) {
            case 0:
                mResId = ContextCompat.getColor(mContext, R.color.black);
                break;
            case 1:
                mResId = ContextCompat.getColor(mContext, R.color.black);
                break;
            case 2:
                mResId = ContextCompat.getColor(mContext, R.color.black);
                break;
            case 3:
                mResId = ContextCompat.getColor(mContext, R.color.black);
                break;
            case 4:
                mResId = ContextCompat.getColor(mContext, R.color.black);
                break;
            case 5:
                mResId = ContextCompat.getColor(mContext, R.color.white);
                break;
            default:
                mResId = ContextCompat.getColor(mContext, R.color.black);
        }
        return mResId;
    }

    /**
     * Only theme 4 gets colorFullHoroscopeIconsOption2; every other number, unknown ones included,
     * gets Option1. getColorFullHoroscopeText splits on the same theme, so icons and text switch
     * option together.
     */
    public int getColorFullHoroscopeIcons() {
        int color;
        switch (getTheme(mContext)) {
            case 0:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1);
                break;
            case 1:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1);
                break;
            case 2:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1);
                break;
            case 3:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1);
                break;
            case 4:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption2);
                break;
            case 5:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1);
                break;
            default:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeIconsOption1);
        }
        return color;
    }

    /**
     * Text color for the full horoscope: Option2 under theme 4, Option1 for everything else.
     */
    public int getColorFullHoroscopeText() {
        int color;
        switch (getTheme(mContext)) {
            case 0:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1);
                break;
            case 1:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1);
                break;
            case 2:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1);
                break;
            case 3:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1);
                break;
            case 4:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption2);
                break;
            case 5:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1);
                break;
            default:
                color = ContextCompat.getColor(mContext, R.color.colorFullHoroscopeTextOption1);
        }
        return color;
    }

    /**
     * Maps a theme name to the number setTheme stores: "pink" 0, "violet" 1, "green" 2, "red" 3,
     * "black" 4, "dark" 5. Matching is exact and case-sensitive, so "Pink" or " pink" counts as
     * unknown and becomes 0.
     */
    public static int convertStringThemeToIntTheme(String themeString) {
        int intThemeName;
        // A switch on a String dereferences it, so a null themeString throws NullPointerException
        // here instead of reaching the default branch.
        switch (themeString) {
            case "pink":
                intThemeName = 0;
                break;
            case "violet":
                intThemeName = 1;
                break;
            case "green":
                intThemeName = 2;
                break;
            case "red":
                intThemeName = 3;
                break;
            case "black":
                intThemeName = 4;
                break;
            case "dark":
                intThemeName = 5;
                break;
            // Unknown names give 0, the same number getTheme returns when nothing is stored, so a
            // bad name and a missing preference lead to the same theme.
            default:
                intThemeName = 0;
                break;
        }
        return intThemeName;
    }

    /**
     * Inverse of convertStringThemeToIntTheme for 0 to 5: "red" gives 3, and 3 gives back "red".
     * Numbers outside that range come back as "pink", so a stored 7 converts to "pink" and then
     * back to 0, not 7.
     */
    public static String convertIntThemeToStringTheme(int intThemeName) {
        String stringThemeName;
        switch (intThemeName) {
            case 0:
                stringThemeName = "pink";
                break;
            case 1:
                stringThemeName = "violet";
                break;
            case 2:
                stringThemeName = "green";
                break;
            case 3:
                stringThemeName = "red";
                break;
            case 4:
                stringThemeName = "black";
                break;
            case 5:
                stringThemeName = "dark";
                break;
            default:
                stringThemeName = "pink";
                break;
        }

        return stringThemeName;
    }

}
