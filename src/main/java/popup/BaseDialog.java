/*
 * Subclasses call build from their constructor and override onButton to learn which label was
 * pressed, by its index in the buttons array.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog built in code: title, message, an optional input and one button per label. A button
 * press dismisses the dialog and then calls {@link #onButton(int)}.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    protected void build(String title, String message, View input, String[] buttons) {
        // Called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        layout.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        layout.addView(messageView);
        if (input != null) {
            layout.addView(input);
        }
        LinearLayout buttonsLayout = new LinearLayout(context);
        // buttons must not be null; an empty array shows no buttons.
        for (int i = 0; i < buttons.length; i++) {
            // Each listener captures its own final copy of i, so it reports the index of its own
            // button.
            final int index = i;
            Button button = new Button(context);
            button.setText(buttons[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so onButton runs with the dialog already closed.
                    dismiss();
                    onButton(index);
                }
            });
            buttonsLayout.addView(button);
        }
        layout.addView(buttonsLayout);
        setContentView(layout);
    }

    /**
     * Does nothing by default, so on a dialog that doesn't override it a button press only closes
     * it.
     */
    protected void onButton(int index) {
    }
}
