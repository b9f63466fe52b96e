/*
 * Shows each NG word with a checkbox whose state is kept in the word's own check field, so the
 * selection survives scrolling and row reuse. A row is inflated only when none is recycled, and
 * its views are looked up again on each call.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.NGWordEntity;

/**
 * NGワード一覧のアダプター.
 */
public class ListAdapterNGWordData extends ArrayAdapter<NGWordEntity> {
    /** 行のレイアウトID */
    private final int mLayoutId;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param layoutId 行のレイアウトID
     */
    public ListAdapterNGWordData(Context context, int layoutId) {
        super(context, layoutId);
        mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
        }

        final NGWordEntity entity = getItem(position);
        TextView title = convertView.findViewById(R.id.title);
        title.setText(entity.text);

        // The box is bound to entity.check; the delete menu removes the checked words.
        CheckBox checkBox = convertView.findViewById(R.id.check);
        // Clearing the listener first keeps setChecked from writing into the entity that a
        // recycled row's old listener still holds.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(entity.check);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes into the entity held in the adapter's list, so the caller reads the
                // selection from the entities without any further callback.
                entity.check = isChecked;
            }
        });

        return convertView;
    }
}
