/*
 * Supplies the views for a grid of sign buttons, each showing a sign's image and title. Each item
 * view is inflated once and its child views are cached in a RecordHolder kept as the view's tag.
 * Every getView call rebinds the item with the current theme's background, text colour and image
 * scale. The selected sign comes from the "idSign" preference, and only the button at that
 * position is marked selected and focusable. A tap forwards the item's position to
 * MainActivity.chooseSign when the context is that activity.
 */
package mobi.zentenix.horoscope.adapter

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.TextView

import java.util.ArrayList

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.model.Sign
import mobi.zentenix.horoscope.ui.MainActivity
import mobi.zentenix.horoscope.ThemeApp

class ImageAdapter(
    private val mContext: Context,
    private var signArrayList: ArrayList<Sign>
) : BaseAdapter() {

    /**
     * Read on each getView rather than cached, so the highlight follows the latest stored "idSign"
     * whenever the grid redraws.
     */
    private val prefs: SharedPreferences = mContext.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)

    override fun getCount(): Int {
        return signArrayList.size
    }

    override fun getItem(position: Int): Any {
        return signArrayList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(
        position: Int,
        view: View?,
        parent: ViewGroup?
    ): View {
        val theme: ThemeApp = ThemeApp(mContext)

        var convertView = view
        // A null view means nothing to recycle, so a new item is inflated; otherwise the holder
        // stored in the tag is reused and no view lookups are repeated.
        var holder: RecordHolder? = null

        if (convertView == null) {
            // attachToRoot is false because the grid itself adds the returned view to its parent.
            convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_sign, parent, false)
            holder = RecordHolder()
            holder.imageSignBtn =
                convertView.findViewById<View>(R.id.imageSignBtn) as ImageButton?
            holder.textTitle = convertView.findViewById<View>(R.id.textTitle) as TextView?
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as RecordHolder
        }

        // Defaults to -1 when nothing is stored, which matches no position, so no button is
        // highlighted.
        val idSign = prefs.getInt("idSign", -1)

        val sign = signArrayList[position]
        val drawableBackgroundForItemSign = theme.getDrawableBackgroundForItemSign()
        val colorSigns = theme.getColorSigns()

        holder.imageSignBtn?.background = drawableBackgroundForItemSign
        holder.textTitle?.setTextColor(colorSigns)

        holder.imageSignBtn?.setImageResource(sign.imageId)
        // theme 0 shows the sign images enlarged
        if (ThemeApp.getTheme(mContext) == 0) {
            holder.imageSignBtn?.scaleY = 1.5f
            holder.imageSignBtn?.scaleX = 1.5f
        } else {
            holder.imageSignBtn?.scaleY = 1f
            holder.imageSignBtn?.scaleX = 1f
        }

        holder.textTitle?.text = sign.title
        // The listener is replaced on each bind so that a recycled view reports its current
        // position, not the one it was first built for.
        holder.imageSignBtn?.setOnClickListener(View.OnClickListener {
            if (mContext is MainActivity) {
                mContext.chooseSign(position)
            }
        })

        // Both branches are set explicitly because a recycled view keeps its old state; for
        // example, a stored idSign of 3 leaves only the button at position 3 selected.
        if (idSign == position) {
            holder.imageSignBtn?.isFocusable = true
            holder.imageSignBtn?.isSelected = true
        } else {
            holder.imageSignBtn?.isFocusable = false
            holder.imageSignBtn?.isSelected = false
        }


        return convertView
    }

    fun updateSignArrayList(signArrayList: ArrayList<Sign>) {
        this.signArrayList = signArrayList
    }

    /**
     * Caches an item's two child views so that rebinding a recycled view needs no findViewById
     * calls.
     */
    private class RecordHolder {
        var imageSignBtn: ImageButton? = null
        var textTitle: TextView? = null
    }

}
