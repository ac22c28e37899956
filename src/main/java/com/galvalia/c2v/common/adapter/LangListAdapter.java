/*
 * Backs a list view of languages. getView inflates a row or reuses one, fills it from the Lang at
 * that position and attaches a click handler. The check mark follows each Lang's selected value at
 * the moment getView runs, so a change in the list shows only when the rows are redrawn. The
 * adapter reads the caller's list directly and keeps no copy.
 */
package com.galvalia.c2v.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvalia.c2v.common.dto.Lang;

import java.util.List;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 言語リストのアダプター
 * Each row shows a language's name and a check mark when it is the selected one. A tap on a row
 * goes to the onItemClickListener with the row's position.
 */
public class LangListAdapter extends BaseAdapter {

    private Context context;
    private List<Lang> list;
    /**
     * Stays null until setOnItemClickListener is called, and until then taps do nothing.
     */
    private onItemClickListener listener;

    public LangListAdapter(Context context, List<Lang> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated. Its
        // ViewHolder is stored as the tag, so later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lang_item, parent, false);
            holder = new ViewHolder();
            holder.langName = (TextView) convertView.findViewById(R.id.langName);
            holder.langSelected = (ImageView) convertView.findViewById(R.id.langSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Lang lang = list.get(position);
        holder.langName.setText(lang.getLangName());
        // Only a selected value of 1 shows the mark. INVISIBLE rather than GONE keeps the icon's
        // space, so every row keeps the same layout.
        holder.langSelected.setVisibility(lang.getSelected() == 1 ? View.VISIBLE : View.INVISIBLE);
        // A recycled row gets a new listener, so the position is always this row's.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    private static class ViewHolder {
        TextView langName;
        ImageView langSelected;
    }

    /**
     * 行クリックのリスナー
     */
    public interface onItemClickListener {
        void onItemClick(View v, int position);
    }
}
