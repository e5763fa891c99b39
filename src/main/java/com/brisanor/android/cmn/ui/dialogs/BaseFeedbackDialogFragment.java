/*
 * Builds a feedback dialog with title, email and description fields, a diagnostics checkbox and a
 * submit button, and sends the entered text through a network request that subclasses supply. On
 * submit the email is checked and a sending overlay is shown. When the checkbox is ticked, the log
 * directory is zipped into a diagnostics archive. When the request completes, the archive is
 * deleted, the dialog closes and a close event is posted on the EventBus. The layout adapts to the
 * keyboard in one of two ways: on small screens a one-shot layout-change listener resizes the
 * description field, and on large screens a global layout listener shrinks the dialog window by
 * the measured keyboard height, tracked in keyboardHeight.
 */
package com.brisanor.android.cmn.ui.dialogs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brisanor.android.cmn.events.FeedbackScreenCloseEvent;
import com.brisanor.android.cmn.network.INetworkRequest;
import com.brisanor.android.cmn.network.NetworkRequest;
import com.brisanor.android.cmn.ui.BaseActionButton;
import com.brisanor.android.cmn.utils.LoggerConfigurator;
import com.brisanor.android.cmn.utils.NetworkUtil;
import com.brisanor.android.cmn.utils.ResourcesUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply only the feedback request. Views, strings, drawables and dimensions are all
 * found by resource name through ResourcesUtil, so the layout must define every name looked up
 * here.
 */
public abstract class BaseFeedbackDialogFragment extends BaseDialogFragment {
    private static final Logger logger = LoggerFactory.getLogger(BaseFeedbackDialogFragment.class);

    protected RelativeLayout mContent;
    protected CheckBox mCheckBox;
    protected RelativeLayout mSendOverlay;
    protected EditText mTitleEditText;
    protected EditText mEmailEditText;
    protected EditText mDescriptionEditText;
    protected View mRoot;

    /**
     * Set to true once a send completes, so onDestroyView does not run close a second time.
     */
    protected boolean isPreventBackButton = false;

    /**
     * Archive built for the current send, or null; it is cleared after the request finishes on
     * either outcome.
     */
    protected File diagnosticsFile = null;

    /**
     * Keyboard height in pixels last subtracted from the dialog height. Zero means none has been
     * applied, and any value of 100 or less lets the global layout listener measure again.
     */
    private int keyboardHeight = 0;

    @Override
    protected int getLayoutResId() {
        return ResourcesUtil.getResId(getContext(), "feedback_dialog_layout", ResourcesUtil.Type.LAYOUT);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on each start so the window is measured and resized again after the dialog comes
        // back.
        keyboardHeight = 0;
    }

    @Override
    public void onDestroyView() {
        // On small screens, a view torn down before a send completes still runs close(true), which
        // hides the keyboard, resets the soft input mode and posts the close event; large screens
        // skip this.
        if (!isPreventBackButton && !isLargeScreen()) {
            close(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Window styling needs a dialog; when the fragment is not shown as a dialog this is
        // skipped.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(ResourcesUtil.getResId(getContext(), "white_dialog_background", ResourcesUtil.Type.DRAWABLE));
        }
        if (!isLargeScreen() && getActivity() != null) {
            // Only small screens change the host activity's soft input mode; close later sets it
            // to a different mode value.
            getActivity().getWindow().setSoftInputMode(20);
        }
    }

    /**
     * Returns the same listener instance that runAdjustResize registers, so callers can remove it.
     */
    public ViewTreeObserver.OnGlobalLayoutListener getContent_onGlobalLayoutListener() {
        return globalLayoutListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class gives no view, no lookups run and the view fields stay unset.
        if (mRoot == null) {
            return mRoot;
        }
        mContent = (RelativeLayout) mRoot.findViewById(ResourcesUtil.getResId(getContext(), "feedback_content", ResourcesUtil.Type.ID));
        // Large screens follow the keyboard through the global layout listener instead of resizing
        // the description field.
        if (isLargeScreen()) {
            runAdjustResize();
        }

        mTitleEditText = (EditText) mRoot.findViewById(ResourcesUtil.getResId(getContext(), "title_edit_text", ResourcesUtil.Type.ID));
        mTitleEditText.requestFocus();
        mEmailEditText = (EditText) mRoot.findViewById(ResourcesUtil.getResId(getContext(), "email_edit_text", ResourcesUtil.Type.ID));
        mDescriptionEditText = (EditText) mRoot.findViewById(ResourcesUtil.getResId(getContext(), "description_edit_text", ResourcesUtil.Type.ID));

        BaseActionButton submitButton = (BaseActionButton) mRoot.findViewById(ResourcesUtil.getResId(getContext(), "submit_button", ResourcesUtil.Type.ID));
        submitButton.setStyle(BaseActionButton.Style.ACCENT);
        submitButton.setIcon(ResourcesUtil.getResId(getContext(), "ic_feedback", ResourcesUtil.Type.DRAWABLE));
        submitButton.setText(ResourcesUtil.getResId(getContext(), "FeedbackForm_SubmitButton_Title", ResourcesUtil.Type.STRING));
        submitButton.setOnClickListener(submitClickListener);

        mCheckBox = (CheckBox) mRoot.findViewById(ResourcesUtil.getResId(getContext(), "checkbox", ResourcesUtil.Type.ID));

        mSendOverlay = (RelativeLayout) mRoot.findViewById(ResourcesUtil.getResId(getContext(), "send_overlay", ResourcesUtil.Type.ID));
        // The overlay starts hidden; sendFeedback shows it and both completion paths hide it
        // again.
        hideSendOverlay();

        // The listener removes itself on its first call, so the description height is computed
        // once, from the first layout.
        mRoot.addOnLayoutChangeListener(onLayoutChangeListener);

        // Focus is requested right away, but the keyboard is shown 150 ms later.
        focusAndShowKeyboard(mTitleEditText);
        return mRoot;
    }


    /**
     * Makes the description field fill the height left after four other groups. Each of these
     * views that is found adds its own height plus one padding step: half of
     * dialog_default_padding_top on small screens, all of it on large ones. Example on a small
     * screen with bottom 1000, four views of 100 each and padding 40: emptyHeight is 4 × (100 +
     * 20) = 480, and the description height is 1000 − 480 − 20 = 500.
     */
    protected void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The listener is removed before any early return, so a call that bails out below is never
        // retried.
        mRoot.removeOnLayoutChangeListener(onLayoutChangeListener);

        int defaultPaddingTop = v.getResources().getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "dialog_default_padding_top", ResourcesUtil.Type.DIMENSION));;

        // This runs when detached or before the fields are bound; because the listener is already
        // gone, no resize happens later.
        if (getActivity() == null || mDescriptionEditText == null) return;
        int[] marginsResIds = new int[]{
                ResourcesUtil.getResId(getContext(), "title_group", ResourcesUtil.Type.ID),
                ResourcesUtil.getResId(getContext(), "title_edit_text", ResourcesUtil.Type.ID),
                ResourcesUtil.getResId(getContext(), "email_edit_text", ResourcesUtil.Type.ID),
                ResourcesUtil.getResId(getContext(), "actionGroup", ResourcesUtil.Type.ID)
        };

        if (mRoot != null) {
            int emptyHeight = 0;

            // A missing id adds nothing, so a layout without one of these views simply gets a
            // taller description.
            for (int it : marginsResIds) {
                View iv = mRoot.findViewById(it);
                if (iv != null) {
                    emptyHeight += iv.getHeight();
                    if (!isLargeScreen()) {
                        emptyHeight += defaultPaddingTop / 2;
                    } else {
                        emptyHeight += defaultPaddingTop;
                    }
                }
            }

            View vi = mRoot.findViewById(ResourcesUtil.getResId(getContext(), "description_edit_text", ResourcesUtil.Type.ID));
            ViewGroup.LayoutParams lp = null;
            if (vi != null) {
                lp = vi.getLayoutParams();
            }
            if (lp != null) {
                if (!isLargeScreen()) {
                    // bottom, the root's bottom edge, is used as the available height, and one
                    // more padding step is taken off.
                    lp.height = bottom - emptyHeight - (defaultPaddingTop / 2);
                } else {
                    lp.height = bottom - emptyHeight - defaultPaddingTop;
                }
                mDescriptionEditText.invalidate();
                mRoot.invalidate();
            }
        }
    }

    /**
     * Builds the request carrying the form values; diagnostics is the zip archive, or null when
     * none was made.
     */
    protected abstract NetworkRequest getFeedbackNetworkRequest(String title, String email, String description, File diagnostics);

    /**
     * Shows the overlay and, if asked, zips every file listed in the log directory into
     * diagnostics.zip inside that same directory, then runs the request. The archive is written on
     * the calling thread before the request starts.
     */
    protected void sendFeedback(String title, String email, String description, boolean sendDiagnosticInfo) {

        showSendOverlay();

        if (sendDiagnosticInfo) {
            File logsDirectory = new File(LoggerConfigurator.getLogPath());
            // If the log path is not a directory, diagnosticsFile keeps its current value, which
            // is normally null.
            if (logsDirectory.isDirectory()) {
                File[] logFiles = logsDirectory.listFiles();
                String[] srcFiles = new String[logFiles.length];
                for (int i = 0; i < logFiles.length; i++) {
                    srcFiles[i] = logFiles[i].getAbsolutePath();
                }
                diagnosticsFile = zip(srcFiles, LoggerConfigurator.getLogPath() + File.separator + "diagnostics" + ".zip");
            }
        }

        getFeedbackNetworkRequest(title, email, description, diagnosticsFile)
                .runWithCompletionHandler(new INetworkRequest.CompletionHandler() {

                    // On success the archive is deleted and the overlay hidden.
                    // isPreventBackButton is set so onDestroyView does not close again, then the
                    // dialog closes and posts its event.
                    @Override
                    public void onSuccess(Object obj) {
                        deleteDiagnosticsFile();

                        hideSendOverlay();
                        isPreventBackButton = true;
                        close(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors take the same path as success: nothing is shown to the user and
                        // the dialog closes.
                        deleteDiagnosticsFile();

                        hideSendOverlay();
                        isPreventBackButton = true;
                        close(true);
                    }
                });
    }

    /**
     * Deletes the archive if it exists and clears the field; the delete result is only logged. A
     * second call does nothing because the field is then null.
     */
    protected void deleteDiagnosticsFile() {
        if (diagnosticsFile != null && diagnosticsFile.exists()) {
            boolean resultDelete = diagnosticsFile.delete();
            logger.debug("Diagnostics file was deleted " + resultDelete);
            diagnosticsFile = null;
        }
    }

    /**
     * Writes each source path as a flat entry and copies it through a 512-byte buffer. Any
     * exception is logged, and a File for zipFileName is returned either way.
     */
    protected File zip(String[] _files, String zipFileName) {
        logger.debug("Compress started: " + zipFileName);
        try {
            BufferedInputStream origin;
            FileOutputStream dest = new FileOutputStream(zipFileName);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[512];

            for (int i = 0; i < _files.length; i++) {
                FileInputStream fi = new FileInputStream(_files[i]);
                origin = new BufferedInputStream(fi, 512);

                // The entry name is the text after the last slash; for example, /x/logs/app.log
                // becomes app.log.
                ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                // read returns -1 at end of stream; each chunk writes exactly count bytes.
                while ((count = origin.read(data, 0, 512)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            // Closing the ZipOutputStream finishes the archive and also closes the buffered and
            // file streams beneath it.
            out.close();
        } catch (Exception e) {
            logger.error("Compress error", e);
        }
        logger.debug("Compress completed: " + zipFileName);
        return new File(zipFileName);
    }

    /**
     * Both overlay methods need onCreateView to have bound mSendOverlay.
     */
    protected void hideSendOverlay()
    {
        mSendOverlay.setVisibility(View.GONE);
    }

    protected void showSendOverlay()
    {
        mSendOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores the requested width and height and always applies dialog_default_width and
     * dialog_default_height; it does nothing when there is no dialog.
     */
    @Override
    protected void setDialogSize(int width, int height)
    {
        if (getDialog() == null)
        {
            return;
        }
        getDialog().getWindow().setLayout(
                getResources().getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "dialog_default_width", ResourcesUtil.Type.DIMENSION)),
                getResources().getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "dialog_default_height", ResourcesUtil.Type.DIMENSION)));
    }

    @Override
    public void close(boolean needPostEvent) {
        hideKeyboard();
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(18);
        }
        super.close(needPostEvent);
        if(needPostEvent) {
            EventBus.getDefault().post(new FeedbackScreenCloseEvent());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;

        // Only a change to portrait triggers a reset. keyboardHeight is cleared so it will be
        // measured again, and the window returns to its default size without the keyboard
        // reduction. Other orientations leave sizing to the global layout listener.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyboardHeight = 0;
            if (getDialog() == null) {
                return;
            }
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "dialog_default_width", ResourcesUtil.Type.DIMENSION)),
                    getResources().getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "dialog_default_height", ResourcesUtil.Type.DIMENSION)));
        }
    }

    /**
     * Delegates to onLayoutChanged so subclasses can override it; this single instance is both
     * added and removed.
     */
    protected View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    };

    /**
     * Requests the keyboard with SHOW_IMPLICIT for the given view; it does nothing once the
     * fragment is detached.
     */
    protected void showSoftKeyboardFinished(View v) {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops when NetworkUtil reports no connection.
            if (!NetworkUtil.checkInternetConnection(getActivity(), true)) {
                return;
            }
            String email = mEmailEditText.getText() != null ? mEmailEditText.getText().toString() : null;

            // An email passes only if it is non-empty and contains '@'. For example, "a@b" sends
            // the feedback, while "ab" shows the invalid-email toast.
            if (email != null && email.length() > 0 && email.contains("@")) {
                String title = mTitleEditText.getText().toString();
                String description = mDescriptionEditText.getText().toString();
                boolean isGetInfoChecked = mCheckBox.isChecked();
                sendFeedback(title, email, description, isGetInfoChecked);
            } else {
                if (getActivity() != null) {
                    // getIdentifier returns 0 when no string of that name exists, so the toast is
                    // skipped rather than failing.
                    int stringId = getResources().getIdentifier("FeedbackForm_InvalidEmailNotification_Text", "string", getActivity().getPackageName());
                    if (stringId > 0) {
                        Toast.makeText(getActivity(), getResources().getString(stringId), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Registers the global layout listener on the content view; onCreateView calls this on large
     * screens, and it is skipped when there is no dialog.
     */
    protected void runAdjustResize() {
        if (this.getDialog() == null) {
            return;
        }
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getActivity() == null)
                return;

            int screenWidth = getActivity().getWindow().getDecorView().getWidth();
            int screenHeight = getActivity().getWindow().getDecorView().getHeight();
            // A decor view at least as tall as it is wide clears keyboardHeight, so tall layouts
            // measure again on every pass.
            if(screenHeight >= screenWidth) {
                keyboardHeight = 0;
            }

            // Heights of 100 pixels or less count as no keyboard. Once a larger height is applied,
            // later passes skip measuring until keyboardHeight is reset. Example: a default height
            // of 900 and a keyboard of 400 give a window height of 500.
            if (keyboardHeight <= 100) {
                int currentKeyboardHeight = getKeyboardHeight();
                if (currentKeyboardHeight > 100) {
                    keyboardHeight = currentKeyboardHeight;
                    if (getDialog() != null) {
                        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "dialog_default_width", ResourcesUtil.Type.DIMENSION)),
                                getResources().getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "dialog_default_height", ResourcesUtil.Type.DIMENSION)) - keyboardHeight);
                    }
                }
                Log.d("Keyboard Size", "Size: " + keyboardHeight);
            }
        }
    };

    /**
     * Estimates the keyboard as the smaller decor dimension minus the visible frame height minus
     * the status bar height. Example: decor 1920 × 1080, visible frame 600 tall and status bar 60
     * give 1080 − 600 − 60 = 420. It assumes an attached activity, which the caller checks first.
     */
    private int getKeyboardHeight() {
        Rect contentRect = new Rect();
        mContent.getWindowVisibleDisplayFrame(contentRect);
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        int screenWidth = getActivity().getWindow().getDecorView().getWidth();
        if(screenHeight > screenWidth)
            screenHeight = screenWidth;
        int contentHeight = contentRect.bottom - contentRect.top;
        int statusBarHeight = 0;
        int resStatusBarHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resStatusBarHeight > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resStatusBarHeight);
        }
        return screenHeight - contentHeight - statusBarHeight;
    }

    /**
     * Asks to hide the keyboard for each bound field's window. It returns the result of the last
     * request made, or false when detached or when no field is bound.
     */
    private boolean hideKeyboard() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            boolean result = false;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mDescriptionEditText != null) {
                result = imm.hideSoftInputFromWindow(mDescriptionEditText.getWindowToken(), 0);
            }

            if (mTitleEditText != null) {
                result = imm.hideSoftInputFromWindow(mTitleEditText.getWindowToken(), 0);
            }

            if (mEmailEditText != null) {
                result = imm.hideSoftInputFromWindow(mEmailEditText.getWindowToken(), 0);
            }
            return result;
        }
        return false;
    }

    /**
     * Focus moves at once, and the keyboard request is posted to the view 150 ms later.
     */
    private void focusAndShowKeyboard(final View v) {
        if (v == null) {
            return;
        }
        v.requestFocus();
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboardFinished(v);
            }
        }, 150);
    }
}
