/*
 * ListView with an optional "load next" footer whose text and spinner show whether a load is
 * running. The view installs itself as the framework item-click listener and routes each tap. A
 * header tap goes to onHeaderItemClick, a footer tap to onFooterItemClick, and any other row to
 * the caller's listener with a header-adjusted position. Header and footer taps need the caller's
 * listener to implement OnExtendsItemClickListener. The caller calls dismissProgress when a load
 * ends so the footer can trigger another.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantaro.lifeofsnufkin.matomereader.R;

/**
 * Listview with load bar at the end
 */
public class HaveLoadNextFooterListView extends ListView implements AdapterView.OnItemClickListener {

    private View mFooterView;
    private ProgressBar mFooterProgress;
    private TextView mFooterTextView;
    private AdapterView.OnItemClickListener mItemClickListener;

    public HaveLoadNextFooterListView(Context context) {
        super(context);
    }

    public HaveLoadNextFooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HaveLoadNextFooterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        // The caller's listener is kept aside and this view is installed in its place, so every
        // tap passes through onItemClick first.
        super.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        int count = getCount();
        boolean isHeader = getHeaderViewsCount() > 0;

        // Whenever at least one header exists, position 0 is treated as the header.
        if (position <= 0 && isHeader) {
            ((OnExtendsItemClickListener) mItemClickListener).onHeaderItemClick();
        } else if (position >= count - 1 && getFooterViewsCount() > 0) {
            // Taps are ignored while the spinner is visible, so a second load cannot start before
            // the first one calls dismissProgress.
            if (!isProgress()) {
                showProgress();
                ((OnExtendsItemClickListener) mItemClickListener).onFooterItemClick();
            }
        } else {
            if (isHeader) {
                // Shifts the position so the caller gets indices into its own data; with a header,
                // a tap at position 3 is reported as 2.
                position--;
            }
            mItemClickListener.onItemClick(list, view, position, id);
        }
    }

    public void showFooter() {
        showFooter(true);
    }

    public void showFooter(boolean isSelectable) {
        // The footer is inflated and added only once; repeated calls only reset the padding.
        if (mFooterView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mFooterView = inflater.inflate(R.layout.list_footer_loadnext, null);
            mFooterProgress = mFooterView.findViewById(R.id.updateable_list_progress);
            mFooterTextView = mFooterView.findViewById(R.id.updateable_list_text);
            // When isSelectable is false the footer is disabled and its taps never reach
            // onItemClick.
            addFooterView(mFooterView, null, isSelectable);
        }
        setFooterPadding(0);
    }

    public void dismissFooter() {
        if (mFooterView != null) {
            removeFooterView(mFooterView);
            mFooterView = null;
            mFooterProgress = null;
            mFooterTextView = null;
        }
    }

    public void setFooterPadding(int padding) {
        // Clipping to padding is on only when padding is zero or less. With a bottom padding, list
        // content can draw into the padded area.
        setClipToPadding(padding <= 0);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to the nearest; 3 dp at density 1.5 gives (int)(4.5 +
        // 0.5) = 5 px.
        int paddingPx = (int) (padding * density + 0.5f);
        setPadding(0, 0, 0, paddingPx);
    }

    public void showProgress() {
        if (mFooterView != null) {
            mFooterProgress.setVisibility(VISIBLE);
            mFooterTextView.setText(R.string.update_loading);
        }
    }

    public void dismissProgress() {
        if (mFooterView != null) {
            mFooterProgress.setVisibility(INVISIBLE);
            mFooterTextView.setText(R.string.next_read);
        }
    }

    public boolean isProgress() {
        // Returns false when there is no footer, because dismissFooter clears mFooterProgress.
        return mFooterProgress != null && mFooterProgress.getVisibility() == VISIBLE;
    }

    public interface OnExtendsItemClickListener extends OnItemClickListener {
        void onHeaderItemClick();

        void onFooterItemClick();
    }
}
