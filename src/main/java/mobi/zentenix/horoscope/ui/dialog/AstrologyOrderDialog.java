/*
 * Shows a centered confirmation popup telling the user that an ordered natal chart or calendar is
 * being prepared, with a single OK button, styled by the app theme, that closes it.
 */
package mobi.zentenix.horoscope.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import mobi.zentenix.horoscope.R;
import mobi.zentenix.horoscope.ThemeApp;

public class AstrologyOrderDialog extends AlertDialog {

    private Context context;
    private String type;

    /**
     * type chooses the subtitle in onCreate and must be non-null, since equalsIgnoreCase is called
     * on it.
     */
    public AstrologyOrderDialog(Context context, String type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_order_astrologer);

        getWindow().getAttributes().gravity = Gravity.CENTER;

        ThemeApp mThemeApp = new ThemeApp(context);

        TextView textSubtitle = findViewById(R.id.textSubtitle);
        Button btnOk = findViewById(R.id.btnOk);

        // Matched case-insensitively. Any other value leaves the subtitle with the text from the
        // layout.
        if (type.equalsIgnoreCase("natal_chart")) {
            textSubtitle.setText(context.getString(R.string.natal_chart_in_process));
        } else if (type.equalsIgnoreCase("calendar")) {
            textSubtitle.setText(context.getString(R.string.calendar_in_process));
        }

        // Set style to button
        btnOk.setBackground(mThemeApp.getDrawableBackgroundNextFullProfile());
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
