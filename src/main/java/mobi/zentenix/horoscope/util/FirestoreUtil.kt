/*
 * Reads and writes the signed-in user's records in Firestore: FCM tokens, chat subscribers,
 * orders, questionnaires, user profiles and friend links, plus a migration of locally stored
 * friends into Firestore and Firebase Storage. Most methods first look up FirebaseAuth's current
 * user and do nothing, not even a callback, when nobody is signed in. Writes use set, which
 * replaces the whole document; reads report back through listener interfaces from the task's
 * completion callback. Document ids are built from the uid, so each user has one chat_subscribers,
 * questionnaire and users document, while orders are keyed by uid, type and astrology id.
 * Friendships are directed documents named "host_friend" in friends; getFriendsList queries the
 * links hosted by the user and calls getFriendUserData once per link, and migration goes from
 * migrationFriendsToFirestore through FirebaseStorageUtil.uploadImage to insertFriendMigration for
 * each friend.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterSession

import java.util.Calendar
import java.util.Date

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.listener.OnChatDataLoad
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.listener.OnOrderAdded
import mobi.zentenix.horoscope.listener.OnOrderLoaded
import mobi.zentenix.horoscope.listener.OnQuestionnaireDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataAdded
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.model.Order
import mobi.zentenix.horoscope.model.Questionnaire
import mobi.zentenix.horoscope.model.TokenFCM

/**
 * Holds no fields; each method fetches the Firebase instances it needs on every call, so the
 * methods need no set-up and can be called in any order.
 */
object FirestoreUtil {
    /**
     * Keys the record by the token's own value, so saving the same token again overwrites the
     * earlier record instead of adding one. No sign-in is checked here because the uid comes from
     * the TokenFCM argument, and to_delete is written as false on every save.
     */
    fun addFCMToken(tokenFCM: TokenFCM) {
        val db = FirebaseFirestore.getInstance()

        val token = tokenFCM.token
        val timezone = tokenFCM.timezone
        val timestamp = tokenFCM.timestamp
        val uid = tokenFCM.uid

        val map = HashMap<String, Any>()
        map["token"] = token
        map["timezone"] = timezone
        map["timestamp"] = timestamp
        map["uid"] = uid
        map["to_delete"] = false

        // No completion listener is attached, so the caller is never told whether the write
        // succeeded.
        db.collection("fcm_tokens").document(token).set(map)
    }

    /**
     * Writes the current user's chat_subscribers document keyed by uid; getChatData later only
     * checks that this document exists, not what it holds.
     */
    fun addChatData(context: Context) {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        if (user != null) {
            val db = FirebaseFirestore.getInstance()

            val uid = user.uid
            val displayName = user.displayName
            val phone = user.phoneNumber

            // The value starts as the display name and is replaced only when that name is empty;
            // the loop then keeps the e-mail of the last provider that has one, so providers with
            // e-mails "a" and then "b" give "b". If no provider has one, the empty display name
            // stays.
            var email = displayName
            // fall back to the e-mail of a linked provider when there is no display name
            if (TextUtils.isEmpty(displayName)) {
                val profileList = user.providerData
                for (profile in profileList) {
                    if (!TextUtils.isEmpty(profile.email)) {
                        email = profile.email
                    }
                }
            }

            // insert user info
            val twitterUser: TwitterSession? =
                TwitterCore.getInstance().sessionManager.activeSession
            // Each provider id is added only when a session for it exists, so the document can
            // hold neither, one or both of the twitter and google_id fields.
            val googleAccount = GoogleSignIn.getLastSignedInAccount(context)

            val map = HashMap<String, Any?>()
            map["uid"] = uid
            // Because set replaces the document, created is rewritten with the current time on
            // every call rather than kept from the first one.
            map["created"] = Date()
            map["email"] = email
            map["phone"] = phone
            if (twitterUser != null) map["twitter"] = twitterUser.userId
            if (googleAccount != null) map["google_id"] = googleAccount.id

            db.collection("chat_subscribers").document(uid)
                .set(map)
        }
    }

    /**
     * Reads orders/docName and hands the listener a filled Order, or null. A null docName throws
     * before any read, and when nobody is signed in the listener is never called.
     */
    fun getOrderData(docName: String?, listener: OnOrderLoaded): Unit {
        val db = FirebaseFirestore.getInstance()
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        user?.let {
            val uid = user.uid

            val docRef = db.collection("orders").document(docName!!)
            docRef.get().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val document = task.result
                    if (document != null) {
                        if (document.exists()) {
                            // Each as-cast gives null for a missing field but throws
                            // ClassCastException if the stored value has another type.
                            val orderUid: String? = document.get("uid") as String?
                            val orderType: String? = document.get("type") as String?
                            val orderSku: String? = document.get("sku") as String?
                            val orderId: String? = document.get("orderId") as String?
                            val token: String? = document.get("token") as String?
                            val signature: String? = document.get("signature") as String?
                            val astrologyId: Int? = (document.get("astrologyId") as Number?)?.toInt()
                            // dateStart and astrologyId must be present: the !! assertions throw
                            // inside the callback and the listener is then never called.
                            // astrologyId goes through Number because Firestore hands stored
                            // integers back as Long even when an Int was written.
                            val dateStart: Timestamp? = document.getTimestamp("dateStart")
                            val date: Date = dateStart!!.toDate()

                            var order = Order()
                            order.uid = orderUid
                            order.type = orderType
                            order.sku = orderSku
                            order.orderId = orderId
                            order.token = token
                            order.signature = signature
                            order.astrologyId = astrologyId!!
                            order.dateStart = date
                            listener.onOrderLoaded(order)
                        } else {
                            // A missing document, a null result and a failed task all give null,
                            // so the listener cannot tell them apart.
                            listener.onOrderLoaded(null)
                        }
                    } else {
                        listener.onOrderLoaded(null)
                    }
                } else {
                    listener.onOrderLoaded(null)
                }
            }
        }
    }

    /**
     * Stores a purchase as an order whose type comes from the sku text; "natal" is checked before
     * "calendar", so a sku containing both counts as natal_chart. For uid "u1", a natal sku and
     * astrologyId 3 the document is "u1_natal_chart_3".
     */
    fun addOrder(purchase: Purchase, astrologyId: Int, listener: OnOrderAdded): Unit {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        user?.let {
            val db = FirebaseFirestore.getInstance()

            val uid = user.uid

            var orderType: String
            var orderDocumentName: String
            if (purchase.sku.contains("natal")) {
                orderType = "natal_chart"
                orderDocumentName = "${uid}_${orderType}_$astrologyId"
            } else if (purchase.sku.contains("calendar")) {
                orderType = "calendar"
                orderDocumentName = "${uid}_${orderType}_$astrologyId"
            } else {
                // undefined type
                orderType = ""
                // An sku matching neither word gets an empty type and the bare uid as document id,
                // so every such purchase by the same user lands on the same document.
                orderDocumentName = uid
            }

            val map = HashMap<String, Any>()
            map["uid"] = uid
            map["type"] = orderType
            map["astrologyId"] = astrologyId
            map["sku"] = purchase.sku
            map["orderId"] = purchase.orderId
            map["token"] = purchase.getToken()
            map["signature"] = purchase.signature
            map["dateStart"] = Date()

            // Buying the same type again for the same astrologyId overwrites the earlier order
            // document. The listener runs on completion whether the write succeeded or failed.
            db.collection("orders").document(orderDocumentName)
                .set(map).addOnCompleteListener {
                    listener.onOrderAdded()
                }

        }
    }

    /**
     * Writes a natal_chart order with fixed literal strings for sku, orderId, token and signature
     * instead of values from a Purchase. Its document id follows addOrder's natal pattern, so for
     * the same user and astrologyId it replaces the order addOrder wrote.
     */
    fun addOrderTest(astrologyId: Int, listener: OnOrderAdded): Unit {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        user?.let {
            val db = FirebaseFirestore.getInstance()

            val uid = user.uid

            val orderType: String = "natal_chart"
            val orderDocumentName = "${uid}_${orderType}_$astrologyId"

            val map = HashMap<String, Any>()
            map["uid"] = uid
            map["type"] = orderType
            map["astrologyId"] = astrologyId
            map["sku"] = "sku"
            map["orderId"] = "orderid"
            map["token"] = "token"
            map["signature"] = "signature"
            map["dateStart"] = Date()

            db.collection("orders").document(orderDocumentName)
                .set(map).addOnCompleteListener {
                    listener.onOrderAdded()
                }

        }
    }

    /**
     * Saves one questionnaire per user, keyed by uid, replacing any earlier one. A missing place
     * or birth date is stored as "", but hour and minute must be set: the !! assertions throw
     * before anything is written.
     */
    fun addQuestionnaire(questionnaire: Questionnaire) {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        user?.let {
            val db = FirebaseFirestore.getInstance()

            val uid = user.uid

            val birthPlace = questionnaire.place
            val birthHour = questionnaire.hour
            val birthMinute = questionnaire.minute
            val birthDate = questionnaire.birthDate

            Log.d("myLogs", "hor-1411 birth date: $birthDate")

            val map = HashMap<String, Any>()
            map["uid"] = uid
            map["birth_place"] = birthPlace ?: ""
            map["birth_date"] = birthDate ?: ""
            map["birth_hour"] = birthHour!!
            map["birth_minute"] = birthMinute!!

            db.collection("questionnaire").document(uid)
                .set(map)
        }
    }

    /**
     * For each friend in the local DBHelper list this gets a bitmap from one of three sources
     * (image URL, file path or bundled drawable), uploads it under friends_images, and then writes
     * the friend's users and friends documents through insertFriendMigration. A friend whose
     * bitmap cannot be obtained gets neither an upload nor Firestore records. Nothing here records
     * that the migration ran, so calling it again repeats the uploads and writes under ids rebuilt
     * the same way.
     */
    fun migrationFriendsToFirestore(context: Context) {
        val db = DBHelper.getInstance(context)

        // firebase storage
        val storage = FirebaseStorage.getInstance()
        val storageRef = storage.reference

        val imagesRef = storageRef.child("friends_images")

        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        user?.let {
            val friendsList = db.friendsList

            // The count is read once before the loop, and the index i also goes into each friend's
            // image id.
            var count = friendsList.count()
            var i = 0
            while (i < count) {
                val friend = friendsList[i]
                val uid = user.uid
                val friendName = friend.name
                // The image id joins the uid, the name length and the list index, the last two
                // split by "_" so that no two friends share an id. For example, uid "abc", name
                // "Anna" and index 2 give "abc4_2" and the file "abc4_2.jpg". A null name adds the
                // text "null", giving "abcnull_2".
                val imageUid = uid + friendName?.length + "_" + i
                val imageName = imageUid + ".jpg"
                // load bitmap from image url, image resource or image path
                friend.imageUrl?.let {
                    // Glide loads asynchronously and the loop goes straight on, so URL friends are
                    // uploaded later, in no fixed order relative to the other friends. No failure
                    // callback is overridden, so a friend whose URL fails to load is not migrated.
                    Glide.with(context)
                        .asBitmap()
                        .load(friend.imageUrl)
                        .into(object : CustomTarget<Bitmap?>() {
                            // The Firestore records are written straight after the upload call
                            // without waiting for it, so they can exist before the image does.
                            override fun onResourceReady(
                                bitmap: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                // upload avatar
                                FirebaseStorageUtil.uploadImage(imagesRef, bitmap, imageName)
                                // insert friend data
                                insertFriendMigration(friend, imageName, imageUid)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                } ?: let {
                    // An imageResource of 0 or -1 is read as "no bundled image", and the file path
                    // is tried instead; with an empty path the friend is skipped.
                    var bm: Bitmap?
                    if (friend.imageResource == 0 || friend.imageResource == -1) {
                        if (!TextUtils.isEmpty(friend.imagePath)) {
                            val bitmapOptions = BitmapFactory.Options()
                            // inSampleSize 8 decodes at one eighth of the width and height, so a
                            // 4000x3000 photo becomes 500x375, 1/64 of the pixels. The decoder
                            // rounds other values down to a power of two, which is why the listed
                            // options are all powers of two.
                            bitmapOptions.inSampleSize = 8 // 1, 2, 4, 8, 16, 32
                            // decodeFile returns null when the file is missing or can't be
                            // decoded, and the null check then skips this friend.
                            bm = BitmapFactory.decodeFile(friend.imagePath, bitmapOptions)
                            if (bm != null) {
                                // upload avatar
                                FirebaseStorageUtil.uploadImage(imagesRef, bm, imageName)
                                // insert friend data
                                insertFriendMigration(friend, imageName, imageUid)
                            }
                        }
                    } else {
                        // stored resource ids are mapped to the user avatar drawables
                        bm = when (friend.imageResource) {
                            // Each listed stored resource id is swapped for one of the user_N
                            // avatar drawables; any other id is decoded as it is.
                            R.drawable.ic_taurus_state_theme4 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_1)
                            R.drawable.ic_taurus_state_theme41 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_10)
                            R.drawable.ic_taurus_state_theme5 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_11)
                            R.drawable.ic_timer_tick ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_12)
                            R.drawable.ic_virgo_off ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_13)
                            R.drawable.ic_virgo_off_theme0 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_14)
                            R.drawable.ic_virgo_off_theme1 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_15)
                            R.drawable.ic_virgo_off_theme2 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_16)
                            R.drawable.ic_virgo_off_theme3 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_17)
                            R.drawable.ic_virgo_off_theme4 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_18)
                            R.drawable.ic_virgo_off_theme5 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_19)
                            R.drawable.ic_virgo_on_theme0 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_2)
                            R.drawable.ic_virgo_on_theme1 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_20)
                            R.drawable.ic_virgo_on_theme2 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_21)
                            R.drawable.ic_virgo_on_theme3 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_22)
                            R.drawable.ic_virgo_on_theme4 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_23)
                            R.drawable.ic_virgo_on_theme41 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_24)
                            R.drawable.ic_virgo_on_theme5 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_3)
                            R.drawable.ic_virgo_state_theme0 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_4)
                            R.drawable.ic_virgo_state_theme1 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_5)
                            R.drawable.ic_virgo_state_theme2 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_6)
                            R.drawable.ic_virgo_state_theme3 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_7)
                            R.drawable.ic_virgo_state_theme4 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_8)
                            R.drawable.ic_virgo_state_theme41 ->
                                BitmapFactory.decodeResource(context.resources, R.drawable.user_9)
                            else -> BitmapFactory.decodeResource(
                                context.resources,
                                friend.imageResource
                            )
                        }
                        // Same order as the other branches: the upload is started, then the
                        // records are written without waiting for it.
                        if (bm != null) {
                            // upload avatar
                            FirebaseStorageUtil.uploadImage(imagesRef, bm, imageName)
                            // insert friend data
                            insertFriendMigration(friend, imageName, imageUid)
                        }
                    }
                }
                // Reached for every friend, whichever branch ran or was skipped, so the index in
                // each image id stays equal to the friend's list position.
                i++
            }
        }
    }

    /**
     * Creates the migrated friend's users document under friendUid and a link from the current
     * user to it named "uid_friendUid", so uid "abc" and friendUid "abc4_2" give link
     * "abc_abc4_2". first_open_timestamp is the current time in epoch milliseconds.
     */
    fun insertFriendMigration(friend: Friend, filename: String, friendUid: String): Unit {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        user?.let {
            val db = FirebaseFirestore.getInstance()
            val uid = user.uid

            val zodiacId = friend.signId
            // App.appInstance must be set and signId must be a valid index into arraySignTitles,
            // otherwise this throws before either write.
            val zodiacTitle = App.appInstance!!.arraySignTitles[zodiacId]

            val map = HashMap<String, Any>()
            map["uid"] = friendUid
            map["avatar_path"] = filename
            map["zodiac"] = zodiacTitle
            map["name"] = friend?.name ?: ""

            // The two writes run independently; neither waits for the other, and no result is
            // reported.
            db.collection("users").document(friendUid).set(map)
            val c = Calendar.getInstance()
            val timestamp = c.timeInMillis

            val linkMap = HashMap<String, Any>()
            linkMap["uid_host"] = uid
            linkMap["uid_friend"] = friendUid
            linkMap["first_open_timestamp"] = timestamp

            val linkDocId = "${uid}_${friendUid}"
            db.collection("friends").document(linkDocId).set(linkMap)
        }
    }

    /**
     * Writes the current user's own users document (name, zodiac and avatar file name) and calls
     * onUserDataAdded when the write finishes. The shared preference flag is set first.
     */
    fun insertOwnData(
        context: Context,
        friend: Friend?,
        name: String,
        sign: String,
        bitmap: Bitmap?,
        onUserDataAdded: OnUserDataAdded?
    ): Unit {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser

        val sharedPreferences =
            context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        // The flag is written before the sign-in check and before the write, so it is true even
        // when nobody is signed in or the write fails.
        sharedPreferences
            .edit()
            .putBoolean(
                context.getString(R.string.pref_user_own_data_added),
                true
            ).apply()

        // firebase storage
        val storage = FirebaseStorage.getInstance()
        val storageRef = storage.reference

        val imagesRef = storageRef.child("friends_images")

        user?.let {
            val db = FirebaseFirestore.getInstance()
            val c = Calendar.getInstance()
            val timestamp = c.timeInMillis
            val uid = user.uid

            // With a bitmap, a new file "uid_timestamp.jpg" is uploaded and named, e.g.
            // "u1_12345.jpg" for uid "u1" and timestamp 12345. Without a bitmap, a given friend's
            // avatarPath is reused (or "" if it has none). With neither, a fresh name of the same
            // form is stored but nothing is uploaded.
            val filename =
                if (bitmap != null) {
                    // upload avatar
                    val filename = "${uid}_$timestamp.jpg"
                    FirebaseStorageUtil.uploadImage(imagesRef, bitmap, filename)
                    filename
                } else {
                    if (friend != null) {
                        friend.avatarPath ?: ""
                    } else {
                        "${uid}_$timestamp.jpg"
                    }
                }

            val map = HashMap<String, Any>()
            map["uid"] = uid
            map["avatar_path"] = filename
            map["zodiac"] = sign
            map["name"] = name

            // The listener, which may be null, runs on completion whether the write succeeded or
            // failed.
            db.collection("users").document(uid).set(map)
                .addOnCompleteListener {
                    onUserDataAdded?.onUserDataAdded()
                }


        }
    }

    /**
     * Writes both directed links between the current user and friendUid with the same timestamp,
     * so each side finds the other when its own getFriendsList queries uid_host. For uid "me" and
     * friendUid "f" the documents are "f_me" with host f and "me_f" with host me.
     */
    fun insertNewFriend(friendUid: String, timestamp: Long): Unit {
        val db = FirebaseFirestore.getInstance()
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        user?.let {
            val uid = user.uid

            val map = HashMap<String, Any>()
            map["uid_host"] = friendUid
            map["uid_friend"] = uid
            map["first_open_timestamp"] = timestamp

            val reverseLinkDocId = "${friendUid}_$uid"
            db.collection("friends").document(reverseLinkDocId).set(map)

            // second link
            val linkMap = HashMap<String, Any>()
            linkMap["uid_host"] = uid
            linkMap["uid_friend"] = friendUid
            linkMap["first_open_timestamp"] = timestamp

            val linkDocId = "${uid}_$friendUid"
            db.collection("friends").document(linkDocId).set(linkMap)

            Log.d("myLogs", "hor-1291 insertnew friend doc1: $reverseLinkDocId")
            Log.d("myLogs", "hor-1291 insertnew friend doc2: $linkDocId")
        }
    }

    /**
     * Reports true only when the user's chat_subscribers document exists; a missing document, a
     * null result or a failed read all give false, and no callback is made when nobody is signed
     * in.
     */
    fun getChatData(onChatDataLoad: OnChatDataLoad): Unit {
        val db = FirebaseFirestore.getInstance()
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        user?.let {
            val uid = user.uid

            val docRef = db.collection("chat_subscribers").document(uid)
            docRef.get().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val document = task.result
                    if (document != null) {
                        if (document.exists()) {
                            onChatDataLoad.onChatDataLoad(true)
                        } else {
                            onChatDataLoad.onChatDataLoad(false)
                        }
                    } else {
                        onChatDataLoad.onChatDataLoad(false)
                    }
                } else {
                    onChatDataLoad.onChatDataLoad(false)
                }
            }
        }
    }

    /**
     * Loads the user's questionnaire and passes sku and astrologerId through unchanged to the
     * listener, with a null sku sent as "". When the read succeeds but the result is null, no
     * callback is made at all.
     */
    fun getOwnQuestionnaireData(
        onQuestionnaireDataLoad: OnQuestionnaireDataLoad?,
        sku: String?,
        astrologerId: Int
    ): Unit {
        val db = FirebaseFirestore.getInstance()
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        user?.let {
            val uid = user.uid

            val docRef = db.collection("questionnaire").document(uid)
            docRef.get().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val document = task.result
                    if (document != null) {
                        if (document.exists()) {
                            Log.d("myLogs", "DocumentSnapshot data: ${document.data}")
                            val birthPlace: String? = document.get("birth_place") as String?
                            val uid: String? = document.get("uid") as String?
                            val birthHour: Int? = (document.get("birth_hour") as Number?)?.toInt()
                            val birthMinute: Int? = (document.get("birth_minute") as Number?)?.toInt()

                            val birthDate: Timestamp? = document.get("birth_date") as? Timestamp
                            // A questionnaire saved without a birth date holds "" there, which
                            // reads as no date. birth_hour and birth_minute must be present;
                            // otherwise the assertions throw inside the callback and no callback
                            // is made.
                            val date: Date? = birthDate?.toDate()

                            var questionnaire = Questionnaire()
                            questionnaire.birthDate = date
                            questionnaire.uid = uid
                            questionnaire.place = birthPlace
                            questionnaire.hour = birthHour!!
                            questionnaire.minute = birthMinute!!
                            onQuestionnaireDataLoad?.onQuestionnaireDataLoad(
                                questionnaire, sku ?: "", astrologerId
                            )

                        } else {
                            onQuestionnaireDataLoad?.onQuestionnaireDataLoad(null, sku ?: "", astrologerId)
                        }
                    }
                } else {
                    onQuestionnaireDataLoad?.onQuestionnaireDataLoad(null, sku ?: "", astrologerId)
                }
            }
        }
    }

    /**
     * Builds a Friend from the user's own users document, or reports null when the document or its
     * data is missing or the read fails. As in getOwnQuestionnaireData, a successful read with a
     * null result makes no callback.
     */
    fun getOwnUserData(onUserDataLoad: OnUserDataLoad?): Unit {
        val db = FirebaseFirestore.getInstance()
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        user?.let {
            val uid = user.uid

            val docRef = db.collection("users").document(uid)
            docRef.get().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val document = task.result
                    if (document != null) {
                        if (document.exists()) {
                            Log.d("myLogs", "DocumentSnapshot data: ${document.data}")
                            val map = document.data
                            map?.let {
                                val name = map["name"] as String?
                                val uid = map["uid"] as String?

                                val avatarPath = map["avatar_path"] as String?
                                val zodiac = map["zodiac"] as String?
                                var friend = Friend()
                                friend.name = name
                                friend.uid = uid
                                friend.avatarPath = avatarPath
                                friend.zodiacSign = zodiac
                                // Every Friend built from a users document here and in
                                // getFriendUserData gets typeFriend "real".
                                friend.typeFriend = "real"
                                onUserDataLoad?.onUserDataLoad(friend)
                            } ?: let {
                                onUserDataLoad?.onUserDataLoad(null)
                            }
                        } else {
                            onUserDataLoad?.onUserDataLoad(null)
                        }
                    }
                } else {
                    onUserDataLoad?.onUserDataLoad(null)
                }
            }
        }
    }

    /**
     * Loads one friend's users document by uid, with no sign-in check, and forwards isLastFriend
     * and countFriends; a null uid throws. On every null report isLastFriend is sent as false, so
     * when the last friend's document is missing no callback carries true.
     */
    fun getFriendUserData(
        uid: String?,
        isLastFriend: Boolean, countFriends: Int,
        onFriendDataLoad: OnFriendDataLoad?
    ): Unit {
        val db = FirebaseFirestore.getInstance()
        Log.d("myLogs", "hor-1299 get uid: $uid")
        Log.d("myLogs", "hor-1299 get isLastFriend: $isLastFriend")
        Log.d("myLogs", "hor-1299 get countFriends: $countFriends")

        val docRef = db.collection("users").document(uid!!)
        // Each call's response arrives independently, so with several friends the callback with
        // isLastFriend true can come before the others.
        docRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val document = task.result
                if (document != null) {
                    if (document.exists()) {
                        Log.d("myLogs", "DocumentSnapshot data: ${document.data}")
                        val map = document.data
                        map?.let {
                            val name = map["name"] as String?
                            val uid = map["uid"] as String?

                            val avatarPath = map["avatar_path"] as String?
                            val zodiac = map["zodiac"] as String?
                            var friend = Friend()
                            friend.name = name
                            friend.uid = uid
                            friend.avatarPath = avatarPath
                            friend.zodiacSign = zodiac
                            friend.typeFriend = "real"
                            onFriendDataLoad?.onFriendDataLoad(
                                friend,
                                isLastFriend, countFriends
                            )
                        } ?: let {
                            onFriendDataLoad?.onFriendDataLoad(null, false, countFriends)
                        }
                    } else {
                        onFriendDataLoad?.onFriendDataLoad(null, false, countFriends)
                    }
                }
            } else {
                onFriendDataLoad?.onFriendDataLoad(null, false, countFriends)
            }
        }
    }

    /**
     * Queries friends for links whose uid_host is the current user and calls getFriendUserData for
     * each one, with the list size as the count and true only at the last index: three links give
     * (false, 3), (false, 3) and (true, 3). No links, a null result or a failed query give a
     * single callback (null, false, 0).
     */
    fun getFriendsList(onFriendDataLoad: OnFriendDataLoad?) {
        Log.d("myLogs", "hor-1299 get method friend list 111")
        val db = FirebaseFirestore.getInstance()
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        user?.let {
            val uid = user.uid

            val collectionRef = db.collection("friends")
            val query =
                collectionRef.whereEqualTo("uid_host", uid)
            query.get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val documents = task.result
                        if (documents != null) {
                            if (documents.documents.size > 0) {
                                val documentList = documents.documents
                                val count = documentList.size
                                for ((index, document) in documentList.withIndex()) {
                                    val map = document.data
                                    if (map != null) {
                                        val isLastFriend = index == documentList.size - 1
                                        val uid = map["uid_host"] as String?
                                        val uidFriend = map["uid_friend"] as String?
                                        Log.d("myLogs", "hor-1299 get 111 friend: $uidFriend")
                                        getFriendUserData(
                                            uidFriend,
                                            isLastFriend,
                                            count,
                                            onFriendDataLoad
                                        )
                                    } else {
                                        Log.d("myLogs", "hor-1299 get 111 friend")
                                        // A link without data is reported straight away as null
                                        // with the full count, so the listener still gets one
                                        // callback for each link.
                                        onFriendDataLoad?.onFriendDataLoad(null, false, count)
                                    }
                                }
                            } else {
                                Log.d("myLogs", "hor-1299 get 111 friend")
                                onFriendDataLoad?.onFriendDataLoad(null, false, 0)
                            }
                        } else {
                            Log.d("myLogs", "hor-1299 get 111 friend")
                            onFriendDataLoad?.onFriendDataLoad(null, false, 0)
                        }
                    } else {
                        Log.d("myLogs", "hor-1299 get 111 friend")
                        onFriendDataLoad?.onFriendDataLoad(null, false, 0)
                    }
                }
        }
    }
}
