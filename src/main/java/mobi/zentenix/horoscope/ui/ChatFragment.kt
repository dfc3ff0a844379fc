/*
 * Shows the astrology chat card and decides whether its button starts profile registration or
 * records a chat request. onCreateView fills the summary and message from the stored Astrology
 * object's chat and asks FirestoreUtil for existing chat data. That result comes back through
 * onChatDataLoad, which sets which texts are visible and whether the button is enabled. The done
 * flag for the full profile is read from the shared "MainActivity" preferences; the button's click
 * branch depends on it.
 */
package mobi.zentenix.horoscope.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.listener.OnChatDataLoad
import mobi.zentenix.horoscope.model.services.Astrology
import mobi.zentenix.horoscope.util.FirestoreUtil
import mobi.zentenix.horoscope.util.ServicesUtil
import mobi.zentenix.horoscope.ThemeApp

class ChatFragment : Fragment(), OnChatDataLoad {
    var astrology: Astrology? = null
    var textMessage: TextView? = null
    var textSummary: TextView? = null
    var btnNotifyMe: Button? = null
    /**
     * Copied from preferences once, in onCreateView; it is not re-read when the fragment returns
     * to view.
     */
    var isProfileHoroscopeDone = false
    var sharedPreferences: SharedPreferences? = null
    var cardView: CardView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        // The same preference file name is used by the other screens here, so flags written
        // elsewhere, such as the full-horoscope-done key, are seen by this fragment.
        sharedPreferences = requireActivity().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        textSummary = view.findViewById<View>(R.id.textSummary) as TextView?
        btnNotifyMe = view.findViewById<View>(R.id.btnNotifyMe) as Button?
        textMessage = view.findViewById<View>(R.id.textMessage) as TextView?
        cardView = view.findViewById<View>(R.id.cardView) as CardView?
        setCustomTheme()
        // The two lines below dereference chat with !!, so they throw if the returned object or
        // its chat is null.
        astrology = ServicesUtil.getAstrologyObject(sharedPreferences!!, requireActivity())
        if (textSummary != null) textSummary!!.text = astrology!!.chat!!.summary
        if (textMessage != null) textMessage!!.text = astrology!!.chat!!.message
        // Passes this fragment as the OnChatDataLoad listener, so the answer arrives in
        // onChatDataLoad below.
        FirestoreUtil.getChatData(this)
        isProfileHoroscopeDone = sharedPreferences?.getBoolean(getString(R.string.pref_full_horoscope_is_done), false) ?: false
        btnNotifyMe?.setOnClickListener { if (!isProfileHoroscopeDone) {
            val intent = Intent(activity, FullProfileRegistrationActivity::class.java)
            intent.putExtra("launch", "astrology_chat")
            // Started on the activity, not the fragment, so the result with RC_CHAT goes to the
            // activity's onActivityResult.
            requireActivity().startActivityForResult(intent, HoroscopeActivity.RC_CHAT)
        } else {
            // Leaves the card in the same state that onChatDataLoad sets when data exists: both
            // texts shown and the button disabled.
            FirestoreUtil.addChatData(requireActivity())
            textSummary?.visibility = View.VISIBLE
            textMessage?.visibility = View.VISIBLE
            btnNotifyMe?.isEnabled = false
        } }
        return view
    }

    private fun setCustomTheme() {
        ThemeApp(requireActivity()).apply {
            cardView?.setCardBackgroundColor(this.colorBackgroundCategories)
            textSummary?.setTextColor(this.colorHoroscopeText)
            textMessage?.setTextColor(this.colorHoroscopeText)
        }
    }

    /**
     * Only isExists changes the outcome: true shows both texts and disables the button; false
     * shows only the summary and enables the button, whatever the profile flag is.
     */
    override fun onChatDataLoad(isExists: Boolean) {
        if (isExists) { // if have data
            textSummary?.visibility = View.VISIBLE
            textMessage?.visibility = View.VISIBLE
            btnNotifyMe?.isEnabled = false
        } else if (isProfileHoroscopeDone) { // if profile is done but have not message
            textSummary?.visibility = View.VISIBLE
            textMessage?.visibility = View.GONE // hide text under summary with default message
            btnNotifyMe?.isEnabled = true
        } else { // if user profile setup is not done
            textSummary?.visibility = View.VISIBLE
            textMessage?.visibility = View.GONE // hide text under summary with default message
            btnNotifyMe?.isEnabled = true
        }
    }
}
