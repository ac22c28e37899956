/*
 * Language picker listing Japanese, English and Chinese. getData builds the list and pre-selects
 * the saved language, then the device default, falling back to the first entry. Tapping a row
 * makes it the only selected one. saveClick stores the selected code under both "lang" and
 * "Language", opens the home page and asks ApplicationEx to clear its activities.
 */
package com.galvalia.c2v.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.adapter.LangListAdapter;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.dto.Lang;
import com.galvalia.c2v.common.util.ApplicationEx;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * @PackageName: com.galvalia.c2v.common.activity
 * @Description: 言語選択ページ
 */
public class LanguageActivity extends BaseActivity {

    private ListView listView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setLayoutId (R.layout.language);
        super.onCreate (savedInstanceState);
        findViews ();
        setTitleBarText (getString (R.string.selecet_lang));
        final ArrayList<Lang> list = getData ();
        final LangListAdapter adapter = new LangListAdapter (this, list);
        adapter.setOnItemClickListener (new LangListAdapter.onItemClickListener () {

            @Override
            public void onItemClick(final View v, final int position) {
                // Keeps exactly one row selected by clearing every row and then marking the tapped
                // one.
                Lang lang = list.get (position);
                for (Lang temp : list) {
                    temp.setSelected (0);
                }
                lang.setSelected (1);
                adapter.notifyDataSetChanged ();
            }
        });
        listView.setAdapter (adapter);
    }

    private ArrayList<Lang> getData() {
        ArrayList<Lang> data = new ArrayList<Lang> ();
        // Codes come from Locale.toString, e.g. "ja_JP", "en" and "zh_CN", and must match the
        // stored "lang" value exactly.
        data.add (new Lang (Locale.JAPAN.toString (), getString (R.string.lang_jp)));
        data.add (new Lang (Locale.ENGLISH.toString (), getString (R.string.lang_en)));
        data.add (new Lang (Locale.CHINA.toString (), getString (R.string.lang_cn)));
        String langStr = PreferencesUtils.getString (this, "lang");
        if (StringUtil.isEmpty (langStr)) {
            // Falls back to the device default. A default such as "en_US" does not equal "en", so
            // the first entry (Japanese) ends up selected.
            Locale locale = Locale.getDefault ();
            langStr = locale.toString ();
        }
        boolean hasSelect = false;
        if (!StringUtil.isEmpty (langStr)) {
            for (Lang lang : data) {
                if (lang.getLangCode ().equals (langStr)) {
                    hasSelect = true;
                    lang.setSelected (1);
                    break;
                }
            }
        }
        // Guarantees one selected row even when nothing matched.
        if (!hasSelect) {
            data.get (0).setSelected (1);
        }

        return data;
    }

    public void saveClick(final View v) {
        // LANG_AUTO is kept only if no row is selected; otherwise the last selected row's code is
        // saved.
        String langStr = COMMConstants.LANG_AUTO;
        for (int i = 0; i < ( (LangListAdapter) listView.getAdapter ()).getCount (); i++) {
            Lang lang = (Lang) ( (LangListAdapter) listView.getAdapter ()).getItem (i);
            if (lang.getSelected () == 1) {
                langStr = lang.getLangCode ();
            }
        }
        PreferencesUtils.putString (this, "lang", langStr);
        PreferencesUtils.putString (this, "Language", langStr);
        dropToNextController (COMMConstants.TARGETACTIVITY_URL_HOMEPAGE, false);
        // Runs after the home page has been requested.
        ApplicationEx.getInstance ().clearActivity ();
    }

    @Override
    protected void findViews() {
        listView = this.findViewById (R.id.langList);
    }

}
