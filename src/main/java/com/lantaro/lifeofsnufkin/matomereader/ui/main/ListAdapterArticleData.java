/*
 * Binds each ArticleData row: title, blog name and date, a title color that marks read articles,
 * and a bookmark checkbox whose visibility and clickability follow the bookmark action pattern
 * stored in DataManager. Rows are reused through a ViewHolder kept in the view's tag, so each
 * bound property is set on every call, in both of its states, to clear what a previous item left.
 * Checkbox changes go to the listener given at construction, together with the bound ArticleData.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.listener.OnCheckedChangeBookmarkButtonListener;

/**
 * 記事一覧のアダプター.
 */
public class ListAdapterArticleData extends AbstractListAdapterArticleData {
    /** ブックマークボタンの変更を通知するリスナー */
    private final OnCheckedChangeBookmarkButtonListener mListener;
    /** 既読記事の文字色(テーマの2番目の文字色) */
    private final ColorStateList mAlreadyReadColor;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param layoutId 行のレイアウトID
     * @param listener ブックマークボタンの変更を通知するリスナー
     */
    public ListAdapterArticleData(Context context, int layoutId,
            OnCheckedChangeBookmarkButtonListener listener) {
        super(context, layoutId);
        mListener = listener;

        // Resolves the theme's textColorSecondary once; with resolveRefs true the TypedValue holds
        // the referenced color resource id, which getColorStateList then loads.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
        mAlreadyReadColor = ContextCompat.getColorStateList(context, typedValue.resourceId);
    }

    /**
     * 行のViewを保持するクラス.
     */
    private static class ViewHolder {
        TextView title;
        TextView blog;
        TextView date;
        View bookmarkArea;
        CheckBox bookmarkCheckBox;
        /** レイアウトで指定されたタイトルの文字色(未読記事用) */
        ColorStateList titleColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.rss_item_title);
            holder.blog = convertView.findViewById(R.id.rss_item_blog);
            holder.date = convertView.findViewById(R.id.rss_item_date);
            holder.bookmarkArea = convertView.findViewById(R.id.rss_item_bookmark_area);
            holder.bookmarkCheckBox = convertView.findViewById(R.id.rss_item_bookmark_checkbox);
            // Read once per new row, before any setTextColor call, so it is the layout's own
            // color; on reuse it restores an unread title that the row had shown in the read
            // color.
            holder.titleColor = holder.title.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ArticleData data = getItem(position);
        holder.title.setText(data.feedTitle);
        holder.blog.setText(data.blogTitle);
        holder.date.setText(data.date);

        // 既読の記事はタイトルをテーマの2番目の文字色で表示する
        if (data.isAlreadyRead) {
            holder.title.setTextColor(mAlreadyReadColor);
        } else {
            holder.title.setTextColor(holder.titleColor);
        }

        // Pattern 0 and 1: the box can be tapped. Pattern 2: the box only shows the state and a
        // long press on the row toggles it. Pattern 3: the bookmark area is hidden.
        int pattern = DataManager.getInstance().getBookmarkActionPattern();
        if (pattern == 3) {
            holder.bookmarkArea.setVisibility(View.GONE);
        } else {
            holder.bookmarkArea.setVisibility(View.VISIBLE);
        }
        // Patterns 0 and 1 leave the box tappable. With 2 or 3 it is not, and 3 also hides the
        // area. Any other value, such as 4, shows the area but leaves the box untappable.
        holder.bookmarkCheckBox.setClickable(pattern == 0 || pattern == 1);

        // The listener is removed while the state is bound, so only a change after binding (a tap,
        // or the long press's setChecked) is reported.
        CheckBox checkBox = holder.bookmarkCheckBox;
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(data.isBookmark);
        // A new listener is made on each bind so that it captures this row's data, and a recycled
        // box reports the article it shows now rather than the one bound before.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mListener.onCheckedChangeBookmarkButton(data, isChecked);
            }
        });

        return convertView;
    }
}
