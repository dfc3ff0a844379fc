package mobi.zentenix.horoscope.view

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import mobi.zentenix.horoscope.databinding.DialogRatingBinding

/**
 * Asks the user to rate the app (layout dialog_rating). A rating at or above the builder's
 * threshold opens the app's store page and closes the dialog. A lower rating switches to a
 * feedback form whose submit button passes non-empty text to the form listener. The negative and
 * positive buttons and the form's cancel button just close the dialog.
 */
class RatingDialog private constructor(context: Context, private val builder: Builder) : Dialog(context) {

    private lateinit var viewBinding: DialogRatingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        viewBinding = DialogRatingBinding.inflate(LayoutInflater.from(context))
        setContentView(viewBinding.root)

        with(viewBinding) {
            dialogRatingIcon.setImageDrawable(context.applicationInfo.loadIcon(context.packageManager))
            builder.title?.let { dialogRatingTitle.text = it }
            builder.positiveButtonText?.let { dialogRatingButtonPositive.text = it }
            builder.negativeButtonText?.let { dialogRatingButtonNegative.text = it }
            builder.formTitle?.let { dialogRatingFeedbackTitle.text = it }
            builder.formHint?.let { dialogRatingFeedback.hint = it }
            builder.formCancelText?.let { dialogRatingButtonFeedbackCancel.text = it }
            builder.formSubmitText?.let { dialogRatingButtonFeedbackSubmit.text = it }

            // The rating part shows first; the feedback form stays hidden until a low rating.
            showRatingViews(true)

            dialogRatingRatingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
                if (fromUser) {
                    if (rating >= builder.threshold) {
                        openStorePage()
                        dismiss()
                    } else {
                        showRatingViews(false)
                    }
                }
            }
            dialogRatingButtonNegative.setOnClickListener { dismiss() }
            dialogRatingButtonPositive.setOnClickListener { dismiss() }
            dialogRatingButtonFeedbackCancel.setOnClickListener { dismiss() }
            dialogRatingButtonFeedbackSubmit.setOnClickListener {
                val feedback = dialogRatingFeedback.text.toString().trim()
                if (feedback.isEmpty()) {
                    // Nothing to send yet: keep the form open.
                    dialogRatingFeedback.requestFocus()
                } else {
                    builder.formListener?.onFormSubmitted(feedback)
                    dismiss()
                }
            }
        }
    }

    /** Shows the title, rating bar and buttons, or (false) the feedback form instead. */
    private fun showRatingViews(showRating: Boolean) {
        val rating = if (showRating) View.VISIBLE else View.GONE
        val form = if (showRating) View.GONE else View.VISIBLE
        with(viewBinding) {
            dialogRatingTitle.visibility = rating
            dialogRatingRatingBar.visibility = rating
            dialogRatingButtons.visibility = rating
            dialogRatingFeedbackTitle.visibility = form
            dialogRatingFeedback.visibility = form
            dialogRatingFeedbackButtons.visibility = form
        }
    }

    /** Opens this app's page in the store app, or in a browser when no store app is installed. */
    private fun openStorePage() {
        val packageName = context.packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                )
            } catch (e2: ActivityNotFoundException) {
                // Neither a store nor a browser: nothing to open.
            }
        }
    }

    /**
     * Collects the texts, the threshold and the form listener; build() makes the dialog. Texts
     * left unset keep the layout's own.
     */
    class Builder(private val context: Context) {
        internal var threshold: Float = 4f
        internal var title: String? = null
        internal var formTitle: String? = null
        internal var formHint: String? = null
        internal var negativeButtonText: String? = null
        internal var positiveButtonText: String? = null
        internal var formCancelText: String? = null
        internal var formSubmitText: String? = null
        internal var formListener: RatingDialogFormListener? = null

        interface RatingDialogFormListener {
            fun onFormSubmitted(feedback: String)
        }

        /** Lowest rating (in stars) that opens the store page instead of the feedback form. */
        fun threshold(threshold: Float): Builder {
            this.threshold = threshold
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun formTitle(formTitle: String): Builder {
            this.formTitle = formTitle
            return this
        }

        fun formHint(formHint: String): Builder {
            this.formHint = formHint
            return this
        }

        fun negativeButtonText(negativeButtonText: String): Builder {
            this.negativeButtonText = negativeButtonText
            return this
        }

        fun positiveButtonText(positiveButtonText: String): Builder {
            this.positiveButtonText = positiveButtonText
            return this
        }

        fun formCancelText(formCancelText: String): Builder {
            this.formCancelText = formCancelText
            return this
        }

        fun formSubmitText(formSubmitText: String): Builder {
            this.formSubmitText = formSubmitText
            return this
        }

        /** Called with the feedback text when the form is submitted (the name is spelled so). */
        fun onRatingBarFormSumbit(formListener: RatingDialogFormListener): Builder {
            this.formListener = formListener
            return this
        }

        fun build(): RatingDialog {
            return RatingDialog(context, this)
        }
    }
}
