/*
 * Turns the drawable arrays friends_icon and friends_icon_random into UserPicture lists, one item
 * per array entry in resource order.
 */
package mobi.zentenix.horoscope.ui;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;

import mobi.zentenix.horoscope.R;
import mobi.zentenix.horoscope.model.UserPicture;

public class ImageUtil {
    /**
     * An entry that is not a resource gets id -1; recycle releases the TypedArray and must follow
     * the last getResourceId.
     */
    public static ArrayList<UserPicture> getImageResourcesList(Context context) {
        ArrayList<UserPicture> tempList = new ArrayList<>();

        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.friends_icon);
        for (int i = 0; i < typedArray.length(); i++) {
            UserPicture item = new UserPicture(
                    typedArray.getResourceId(i, -1),
                    "",
                    true);
            tempList.add(item);
        }
        typedArray.recycle();
        return tempList;
    }

    /**
     * Same construction as getImageResourcesList, reading friends_icon_random instead.
     */
    public static ArrayList<UserPicture> getImageResourcesListWithoutDefault(Context context) {
        ArrayList<UserPicture> tempList = new ArrayList<>();

        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.friends_icon_random);
        for (int i = 0; i < typedArray.length(); i++) {
            UserPicture item = new UserPicture(
                    typedArray.getResourceId(i, -1),
                    "",
                    true);
            tempList.add(item);
        }
        typedArray.recycle();
        return tempList;
    }
}
