/*
 * Grid adapter for the settings screen. Each Item carries a title, an icon resource and an on/off
 * flag. getView draws the icon and the title, and shows a check mark only while isOn is true. The
 * click action is held in the Item and run through runEvent, so the grid's click handler needs
 * only the item at the tapped position.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaro.lifeofsnufkin.matomereader.R;

/**
 * 設定画面のグリッドのアダプター.
 */
public class ListAdapterSettings extends ArrayAdapter<ListAdapterSettings.Item> {
    /** 行のレイアウトID */
    private final int mLayoutId;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param layoutId 項目のレイアウトID
     */
    public ListAdapterSettings(Context context, int layoutId) {
        super(context, layoutId);
        mLayoutId = layoutId;
    }

    /**
     * 設定項目.
     */
    public static class Item {
        /** 項目名 */
        private final String mTitle;
        /** アイコンのリソースID */
        private final int mIconResId;
        /** ON/OFF状態 */
        public boolean isOn;
        /** 押下時の処理 */
        private Runnable mEvent;

        /**
         * コンストラクタ(ON/OFFなし).
         * @param title 項目名
         * @param iconResId アイコンのリソースID
         * @param event 押下時の処理
         */
        public Item(String title, int iconResId, Runnable event) {
            mTitle = title;
            mIconResId = iconResId;
            mEvent = event;
        }

        /**
         * コンストラクタ(ON/OFFあり、押下時の処理はsetClickEventで指定する).
         * @param title 項目名
         * @param iconResId アイコンのリソースID
         * @param isOn ON/OFF状態
         */
        public Item(String title, int iconResId, boolean isOn) {
            // This constructor leaves mEvent null, so setClickEvent must be called before
            // runEvent, or run throws a NullPointerException.
            mTitle = title;
            mIconResId = iconResId;
            // isOn is read only in getView, so a change shows on screen once the grid redraws that
            // cell.
            this.isOn = isOn;
        }

        /**
         * 押下時の処理を指定する.
         * @param event 押下時の処理
         */
        public void setClickEvent(Runnable event) {
            mEvent = event;
        }

        /**
         * 押下時の処理を実行する.
         */
        public void runEvent() {
            mEvent.run();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
        }

        Item item = getItem(position);
        ImageView icon = convertView.findViewById(R.id.setting_imageView);
        icon.setImageResource(item.mIconResId);
        TextView title = convertView.findViewById(R.id.setting_title);
        title.setText(item.mTitle);

        // チェックマークはONの項目にだけ表示する
        View check = convertView.findViewById(R.id.check);
        // Both visibilities are set because a recycled cell may still show the check of the item
        // bound to it before.
        check.setVisibility(item.isOn ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
