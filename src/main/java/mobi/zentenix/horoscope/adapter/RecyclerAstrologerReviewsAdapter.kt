/*
 * Shows a list of Review objects in a RecyclerView, with one row per review holding a star rating,
 * the reviewer's name and the review text. A null list counts as empty in getItemCount, so
 * onBindViewHolder is reached only when the list is non-null.
 */
package mobi.zentenix.horoscope.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.model.services.Review

class RecyclerAstrologerReviewsAdapter(
    var context: Context,
    private var mListData: List<Review>?
) : RecyclerView.Adapter<RecyclerAstrologerReviewsAdapter.MyViewHolder>() {

    /**
     * The child views are looked up once when the holder is made and are reused on every bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ratingBar: RatingBar = itemView.findViewById(R.id.ratingBar)
        var textName: TextView = itemView.findViewById(R.id.textName)
        var textReview: TextView = itemView.findViewById(R.id.textReview)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val itemView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_astrologer_review, viewGroup, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(
        myViewHolder: MyViewHolder,
        position: Int
    ) {
        val review = mListData!![position]
        myViewHolder.textName.text = review.name
        myViewHolder.textReview.text = review.review
        // A missing rating is drawn as zero stars, so a recycled row never keeps the previous
        // review's stars.
        var rating = review.rating
        if (rating == null) {
            rating = 0
        }
        myViewHolder.ratingBar.rating = rating.toFloat()
    }

    override fun getItemCount(): Int {
        return mListData?.size ?: 0
    }
}
