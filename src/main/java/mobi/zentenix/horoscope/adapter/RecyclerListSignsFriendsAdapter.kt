/*
 * Shows each Sign as an image button with its start and end date titles and a separator line, all
 * colored from the theme. The entry set through setPositionForLight is selected and drawn at full
 * opacity; all others are dimmed. A tap on the button or on the row goes to the hosting activity:
 * HoroscopeActivity or AddFriendsActivity. Any other context ignores it.
 */
package mobi.zentenix.horoscope.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.model.Sign
import mobi.zentenix.horoscope.ui.AddFriendsActivity
import mobi.zentenix.horoscope.ui.HoroscopeActivity
import mobi.zentenix.horoscope.ThemeApp

class RecyclerListSignsFriendsAdapter(private val context: Context, private val mListData: List<Sign>?) : RecyclerView.Adapter<RecyclerListSignsFriendsAdapter.MyViewHolder>() {
    /**
     * Assigned in the init block at the end of the class, which runs during construction, before
     * any binding.
     */
    private val themeApp: ThemeApp
    /**
     * -1 means no entry is highlighted; a new value only shows on rows that are bound again.
     */
    private var mPositionForLight = -1
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view = layoutInflater.inflate(R.layout.item_sign_friends_horoscope, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val sign: Sign = mListData!!.get(position)
        val startDateTitle = sign.startDateTitle
        val endDateTitle = sign.endDateTitle
        val imageId = sign.imageId
        myViewHolder.textStartDate.setText(startDateTitle)
        myViewHolder.textEndDate.setText(endDateTitle)
        myViewHolder.imageSignBtn.setImageResource(imageId)
        // colorSigns is read once per bind and applied to both date texts and the separator line.
        val drawable: Drawable? = themeApp!!.drawableBackgroundForItemSign
        val colorSign = themeApp.colorSigns
        myViewHolder.imageSignBtn.setBackground(drawable)
        // Theme 0 enlarges the button by 1.5 in both directions.
        if (ThemeApp.getTheme(context) == 0) {
            myViewHolder.imageSignBtn.setScaleY(1.5f)
            myViewHolder.imageSignBtn.setScaleX(1.5f)
        }
        myViewHolder.textStartDate.setTextColor(colorSign)
        myViewHolder.textEndDate.setTextColor(colorSign)
        myViewHolder.viewLine.setBackgroundColor(colorSign)
        // For example, with mPositionForLight 2, row 2 is selected at alpha 1 and every other row
        // is drawn at 0.6. Both branches set every value because rows are recycled.
        if (position == mPositionForLight) {
            myViewHolder.imageSignBtn.setSelected(true)
            myViewHolder.textStartDate.setAlpha(1f)
            myViewHolder.textEndDate.setAlpha(1f)
            myViewHolder.viewLine.setAlpha(1f)
        } else {
            myViewHolder.imageSignBtn.setSelected(false)
            myViewHolder.textStartDate.setAlpha(0.6f)
            myViewHolder.textEndDate.setAlpha(0.6f)
            myViewHolder.viewLine.setAlpha(0.6f)
        }
        // Uses the position from bind time; the holder's onClick below uses adapterPosition for
        // taps elsewhere on the row.
        myViewHolder.imageSignBtn.setOnClickListener(View.OnClickListener { v: View? ->
            if (context is HoroscopeActivity) {
                context.recyclerViewSignsItemClickEvent(position)
            } else if (context is AddFriendsActivity) {
                context.chooseSign(position)
            }
        })
    }

    fun setPositionForLight(mPosition: Int) {
        mPositionForLight = mPosition
    }

    override fun getItemCount(): Int {
        return mListData?.size ?: 0
    }

    /**
     * Caches the four views so that binding does not look them up again.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var textStartDate: TextView
        var textEndDate: TextView
        var imageSignBtn: ImageButton
        var viewLine: View
        override fun onClick(view: View) {
            if (context is HoroscopeActivity) {
                context.recyclerViewSignsItemClickEvent(adapterPosition)
            } else if (context is AddFriendsActivity) {
                context.chooseSign(adapterPosition)
            }
        }

        init {
            itemView.setOnClickListener(this)
            textStartDate = itemView.findViewById(R.id.textStartDate)
            textEndDate = itemView.findViewById(R.id.textEndDate)
            imageSignBtn = itemView.findViewById(R.id.imageSignBtn)
            viewLine = itemView.findViewById(R.id.viewLine)
        }
    }

    /**
     * Builds the theme helper from the constructor's context.
     */
    init {
        themeApp = ThemeApp(context)
    }
}
