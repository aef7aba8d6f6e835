/*
 * A dialog in the app's dialog style, assembled by Builder. Builder only records the settings.
 * create inflates view_custom_dialog, fills the title, message or custom view and the three
 * buttons, and hides every part that was not set. If no button text was given, the whole button
 * row is hidden. Each button runs its optional listener with the dialog and its BUTTON_* constant,
 * and then dismisses the dialog. show is create followed by Dialog.show.
 */
package com.dradenix.airnut.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;

/**
 * The app's alert dialog: a title, a message or a custom view, and up to three buttons. Built
 * through Builder; each button first calls its listener, then closes the dialog. Used directly
 * it is a plain dialog in the app's dialog style, for callers that set their own content.
 */
public class CustomDialog extends Dialog {

    /**
     * Uses the same R.style.dialog theme that Builder.create applies.
     */
    public CustomDialog(Context context) {
        super(context, R.style.dialog);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects settings in fields. Nothing is inflated until create, and each create builds a new
     * dialog from the current values.
     */
    public static class Builder {
        private final Context context;
        /**
         * A null title, message, content view or button text means that part is hidden.
         */
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            // getText keeps any styling in the string resource, unlike getString.
            this.title = context.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.message = context.getText(messageId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A custom view shown in place of the message.
         */
        public Builder setContentView(View view) {
            // When set, this view is shown and the message is hidden, even if a message was also
            // given.
            this.contentView = view;
            return this;
        }

        /**
         * Only a button text given here makes the button visible; the listener may be null, and
         * the button then just closes the dialog.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            this.neutralText = context.getText(textId);
            this.neutralListener = listener;
            return this;
        }

        /**
         * Whether the back key closes the dialog (default true).
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Whether a touch outside the dialog closes it (default false).
         */
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Builds the dialog; parts that were not set stay hidden.
         */
        public CustomDialog create() {
            // The dialog is created before the buttons are bound so that their click handlers can
            // capture it and dismiss it.
            final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
            // Inflated without a parent; the layout becomes the dialog's content at the end of
            // create.
            View layout = LayoutInflater.from(context).inflate(R.layout.view_custom_dialog, null);

            TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }

            TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
            FrameLayout contentLayout = (FrameLayout) layout.findViewById(R.id.dialog_content);
            if (contentView != null) {
                messageView.setVisibility(View.GONE);
                // A view that already has a parent cannot be added elsewhere, so it is detached
                // first. This lets the same content view be passed to a second create.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                contentLayout.addView(contentView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            } else {
                contentLayout.setVisibility(View.GONE);
                if (message != null) {
                    messageView.setText(message);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }

            // The buttons are combined with |= rather than ||, so every button is bound or hidden
            // even after an earlier one returned true.
            boolean anyButton = bindButton(dialog, (Button) layout.findViewById(R.id.dialog_positive),
                    positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            anyButton |= bindButton(dialog, (Button) layout.findViewById(R.id.dialog_negative),
                    negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            anyButton |= bindButton(dialog, (Button) layout.findViewById(R.id.dialog_neutral),
                    neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);
            // With no button text set, the empty button row is hidden too.
            if (!anyButton) {
                layout.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            // Applied after the content is set; by default back closes the dialog and outside
            // touches do not.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        /**
         * Creates the dialog and shows it at once.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private boolean bindButton(final CustomDialog dialog, Button button, CharSequence text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            // Without text the button is hidden and reports that nothing was shown.
            if (text == null) {
                button.setVisibility(View.GONE);
                return false;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Dismiss runs after the listener, so the listener can still read views inside
                    // the dialog.
                    dialog.dismiss();
                }
            });
            return true;
        }
    }
}
