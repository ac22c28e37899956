package com.galvalia.c2v.common.dto;

/**
 * 言語
 * langCode is a Locale toString value ("ja_JP", "en", "zh_CN"); selected is 1 for the chosen
 * language and 0 otherwise.
 */
public class Lang {

    private String langCode;
    private String langName;
    private int selected;

    public Lang(String langCode, String langName) {
        this.langCode = langCode;
        this.langName = langName;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getLangName() {
        return langName;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
