package jp.co.draratro.smarttrainer.btrainer.running.ui.notice;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationItem;

/**
 * Adapter of notice list.
 */
public class NoticeRecyclerAdapter extends RecyclerView.Adapter<NoticeRecyclerAdapter.ViewHolder> {
    /**
     * Listener of recycler item click.
     */
    public interface OnRecyclerItemClickListener {
        /**
         * On item clicked.
         * 
         * @param view The click view.
         * @param position The click position.
         */
        void onItemClicked(View view, int position);
    }

    /**
     * View holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /** Image of type. */
        ImageView mImageType;

        /** Message. */
        TextView mMessage;

        /** Object of read background. */
        View mBackground;

        /** Title. */
        TextView mTitle;

        /**
         * Constructor.
         * 
         * @param view The view.
         */
        public ViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.textViewTitle);
            mMessage = (TextView) view.findViewById(R.id.noticeMessage);
            mImageType = (ImageView) view.findViewById(R.id.iconType);
            mBackground = view.findViewById(R.id.readBackground);
        }
    }

    /** Contents. */
    List<NotificationItem> mArrayNoticeContents;

    /** Listener of click. */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored while the adapter is not attached or no listener is set.
            // mRecycler is only non-null between onAttachedToRecyclerView and
            // onDetachedFromRecyclerView.
            if ((mRecycler != null) && (mListener != null)) {
                // The position is looked up at click time rather than captured at bind time, so it
                // stays right after items move. It can be RecyclerView.NO_POSITION for a row being
                // removed.
                int position = mRecycler.getChildAdapterPosition(view);
                mListener.onItemClicked(view, position);
            }
        }
    };

    /** Listener of item click. */
    OnRecyclerItemClickListener mListener;

    /** Inflator of layout. */
    LayoutInflater mInflater;

    /** RecyclerView. */
    RecyclerView mRecycler;

    /** Color of TextView of the read notice. */
    int mTextColorRead;

    /** Color of TextView of the unread notice. */
    int mTextColorUnread;

    /**
     * Constructor.
     * 
     * @param context The instance of the context
     * @param list Contents of notice list
     */
    public NoticeRecyclerAdapter(Context context, List<NotificationItem> list) {
        super();

        // Setting value.
        mArrayNoticeContents = list;
        mInflater = LayoutInflater.from(context);
        mTextColorRead = ContextCompat.getColor(context, R.color.c3);
        mTextColorUnread = ContextCompat.getColor(context, R.color.c5);
    }

    /**
     * Get resources to display images according to the type of notice.
     * 
     * @param content Objects of notice.
     * @return Resources to display images according to the type of notice.
     */
    private int getTypeImageResource(NotificationItem content) {
        // Items with a null type always get the read info icon, whatever their read state.
        int ret = R.drawable.img_icon_news_info_read;

        boolean isRead = content.isRead();
        if (content.getType() != null)
            switch (content.getType()) {
                // Tips, Goal and Motivation share the user icon pair.
                case Tips:
                case Goal:
                case Motivation:
                    ret = isRead ? R.drawable.img_icon_news_user_read
                            : R.drawable.img_icon_news_user_unread;
                    break;

                // Sale and Marketing share the tips icon pair.
                case Sale:
                case Marketing:
                    ret = isRead ? R.drawable.img_icon_news_tips_read
                            : R.drawable.img_icon_news_tips_unread;
                    break;

                // Event
                case Event:
                    ret = isRead ? R.drawable.img_icon_news_event_read
                            : R.drawable.img_icon_news_event_unread;
                    break;

                // Any other type uses the info icon, switched to the unread variant only when not
                // read.
                default:
                    if (!isRead) {
                        ret = R.drawable.img_icon_news_info_unread;
                    }
                    break;
            }

        return ret;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        // The list must not be null here; unlike onBindViewHolder, this does not check it.
        return mArrayNoticeContents.size();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onAttachedToRecyclerView(android.support.v7
     * .widget.RecyclerView)
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mRecycler = recyclerView;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget
     * .RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An empty list or an out-of-range position binds nothing, and the holder keeps its
        // current views.
        if ((mArrayNoticeContents == null)
                || (mArrayNoticeContents.size() <= 0)
                || (mArrayNoticeContents.size() <= position)) {

        } else {
            NotificationItem content = mArrayNoticeContents.get(position);

            // Display contents.
            holder.mTitle.setText(content.getTitle());

            // Display the background information that the user read and not read.
            if (content.isRead()) {
                holder.mTitle.setTextColor(mTextColorRead);
                // Read items show the read background and the read colour. Unread items hide it
                // with INVISIBLE, so the row layout does not shift between states.
                holder.mBackground.setVisibility(View.VISIBLE);
            } else {
                holder.mTitle.setTextColor(mTextColorUnread);
                holder.mBackground.setVisibility(View.INVISIBLE);
            }

            // Display the message.
            if (content.getBody() != null) {
                holder.mMessage.setText(content.getBody());
            }

            // Display the icon of the corresponding type.
            int resourceType = getTypeImageResource(content);
            holder.mImageType.setImageResource(resourceType);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup,
     * int)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to the parent here; RecyclerView attaches the row itself. Every row shares
        // the one click listener.
        View view = mInflater.inflate(R.layout.list_item_notice, parent, false);
        view.setOnClickListener(mClickListener);

        return new ViewHolder(view);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onDetachedFromRecyclerView(android.support
     * .v7.widget.RecyclerView)
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        mRecycler = null;
    }

    /**
     * Set contents of notice list.
     * 
     * @param list The list.
     */
    public void setContents(List<NotificationItem> list) {
        // Only swaps the reference. The caller must notify the adapter for the RecyclerView to
        // redraw, and the list must not be null because getItemCount reads its size.
        mArrayNoticeContents = list;
    }

    /**
     * Set listener of item click.
     * 
     * @param listener The listener.
     */
    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        mListener = listener;
    }
}
