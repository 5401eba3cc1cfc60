/*
 * Shows HTML text in a web-view dialog whose button row appears once the user reaches the end of
 * the page. newInstance puts the text, title, button options and cancelable flag into the
 * arguments and stores the listener in a static field. onCreate unpacks the arguments, and
 * onCreateDialog builds the view and buttons from them. onActivityCreated then loads the HTML into
 * the web view that onCreateDialog found. Button clicks and cancellation are passed to the static
 * listener, and a button click also dismisses the dialog.
 */
package hk.ralteto.schoolinkdev.ui.htmldialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.ui.webview.DialogWebView;

public class HtmlDialogFragment extends DialogFragment {

    /**
     * Argument keys; unpackBundle reads each value back under the same key that newInstance wrote
     * it with.
     */
    private static final String KEY_HTML = "keyHtmlResId";
    private static final String KEY_TITLE = "keyTitle";
    private static final String KEY_SHOW_NEGATIVE_BUTTON = "keyShowNegativeButton";
    private static final String KEY_NEGATIVE_BUTTON_TEXT = "keyNegativeButtonText";
    private static final String KEY_SHOW_POSITIVE_BUTTON = "keyShowPositiveButton";
    private static final String KEY_POSITIVE_BUTTON_TEXT = "keyPositiveButtonText";
    private static final String KEY_CANCELABLE = "keyCancelable";

    public static final String TAG_HTML_DIALOG_FRAGMENT = "tagHtmlDialogFragment";
    
    private static final String TAG = "HtmlDialogFragment";

    /**
     * Static, so it holds the listener from the most recent newInstance call and every instance
     * shares it; it is not stored in the arguments bundle.
     */
    private static HtmlDialogListener mListener;
    private String mHtml;
    private String mTitle;
    private boolean mShowNegativeButton;
    private String mNegativeButtonText;
    private boolean mShowPositiveButton;
    private String mPositiveButtonText;
    private boolean mCancelable;
    private AsyncTask<Void, Void, String> mHtmlLoader;
    private DialogWebView mWebView;
    private ProgressBar mProgressBar;
    private LinearLayout buttonRow;

    /**
     * Uses mWebView and mProgressBar, which onCreateDialog sets, so it must only run after that.
     */
    private void loadHtml() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
    }

    /**
     * Puts every option into the arguments so onCreate can read them back; the listener goes into
     * the static field before the instance is even created.
     */
    public static HtmlDialogFragment newInstance(HtmlDialogListener listener, String html,
                                                 String title, boolean showNegativeButton,
                                                 String negativeButtonText, boolean showPositiveButton,
                                                 String positiveButtonText, boolean cancelable) {
        mListener = listener;
        HtmlDialogFragment f = new HtmlDialogFragment();

        Bundle args = new Bundle();
        args.putString(KEY_HTML, html);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_SHOW_NEGATIVE_BUTTON, showNegativeButton);
        args.putString(KEY_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        args.putBoolean(KEY_SHOW_POSITIVE_BUTTON, showPositiveButton);
        args.putString(KEY_POSITIVE_BUTTON_TEXT, positiveButtonText);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        f.setArguments(args);

        return f;
    }

    /**
     * Called from onCreate, which runs before onCreateDialog reads these fields; a missing string
     * comes back null and a missing boolean comes back false.
     */
    private void unpackBundle() {
        Bundle args = getArguments();
        mHtml = args.getString(KEY_HTML);
        mTitle = args.getString(KEY_TITLE);
        mShowNegativeButton = args.getBoolean(KEY_SHOW_NEGATIVE_BUTTON);
        mNegativeButtonText = args.getString(KEY_NEGATIVE_BUTTON_TEXT);
        mShowPositiveButton = args.getBoolean(KEY_SHOW_POSITIVE_BUTTON);
        mPositiveButtonText = args.getString(KEY_POSITIVE_BUTTON_TEXT);
        mCancelable = args.getBoolean(KEY_CANCELABLE);
    }

    /**
     * Runs after onCreateDialog, so the web view and progress bar that loadHtml needs already
     * exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadHtml();
    }

    /**
     * Dismissing after a button click is not a cancel, so this runs only when the user cancels the
     * dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onDialogCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        unpackBundle();
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the flag is false, the back key and touches outside the dialog do not cancel it.
        setCancelable(mCancelable);

        // Custom view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because AlertDialog.Builder attaches it through setView.
        View dialogView = inflater.inflate(R.layout.dialog_webview, null);

        buttonRow = dialogView.findViewById(R.id.button_row);
        mWebView = dialogView.findViewById(R.id.webview);
        // The first end-of-page report makes the row visible, and later reports leave it visible.
        mWebView.setListener(new DialogWebView.DialogWebViewListener() {
            @Override
            public void onScrollToEnd() {
                buttonRow.setVisibility(View.VISIBLE);
            }
        });
        // A page too short to scroll never reports a scroll, so its end is checked once it has loaded.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Passing the current position as both old and new runs DialogWebView's end check
                // without any scroll; for example, a page shorter than the view gives a negative
                // threshold, which a scroll of 0 meets.
                mWebView.onScrollChanged(view.getScrollX(), view.getScrollY(), view.getScrollX(), view.getScrollY());
            }
        });
        mProgressBar = dialogView.findViewById(R.id.progress_bar);

        // Create dialog from builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With a null title the dialog has no title bar text.
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        builder.setView(dialogView);
        // Final so the click handlers below can dismiss this exact dialog.
        final Dialog dialog = builder.create();


        // Buttons
        // A button not asked for stays out of the row.
        dialogView.findViewById(R.id.negative_button).setVisibility(mShowNegativeButton && mNegativeButtonText != null ? View.VISIBLE : View.GONE);
        dialogView.findViewById(R.id.positive_button).setVisibility(mShowPositiveButton && mPositiveButtonText != null ? View.VISIBLE : View.GONE);
        // A button is wired only when it is both requested and given text, which is the same test
        // that set its visibility above.
        if (mShowNegativeButton && mNegativeButtonText != null) {
            Button negativeButton = dialogView.findViewById(R.id.negative_button);
            negativeButton.setText(mNegativeButtonText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read through the static getter, so the click goes to the last listener set
                    // and is skipped when there is none; the dialog is dismissed either way.
                    HtmlDialogListener listener = getListener();
                    if (listener != null) {
                        listener.onNegativeButtonPressed();
                    }
                    dialog.dismiss();
                }
            });
        }

        if (mShowPositiveButton && mPositiveButtonText != null) {
            Button positiveButton = dialogView.findViewById(R.id.positive_button);
            positiveButton.setText(mPositiveButtonText);
            // Colours come from UIHelpers for the current activity, so the positive button stands
            // apart from the negative one.
            positiveButton.setBackgroundColor(UIHelpers.getButtonColor(getActivity()));
            positiveButton.setTextColor(UIHelpers.getButtonTextColor(getActivity()));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HtmlDialogListener listener = getListener();
                    if (listener != null) {
                        listener.onPositiveButtonPressed();
                    }
                    dialog.dismiss();
                }
            });
        }


        return dialog;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHtmlLoader != null) {
            mHtmlLoader.cancel(true);
        }
    }

    /**
     * Returns the shared static listener, which is null if newInstance was given null.
     */
    public static HtmlDialogListener getListener() {
        return mListener;
    }
}
