/*
 * Shows one image button per Sign and highlights the entry whose index was given to
 * setPositionForLight. A tap is routed to the hosting activity according to its type:
 * HoroscopeActivity or AddFriendsActivity. With any other context, taps are ignored.
 */
package mobi.zentenix.horoscope.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.model.Sign
import mobi.zentenix.horoscope.ui.AddFriendsActivity
import mobi.zentenix.horoscope.ui.HoroscopeActivity
import mobi.zentenix.horoscope.ThemeApp

class RecyclerListSignsAdapter(private val context: Context, private val mListData: List<Sign>?) : RecyclerView.Adapter<RecyclerListSignsAdapter.MyViewHolder>() {
    private val themeApp: ThemeApp = ThemeApp(context)
    /**
     * -1 means no button is selected; setPositionForLight only stores the index, and rows pick it
     * up at their next bind.
     */
    private var mPositionForLight = -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view = layoutInflater.inflate(R.layout.item_sign_horoscope, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val sign: Sign = mListData!![position]
        val imageId = sign.imageId
        myViewHolder.imageSignBtn.setImageResource(imageId)
        val drawable = themeApp.drawableBackgroundForItemSign
        myViewHolder.imageSignBtn.setBackground(drawable)
        // Theme 0 enlarges the button by 1.5 in both directions.
        if (ThemeApp.getTheme(context) == 0) {
            myViewHolder.imageSignBtn.setScaleY(1.5f)
            myViewHolder.imageSignBtn.setScaleX(1.5f)
        }
        // Both states are set explicitly because a recycled button may still be selected from an
        // earlier row.
        if (position == mPositionForLight) {
            myViewHolder.imageSignBtn.setSelected(true)
        } else {
            myViewHolder.imageSignBtn.setSelected(false)
        }
        // The button's listener uses the position from bind time, while the holder's own listener
        // below uses adapterPosition.
        myViewHolder.imageSignBtn.setOnClickListener { v: View? ->
            if (context is HoroscopeActivity) {
                context.recyclerViewSignsItemClickEvent(position)
            } else if (context is AddFriendsActivity) {
                context.chooseSign(position)
            }
        }
    }

    fun setPositionForLight(mPosition: Int) {
        mPositionForLight = mPosition
    }

    override fun getItemCount(): Int {
        return mListData?.size ?: 0
    }

    /**
     * Clicks on the row outside the button reach onClick, which reads adapterPosition at click
     * time.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageSignBtn: ImageButton

        override fun onClick(view: View) {
            if (context is HoroscopeActivity) {
                context.recyclerViewSignsItemClickEvent(adapterPosition)
            } else if (context is AddFriendsActivity) {
                context.chooseSign(adapterPosition)
            }
        }

        init {
            itemView.setOnClickListener(this)
            imageSignBtn = itemView.findViewById(R.id.imageSignBtn)
        }
    }
}
