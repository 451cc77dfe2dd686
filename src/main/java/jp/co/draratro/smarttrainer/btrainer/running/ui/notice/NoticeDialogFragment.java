package jp.co.draratro.smarttrainer.btrainer.running.ui.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

/**
 * Displays a notice by dialog.
 */
public class NoticeDialogFragment extends JogCommonDialogFragment {
    /** HTML of notice */
    public final static String ARG_NOTICE_HTML = "ARG_NOTICE_HTML";

    /** Unique ID of notice. */
    public final static String ARG_NOTICE_ID = "ARG_NOTICE_ID";

    /** URI of notice. */
    public final static String ARG_NOTICE_URL = "ARG_NOTICE_URL";

    /** Controller of action log. */
    ServerBridge mActionLogController;

    Context mContext;

    /** The instance of the read listener. */
    OnNoticeReadListener mListener;

    /** Unique ID of the notice. */
    String noticeId;

    /**
     * コンストラクタ.
     */
    public NoticeDialogFragment() {
        super();
        // Not cancelable, so back and outside taps do not close it. The single OK button is the
        // only way out, and that is where the read callback is sent.
        setCancelable(false);
        setButtonCount(1);
        setPositiveButtonTextId(R.string.id_txt_btn_ok);
    }

    /**
     * The HTML of the notice is returned from the argument.
     * 
     * @return String The HTML of the notice.
     */
    public String getNoticeHtml() {
        // A missing key or a stored null gives "" rather than null; the ID and URL getters below
        // behave the same. Values live in the arguments Bundle, so they are kept when the fragment
        // is re-created.
        return getArguments().getString(NoticeDialogFragment.ARG_NOTICE_HTML, "");
    }

    /**
     * The unique ID of the notice is returned from the argument.
     * 
     * @return String The unique ID of the notice.
     */
    public String getNoticeId() {
        return getArguments().getString(NoticeDialogFragment.ARG_NOTICE_ID, "");
    }

    /**
     * The URL of the notice is returned from the argument.
     * 
     * @return String The URL of the notice.
     */
    public String getNoticeUrl() {
        return getArguments().getString(NoticeDialogFragment.ARG_NOTICE_URL, "");
    }

    /*
     * (non-Javadoc)
     * @see JogCommonDialogFragment#onAttachActivity(android.app.Activity)
     */
    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);

        // The callback is only wired when the host activity implements OnNoticeReadListener.
        // Otherwise OK just closes the dialog without reporting the read.
        if (activity instanceof OnNoticeReadListener) {
            mListener = (OnNoticeReadListener) activity;
        }

        mContext = activity;
        mActionLogController = new ServerBridge();
        mActionLogController.init(mContext);
        // Logs the show event keyed by notice ID, so the ID must be in the arguments before the
        // fragment is attached. With no ID the key is "NoticeDialog_Show_".
        mActionLogController.sendActionLog(mContext, "NoticeDialog_Show_" + getNoticeId());
    }

    /*
     * (non-Javadoc)
     * @see JogCommonDialogFragment#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only the positive button marks the notice read; any other button gets the base handling
        // alone.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // "Click the OK button" to read of the notice.
                if (mListener != null) {
                    mListener.onNoticeRead(getNoticeId());
                }
                break;
        }
        // Runs after the listener, so the read is reported before the base class handles the
        // click.
        super.onClick(dialogInterface, which);
    }

    /*
     * (non-Javadoc)
     * @see JogCommonDialogFragment#onDetach()
     */
    @Override
    public void onDetach() {
        mActionLogController.release(mContext);
        super.onDetach();
    }

    /*
     * (non-Javadoc)
     * @see JogCommonDialogFragment#setDialog(android.app.AlertDialog.Builder, android.os.Bundle)
     */
    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        // Move the title and message to the contents view.
        // In order to display the title and text in the contents view, nullify the title and text
        // here.
        String title = getTitle();
        // Title and message are read first and then cleared before super.setDialog, so the builder
        // gets null for both. They are shown inside NoticeView instead, which needs the values
        // saved here.
        setTitle(null);
        String message = getMessage();
        setMessage(null);

        super.setDialog(builder, savedInstanceState);

        // Contents view.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentsView = inflater.inflate(R.layout.dialog_notice, null);

        // The inflated layout must contain a NoticeView with id notice, or the cast and the calls
        // below fail.
        builder.setView(contentsView);

        // Display the contents.
        NoticeViewContent content = new NoticeViewContent(getNoticeId(), title,
                message, getNoticeHtml(), getNoticeUrl());
        final NoticeView notice = (NoticeView) contentsView.findViewById(R.id.notice);
        notice.setNoticeContent(content);
        // Must follow setNoticeContent; load() does nothing while the content is null.
        notice.load();
    }

    /**
     * Set information of the notice.
     * 
     * @param content The item of notification.
     */
    public void setNotice(NotificationItem content) {
        // The notice ID comes from getNoticeId(), the HTML from getHtml() and the URL from
        // getUrl(). NoticeViewContent(NotificationItem) uses the same mapping, so the two
        // must change together.
        setNoticeId(content.getNoticeId());
        setNoticeHtml(content.getHtml());
        setNoticeUrl(content.getUrl());
        setTitle(content.getTitle());
        setMessage(content.getBody());
    }

    /**
     * Set HTML to display in this notice.
     * 
     * @param content The content.
     */
    public void setNoticeHtml(String content) {
        getArguments().putString(NoticeDialogFragment.ARG_NOTICE_HTML, content);
    }

    /**
     * Set unique ID of notice.
     * 
     * @param noticeId The unique ID of notice.
     */
    public void setNoticeId(String noticeId) {
        getArguments().putString(NoticeDialogFragment.ARG_NOTICE_ID, noticeId);
    }

    /**
     * Set URL of notice.
     * 
     * @param content The content.
     */
    public void setNoticeUrl(String content) {
        getArguments().putString(NoticeDialogFragment.ARG_NOTICE_URL, content);
    }

}
