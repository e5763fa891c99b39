/*
 * Builds an info dialog whose body is generated from an XML string supplied by a subclass. Each
 * recognised start tag (h1, h2, hr, webpage, email, phone) becomes a styled label, a rule or an
 * action button, and each is followed by a spacer in the content layout. onCreateView also shows
 * the device identifier, which a long press copies to the clipboard, hides the send overlay and
 * wires the footer link. getActualTag, getTag and checkTag map the parser's current event to a tag
 * id, and that id picks the populate method. Resources are looked up by name through
 * ResourcesUtil, and closing with finish set posts an InfoScreenCloseEvent.
 */
package com.brisanor.android.cmn.ui.dialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisanor.android.cmn.events.InfoScreenCloseEvent;
import com.brisanor.android.cmn.ui.InfoScreenActionButton;
import com.brisanor.android.cmn.utils.ResourcesUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseInfoScreenDialogFragment extends BaseDialogFragment {

    /**
     * Label given to the clip that is created when the device identifier is copied.
     */
    public static final String DEVICE_ID_CLIPBOARD_KEY = "device_id_clipboard_key";


    @Override
    public void close(boolean finish) {
        // The close event is posted only after the base class has handled closing, and only when
        // finish is true, so a close without finish posts nothing.
        super.close(finish);
        if (finish)
            EventBus.getDefault().post(new InfoScreenCloseEvent());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // The background drawable is resolved by name; if ResourcesUtil finds none, the window
            // keeps its default background. getDialog() is null when the fragment is not shown as
            // a dialog, so that case is skipped.
            Object o = ResourcesUtil.getResource(getContext(), "white_dialog_background", ResourcesUtil.Type.DRAWABLE);
            if (o != null)
                getDialog().getWindow().setBackgroundDrawable((Drawable) o);
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResourcesUtil.getResId(getContext(), "info_screen_dialog_layout", ResourcesUtil.Type.LAYOUT);
    }

    /**
     * A null namespace makes XmlPullParser.require skip the namespace check, so tags match by name
     * only; namespace processing is also turned off before parsing.
     */
    private static final String xmlNamespace = null;

    // 1 = h1, 2 = h2, 3 = hr, 4 = webpage, 5 = email, 6 = phone
    private int[] tagIds = {1, 2, 3, 4, 5, 6};

    /**
     * Assigned in onCreateView, so hideSendOverlay and showSendOverlay work only after the view
     * has been created.
     */
    protected RelativeLayout mSendOverlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout infoView = (LinearLayout) root.findViewById(ResourcesUtil.getResId(getContext(), "info_screen_content_layout", ResourcesUtil.Type.ID));

        final TextView tvDeviceId = (TextView) root.findViewById(ResourcesUtil.getResId(getContext(), "info_screen_device_id", ResourcesUtil.Type.ID));
        // The prefix matters: extractDeviceId later takes the text after the colon to recover the
        // identifier.
        tvDeviceId.setText("Device ID: " + getDeviceIdentifier());

        tvDeviceId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Reads the text back from the view rather than calling getDeviceIdentifier again,
                // so the copied value is what was displayed.
                TextView tvDeviceId = (TextView) view;
                String deviceId = tvDeviceId.getText().toString();
                copyToClipboard(DEVICE_ID_CLIPBOARD_KEY, extractDeviceId(deviceId));
                return true;
            }
        });

        mSendOverlay = (RelativeLayout) root.findViewById(ResourcesUtil.getResId(getContext(), "send_overlay", ResourcesUtil.Type.ID));
        // The overlay starts hidden every time the view is created.
        hideSendOverlay();

        // When this is false the dialog shows only the device ID: the footer link is not wired and
        // no XML content is added.
        if (!isApplicationConfiguration()) {
            return root;
        }

        TextView tvFooterLink = (TextView) root.findViewById(ResourcesUtil.getResId(getContext(), "info_screen_footer_layout", ResourcesUtil.Type.ID));
        if (tvFooterLink != null) {

            // White-labeled builds hide the footer link; otherwise a tap opens a fixed web page
            // through a VIEW intent.
            if (isWhiteLabeled()) {
                tvFooterLink.setVisibility(View.GONE);
            } else {
                tvFooterLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse("http://www.infopage.example/"));
                        startActivity(viewIntent);
                    }
                });
            }

        }

        // getInfoXML is called on every view creation, so its markup is parsed again whenever the
        // view is rebuilt.
        String xmlText = getInfoXML();

        try {
            XmlPullParser parser = Xml.newPullParser();
            // getBytes uses the platform default charset, and setInput receives a null encoding,
            // which lets the parser detect the encoding from the bytes.
            InputStream xmlStream = new ByteArrayInputStream(xmlText.getBytes());
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(xmlStream, null);

            // The loop visits every event. getActualTag returns -1 for anything other than a
            // recognised start tag, such as text, end tags or unknown elements, and those events
            // add nothing. The text-bearing populate methods call nextText, which consumes the
            // element's text and stops on its end tag, so the next iteration continues after that
            // element.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                View v = null;
                int tagID = getActualTag(parser);
                switch (tagID) {
                    case 1:
                        v = populateH1Label(parser);
                        break;
                    case 2:
                        v = populateH2Label(parser);
                        break;
                    case 3:
                        v = populateHorizontalRule();
                        break;
                    case 4:
                        v = populateWebpageButton(parser);
                        break;
                    case 5:
                        v = populateEmailButton(parser);
                        break;
                    case 6:
                        v = populatePhoneButton(parser);
                        break;
                }

                // Every generated view gets a spacer after it, so the content also ends with a
                // gap.
                if (v != null) {
                    infoView.addView(v);
                    infoView.addView(populateVerticalGap());
                }

            }
            xmlStream.close();
        } catch (Exception ex) {
            // Any parse failure stops the loop. Views already added stay in the layout, the rest
            // of the markup is skipped, and root is still returned.
            ex.printStackTrace();
        }

        return root;
    }

    protected void hideSendOverlay() {
        mSendOverlay.setVisibility(View.GONE);
    }

    protected void showSendOverlay() {
        mSendOverlay.setVisibility(View.VISIBLE);
    }


    /**
     * Asks getTag about every id and keeps the last match. The six names are distinct, so at most
     * one matches and the result is that id or -1. For example, at the start tag of an email
     * element only id 5 matches, and 5 is returned.
     */
    protected int getActualTag(XmlPullParser parser) {
        int res = -1;
        for (int i : tagIds) {
            if (getTag(parser, i))
                res = i;
        }
        return res;
    }


    /**
     * Maps an id to its tag name; an id outside 1 to 6 yields false.
     */
    protected boolean getTag(XmlPullParser parser, int tagId) {
        boolean res = false;
        switch (tagId) {
            case 1:
                return checkTag(parser, "h1");
            case 2:
                return checkTag(parser, "h2");
            case 3:
                return checkTag(parser, "hr");
            case 4:
                return checkTag(parser, "webpage");
            case 5:
                return checkTag(parser, "email");
            case 6:
                return checkTag(parser, "phone");
        }
        return res;
    }


    /**
     * require throws unless the current event is a START_TAG with this name, so the exception is
     * the no-match case and becomes false. The parser position is not moved.
     */
    protected boolean checkTag(XmlPullParser parser, String tagName) {
        boolean res = false;
        try {
            parser.require(XmlPullParser.START_TAG, xmlNamespace, tagName);
            res = true;
        } catch (Exception ex) {

        }
        return res;
    }

    protected View populateH1Label(XmlPullParser parser) {
        // The text comes from nextText. On a parse or read error the label is still returned
        // without text, and the outer loop carries on.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv = new TextView(getActivity(), null, ResourcesUtil.getResId(getContext(), "DialogH1Text", ResourcesUtil.Type.STYLE));
        //noinspection deprecation
        tv.setTextAppearance(getActivity(), ResourcesUtil.getResId(getContext(), "DialogH1Text", ResourcesUtil.Type.STYLE));
        tv.setLayoutParams(lparams);

        try {
            tv.setText(parser.nextText());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return tv;
    }

    /**
     * Works like populateH1Label but uses the DialogH2Text style.
     */
    protected View populateH2Label(XmlPullParser parser) {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv = new TextView(getActivity(), null, ResourcesUtil.getResId(getContext(), "DialogH2Text", ResourcesUtil.Type.STYLE));
        //noinspection deprecation
        tv.setTextAppearance(getActivity(), ResourcesUtil.getResId(getContext(), "DialogH2Text", ResourcesUtil.Type.STYLE));
        tv.setLayoutParams(lparams);

        try {
            tv.setText(parser.nextText());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tv;
    }

    /**
     * The hr element reads no text, so its end tag is later seen by the outer loop and ignored.
     * The rule's height and color come from named dimension and color resources.
     */
    protected View populateHorizontalRule() {
        LinearLayout.LayoutParams lparams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().
                        getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "info_screen_horizontal_rule_height", ResourcesUtil.Type.DIMENSION)));

        RelativeLayout v = new RelativeLayout(getActivity());
        int colorResId = ResourcesUtil.getResId(getContext(), "info_screen_horizontal_rule_color", ResourcesUtil.Type.COLOR);
        v.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
        v.setLayoutParams(lparams);

        return v;
    }

    /**
     * Empty full-width view whose height is the named gap dimension; it is added after every
     * content view.
     */
    protected View populateVerticalGap() {
        LinearLayout.LayoutParams lparams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().
                                getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "info_screen_buttons_group_vertical_gap",
                                        ResourcesUtil.Type.DIMENSION)));

        RelativeLayout v = new RelativeLayout(getActivity());
        v.setLayoutParams(lparams);

        return v;
    }

    /**
     * The button's label is the element text, and a tap dials. The number attribute must be read
     * before nextText, because attributes are only available while the parser sits on the start
     * tag.
     */
    protected View populatePhoneButton(XmlPullParser parser) {
        InfoScreenActionButton b = new InfoScreenActionButton(getActivity(), null, 0);
        b.setIcon(ResourcesUtil.getResId(getContext(), "ic_phone", ResourcesUtil.Type.DRAWABLE));
        b.setLayoutParams(getButtonLayout());
        final String number = parser.getAttributeValue(xmlNamespace, "number");
        try {
            b.setText(parser.nextText());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.fromParts encodes the number as the scheme-specific part, so characters such
                // as '#' are escaped rather than read as a fragment.
                Intent intent =
                        new Intent("android.intent.action.VIEW",
                                Uri.fromParts("tel", number, null));
                startActivity(intent);
            }
        });

        return b;
    }

    /**
     * Follows the phone button's pattern: the to attribute is read before nextText, and a tap
     * sends a SENDTO intent with a mailto URI built from that address.
     */
    protected View populateEmailButton(XmlPullParser parser) {
        InfoScreenActionButton b = new InfoScreenActionButton(getActivity(), null, 0);
        b.setIcon(ResourcesUtil.getResId(getContext(), "ic_mail", ResourcesUtil.Type.DRAWABLE));
        b.setLayoutParams(getButtonLayout());

        final String address = parser.getAttributeValue(xmlNamespace, "to");

        try {
            b.setText(parser.nextText());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =
                        new Intent("android.intent.action.SENDTO",
                                Uri.fromParts("mailto", address, null));
                startActivity(intent);
            }
        });

        return b;
    }

    /**
     * Reads the url attribute before nextText and opens it through openBrowserFromURL on tap.
     */
    protected View populateWebpageButton(XmlPullParser parser) {
        InfoScreenActionButton b = new InfoScreenActionButton(getActivity(), null, 0);
        b.setIcon(ResourcesUtil.getResId(getContext(), "ic_web", ResourcesUtil.Type.DRAWABLE));
        b.setLayoutParams(getButtonLayout());

        final String url = parser.getAttributeValue(xmlNamespace, "url");

        try {
            b.setText(parser.nextText());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowserFromURL(url);
            }
        });

        return b;
    }

    /**
     * Full width with height wrapping the content; shared by the three action buttons.
     */
    protected RelativeLayout.LayoutParams getButtonLayout() {
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        return lparams;
    }

    /**
     * Uri.parse does not validate, so the url string reaches the VIEW intent as written;
     * startActivity throws ActivityNotFoundException if no activity handles it.
     */
    protected void openBrowserFromURL(String url) {
        Intent intent =
                new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Keeps the part between the first and second colon. For "Device ID: 42" the result is " 42",
     * including the space after the colon.
     */
    private String extractDeviceId(String deviceInfo) {
        String res = deviceInfo.split(":")[1];
        return res;
    }

    /**
     * The key becomes the clip's label and the value its text; a short toast confirms the copy.
     */
    private void copyToClipboard(String key, String value) {

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData deviceIdClip = ClipData.newPlainText(key, value);
        clipboard.setPrimaryClip(deviceIdClip);
        Toast.makeText(getActivity(), "Device identifier copied to clipboard.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Markup for the content area; parsed in onCreateView only when isApplicationConfiguration
     * returns true.
     */
    abstract protected String getInfoXML();

    /**
     * Shown after the "Device ID: " prefix and copied on long press.
     */
    abstract protected String getDeviceIdentifier();

    /**
     * Decides whether the footer link is wired and the XML content is built.
     */
    abstract protected boolean isApplicationConfiguration();

    /**
     * When true, the footer link is hidden instead of wired.
     */
    abstract protected boolean isWhiteLabeled();

}
