package mobi.zentenix.horoscope.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.iid.FirebaseInstanceId
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.adapter.RecyclerListAdapterFriends
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.util.DownloadFileAsync
import mobi.zentenix.horoscope.util.FirestoreUtil
import mobi.zentenix.horoscope.util.TokenFCMUtil
import timber.log.Timber
import java.io.File

class HoroscopeActivity : AppCompatActivity(),
		HoroscopeItemFragment.OnHeadlineSelectedListener,
		NatalChartFragment.OnHeadlineSelectedListener,
		CalendarFragment.OnHeadlineSelectedListener,
		HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener,
		OnUserDataLoad, OnFriendDataLoad, OnFriendChoose {

	companion object {
	}

	private var astrologerId = 0

	internal var mCurrentSignId: Int = 0

	private var recyclerListAdapterFriends: RecyclerListAdapterFriends? = null
	private var registrationFriendsListener: ListenerRegistration? = null

	private val arrayListFriends = ArrayList<Friend>()

	private fun setUserDataForFriends() {
		// Emptied first so entries from an earlier load do not mix with the new ones.
		arrayListFriends.clear()
		FirestoreUtil.getOwnUserData(this)

	}

	override fun onFriendDataLoad(friend: Friend?, isLastFriend: Boolean, countFriends: Int) {

		if (friend != null) {
			Log.d("myLogs", "hor-1291 is last friend: $isLastFriend")
			Log.d("myLogs", "hor-1291 count friends: $countFriends")

			//replace the first virtual placeholder with the loaded friend
			for (i in 0 until arrayListFriends.size) {
				val o = arrayListFriends[i] as Friend
				if (o.typeFriend.equals("virtual", ignoreCase = true)) {
					arrayListFriends.set(i, friend)
					break

				}
			}

			// The sign is reapplied and the list redrawn only when the adapter already reports
			// items.
			if (recyclerListAdapterFriends?.itemCount!! > 0) {
				recyclerListAdapterFriends?.setSign(mCurrentSignId)
				recyclerListAdapterFriends?.notifyDataSetChanged()
			}

			return
		}

	}

	/*recyclerListAdapter Item Click Event*/
	override fun onChooseFriend(position: Int, isDoubleClick: Boolean) {

		if (position == 0) {
			// Tapping the first item opens MainActivity only when that item is a real friend whose
			// sign matches the adapter's current sign; any other tap goes to the shared click
			// handler.
			if (arrayListFriends.size > 0 && arrayListFriends[0].typeFriend.equals("real", ignoreCase = true)) {
				val id: Int = UtilSign.getSignIdByName(arrayListFriends[0].zodiacSign)
				if (id == recyclerListAdapterFriends!!.sign) {
					startActivity(Intent(this, MainActivity::class.java))
				} else {
					recyclerViewFriendsItemClickEvent(position)
				}
			} else {
				recyclerViewFriendsItemClickEvent(position)
			}
		} else {
			recyclerViewFriendsItemClickEvent(position)
		}
	}

	private fun setRealtimeUpdateFriendsListener() {
		val auth = FirebaseAuth.getInstance()
		val currentUser = auth.currentUser;
		// Without a signed-in user no listener is attached.
		if (currentUser != null) {
			val db = FirebaseFirestore.getInstance()
			val ref = db.collection("friends")
			val query = ref.whereEqualTo("uid_host", currentUser.uid)
			// Kept in a field so the listener can later be detached; until then it fires for every
			// change to this user's friend documents.
			registrationFriendsListener = query.addSnapshotListener { snapshot, e ->
				if (e != null) {
					Log.w("myLogs", "Listen failed.", e)
					return@addSnapshotListener
				}
				if (snapshot != null) {
					// Only ADDED changes are acted on, so edits and removals of friend documents
					// do nothing here. Each added document starts a separate load of that friend's
					// data, with this activity as the listener.
					for (dc in snapshot.documentChanges) {
						when (dc.type) {
							DocumentChange.Type.ADDED -> {
								val dataFriend: Map<String, Any> = dc.document.data
								// A missing uid_friend is passed on as null.
								FirestoreUtil.getFriendUserData(dataFriend["uid_friend"] as String?, false,0, this);
							}
						}
					}
				}
			}
		}
	}

	private fun setUpToken() {
		val instanceIdResultTask = FirebaseInstanceId.getInstance().instanceId
		instanceIdResultTask.addOnSuccessListener { instanceIdResult ->
			val token = instanceIdResult.token
			TokenFCMUtil.registerToken(this@HoroscopeActivity, token)
		}
	}

	override fun onBuySku(sku: String, astrologerId: Int) {
		this.astrologerId = astrologerId
		buyInapp(sku)
	}

	private fun buySubscription(mItemSKU: String) {
	}

	private fun buyInapp(mItemSKU: String) {
	}

	private fun checkDownloadImage() {
		try {
			// getExternalFilesDir can return null when shared storage is unavailable; the catch
			// below then skips the download.
			val mPath =
				getExternalFilesDir(null)!!.path + "/" + getString(R.string.pref_path_profile_image)
			val file = File(mPath, "profile_image.zip")
			if (!file.exists()) {
				//File is not exists
				startDownload(mPath)
			}
		} catch (e: NullPointerException) {
			Timber.e(e)
		}

	}

	private fun startDownload(mPath: String) {
		val url = "https://cdn.files.example/files/profile_image.zip"
		DownloadFileAsync(this, mPath).execute(url)
	}

	private fun requestNotificationsPermission() {
		val sharedPreferences =
			getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
		// Permission is requested only if at least one notification type is enabled; every
		// preference defaults to off.
		if (sharedPreferences.getBoolean(
				getString(R.string.pref_is_notification_enable_finance_today), false
			)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_finance), false)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_love), false)
			|| sharedPreferences.getBoolean(
				getString(R.string.pref_is_notification_enable_fortune_cookies),
				false
			)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_general), false)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_love_today), false)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_monthly), false)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_weekly), false)
		) {
			//Android 13 ask for Notifications
			if (Build.VERSION.SDK_INT >= 33) {
				val appContext = applicationContext
				val permission = Manifest.permission.POST_NOTIFICATIONS
				val res = ContextCompat.checkSelfPermission(appContext, permission)
				if (res != PackageManager.PERMISSION_GRANTED) {
					// 101 identifies this request in onRequestPermissionsResult.
					ActivityCompat.requestPermissions(
						this,
						arrayOf(Manifest.permission.POST_NOTIFICATIONS),
						101
					)
				}
			}
		}
	}

}
