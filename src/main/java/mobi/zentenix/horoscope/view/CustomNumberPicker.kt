package mobi.zentenix.horoscope.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * NumberPicker for the birthday dialogs (layouts start_profile_brithday, change_profile_date).
 * Its text field takes no focus, so the keyboard does not open and a value is only chosen by
 * scrolling; that way the value read on OK is always the one shown.
 */
class CustomNumberPicker : NumberPicker {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }
}
