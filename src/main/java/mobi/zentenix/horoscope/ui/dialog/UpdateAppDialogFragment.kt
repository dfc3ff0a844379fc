/*
 * Shows a dialog that offers an app update and cannot be closed with Back. The text and link come
 * from the fragment arguments, and the version code and mandatory flag come from the
 * "MainActivity" preferences. Update opens the link with an ACTION_VIEW intent and finishes the
 * host activity. Skip is offered only when the update is not mandatory: it dismisses the dialog,
 * notifies a listener so startup can continue, and then records the skip with the version code.
 * The listener lives in a companion field that newInstance overwrites, so every instance shares
 * the listener from the latest call.
 */
package mobi.zentenix.horoscope.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.util.HtmlCompat

class UpdateAppDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val sharedPreferences: SharedPreferences = requireActivity().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)

        // When no code was stored, 295 is read, and Skip records that value as the skipped code.
        val appCode: Int = sharedPreferences.getInt(getString(R.string.pref_update_app_code), 295)
        val isMandatory: Boolean = sharedPreferences.getBoolean(getString(R.string.pref_update_app_is_mandatory), false)

        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())

        builder.setCancelable(false)
        // The DialogFragment applies its own flag to the dialog, so it is cleared too: Back must not
        // close the dialog, since the start goes on only through its buttons.
        isCancelable = false

        builder.setTitle(getString(R.string.dialog_new_version_title))

        val view: View = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_update_app, null)
        builder.setView(view)

        val description: TextView = view.findViewById(R.id.textDescription)
        // The description is read from the arguments, not a field, because fragment arguments
        // survive recreation of the dialog.
        description.text = HtmlCompat.fromHtml(requireArguments().getString(ARG_DESCRIPTION))

        // For a mandatory update no Skip button is added, so Update is the only way out.
        if (!isMandatory) {
            builder.setNegativeButton(R.string.dialog_new_version_skip
            ) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()

                // A dialog restored by the system after its process ended has no listener from
                // newInstance; the host activity, when it is one, carries on instead.
                (adsRemoteConfig ?: activity as? IDisplayAdsRemoteConfigListener)?.displayAdsRemoteConfig()

                // The skip flag is written together with the code read when the dialog was built,
                // not when the button was pressed.
                val editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putBoolean(getString(R.string.pref_is_mandatory_click_skip), true)
                editor.putInt(getString(R.string.pref_mandatory_click_code), appCode)
                editor.apply()
            }
        }

        builder.setPositiveButton(R.string.dialog_new_version_update
        ) { _: DialogInterface?, _: Int ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(requireArguments().getString(
                    ARG_URL))
            startActivity(intent)

            // The host activity is closed right after the link is opened, so the app does not stay
            // behind the update screen.
            requireActivity().finish()
        }
        return builder.create()
    }

    companion object {
        /**
         * A static holder outlives any single dialog. It is not put in the arguments Bundle, so a
         * process restart clears it to null.
         */
        private var adsRemoteConfig: IDisplayAdsRemoteConfigListener? = null

        private const val ARG_URL = "url"
        private const val ARG_DESCRIPTION = "description"

        fun newInstance(description: String?, url: String?, displayAdsRemoteConfig: IDisplayAdsRemoteConfigListener?): UpdateAppDialogFragment {
            val fragment = UpdateAppDialogFragment()
            val args = Bundle()
            args.putString(ARG_DESCRIPTION, description)
            args.putString(ARG_URL, url)
            fragment.arguments = args

            // Each call replaces the listener of any earlier instance, including one still on
            // screen.
            adsRemoteConfig = displayAdsRemoteConfig

            return fragment
        }
    }

    interface IDisplayAdsRemoteConfigListener {
        fun displayAdsRemoteConfig()
    }
}
