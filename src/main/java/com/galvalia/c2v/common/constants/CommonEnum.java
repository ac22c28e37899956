/*
 * Keeps code and label pairs in nested enums and maps between the two in both directions. The two
 * static helpers find a nested enum by its simple name through reflection and scan its constants,
 * and each enum also has its own static lookups by code or label. Every lookup is a linear scan
 * that returns the first match, so a duplicated code or label resolves to the earliest constant. A
 * miss gives "" from the reflective helpers but null, or -1, from the per-enum methods, so callers
 * must check for the right value.
 */
package com.galvalia.c2v.common.constants;

import com.galvalia.c2v.authlib.constant.IEnum;
import com.galvalia.c2v.authlib.util.Utilities;
import com.galvalia.c2v.common.util.StringUtil;

import jp.co.canonits.c2v.CID18012NACN.R;

public final class CommonEnum {
    private CommonEnum() {
        
    }
    
    /**
     * Returns the label of the constant whose code equals enumKey, inside the nested enum whose
     * simple name equals enumType. For example, ("PAGE_INFO", "urlOne") gives "URL One".
     * getClasses lists only public member classes, so a non-public nested enum is never found.
     */
    public static String getCommonEnumLabel(String enumType, String enumKey) {
        Class<?>[] enumClsArr = CommonEnum.class.getClasses();
        for (Class<?> clsTmp : enumClsArr) {
            String clsName = clsTmp.getName();
            // Turns "com.galvalia.c2v.common.constants.CommonEnum$PAGE_INFO" into "PAGE_INFO". If
            // there is no "$", lastIndexOf gives -1 and the whole name is kept.
            clsName = clsName.substring(clsName.lastIndexOf(WSConstants.INNER_CLASS_SEPARATOR) + 1);
            
            // The isEnum test skips nested classes that are not enums even when the name matches,
            // because getEnumConstants would return null for them.
            if (clsTmp.isEnum() && StringUtil.isEqual(clsName, enumType)) {
                Object[] objArr = clsTmp.getEnumConstants();
                for(Object o : objArr) {
                    // The cast assumes every matching enum implements IEnum; a constant of an enum
                    // that does not would throw ClassCastException here.
                    IEnum enumTmp = (IEnum)o;
                    if(StringUtil.isEqual(enumKey, enumTmp.getCode())) {
                        return enumTmp.getLabel();
                    }
                }
            }
        }
        // An unknown enum type and an unknown key both end here, so "" cannot tell the two cases
        // apart.
        return "";
    }
    
    /**
     * The reverse of getCommonEnumLabel: it matches on label and returns the code. For example,
     * ("PAGE_INFO", "Setting") gives "settingPage", and a miss gives "".
     */
    public static String getCommonEnumCode(String enumType, String enumLabel) {
        Class<?>[] enumClsArr = CommonEnum.class.getClasses();
        for (Class<?> clsTmp : enumClsArr) {
            String clsName = clsTmp.getName();
            clsName = clsName.substring(clsName.lastIndexOf(WSConstants.INNER_CLASS_SEPARATOR) + 1);
            
            if (clsTmp.isEnum() && StringUtil.isEqual(clsName, enumType)) {
                Object[] objArr = clsTmp.getEnumConstants();
                for(Object o : objArr) {
                    IEnum enumTmp = (IEnum)o;
                    if(StringUtil.isEqual(enumLabel, enumTmp.getLabel())) {
                        return enumTmp.getCode();
                    }
                }
            }
        }
        return "";
    }
    
    /**
     * The codes "0" and "1" are the text forms of the int values WSConstants.WEB_SERVICE_SUCCESS
     * and WEB_SERVICE_FAIL.
     */
    public static enum WEBSERVICE_RESULT implements IEnum {
        SUCCESS("处理成功", "0"), 
        FAIL("处理失败", "1"),
        ;

        @Override
        public String getEnumName() {
            // The returned name equals the enum's simple class name, which is the same string the
            // reflective helpers compare against enumType.
            return "WEBSERVICE_RESULT";
        }

        private String label;
        private String code;

        private WEBSERVICE_RESULT(String label, String code) {
            this.label = label;
            this.code = code;
        }

        /**
         * Returns null on a miss, unlike the "" returned by the outer helpers; for example,
         * getEnumLabel("1") gives "处理失败".
         */
        public static String getEnumLabel(String code) {
            WEBSERVICE_RESULT[] values = values();
            for (WEBSERVICE_RESULT c : values) {
                if (StringUtil.isEqual(c.getCode(), code)) {
                    return c.label;
                }
            }
            return null;
        }

        public static String getEnumCode(String label) {
            WEBSERVICE_RESULT[] values = values();
            for (WEBSERVICE_RESULT c : values) {
                if (StringUtil.isEqual(c.getLabel(), label)) {
                    return c.code;
                }
            }
            return null;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String getCode() {
            return this.code;
        }

        /**
         * toString gives the label, so concatenation and logging show the label; name() still
         * gives the constant name.
         */
        public String toString() {
            return label;
        }

        public String toValueString() {
            return String.valueOf(code);
        }

        public String toLabelString() {
            return String.valueOf(label);
        }
    }
    
    /**
     * Each code names a page and each label is its display text. The helpers here compare with
     * Utilities.isEqual rather than StringUtil.isEqual.
     */
    public static enum PAGE_INFO implements IEnum {

        NFC_PAGE("Nfc Scan", "nfcPage"), 
        NCODE_PAGE("Ncode", "ncodePage"), 
        UID_PAGE("UID", "uidPage"),
        SETTING_PAGE("Setting", "settingPage"),
        BARCODE_PAGE("BarCode Scan", "barCodePage"),
        URL_ONE_PAGE("URL One", "urlOne"), 
        URL_TWO_PAGE("URL Two", "urlTwo"), 
        URL_THREE_PAGE("URL Three", "urlThree")
        ;

        @Override
        public String getEnumName() {
            return "PAGE_INFO";
        }
        
        private String label;
        private String code;
        
        private PAGE_INFO(String label, String code) {
            this.label = label;
            this.code = code;
        }
        
        /**
         * Scans the constants in declaration order; for example, getEnumLabel("barCodePage") gives
         * "BarCode Scan", and an unknown code gives null.
         */
        public static String getEnumLabel(String code) {
            PAGE_INFO[] values = values();
            for (PAGE_INFO c : values) {
                if (Utilities.isEqual(c.getCode(), code)) {
                    return c.label;
                }
            }
            return null;
        }
        
        public static String getEnumCode(String label) {
            PAGE_INFO[] values = values();
            for (PAGE_INFO c : values) {
                if (Utilities.isEqual(c.getLabel(), label)) {
                    return c.code;
                }
            }
            return null;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String getCode() {
            return this.code;
        }

        public String toString() {
            return label;
        }

        public String toValueString() {
            return String.valueOf(code);
        }

        public String toLabelString() {
            return String.valueOf(label);
        }
    }
    
    /**
     * Pairs a message name with an Android string resource id from R.string. Resource ids are
     * generated when the app is built, so these keys are meaningful only within the running app.
     */
    public static enum MESSAGE_MAPPING implements IKeyEnum {

        AUTH_TAG_ERROR("AUTH_TAG_ERROR", R.string.AUTH_TAG_ERROR),

        AUTH_CUSTOMER_ERROR("AUTH_CUSTOMER_ERROR", R.string.AUTH_CUSTOMER_ERROR),

        AUTH_EXCEPTION("AUTH_EXCEPTION", R.string.AUTH_EXCEPTION),

        SERVER_CONNECT_TIMEOUT("SERVER_CONNECT_TIMEOUT", R.string.SERVER_CONNECT_TIMEOUT),

        EXCEPTION("EXCEPTION", R.string.EXCEPTION),

        ;

        @Override
        public String getEnumName() {
            return "MESSAGE_MAPPING";
        }

        private String label;
        private int key;

        private MESSAGE_MAPPING(String label, int key) {
            this.label = label;
            this.key = key;
        }

        /**
         * Matches the int resource id with ==, and returns null when no constant has that id.
         */
        public static String getEnumLabel(int key) {
            MESSAGE_MAPPING[] vals = values();
            for (MESSAGE_MAPPING v : vals) {
                if (v.getKey() == key) {
                    return v.label;
                }
            }
            return null;
        }

        /**
         * Returns -1 when no label matches, so callers test for -1 before using the result as a
         * resource id.
         */
        public static int getEnumCode(String label) {
            MESSAGE_MAPPING[] vals = values();
            for (MESSAGE_MAPPING v : vals) {
                if (StringUtil.isEqual(v.getLabel(), label)) {
                    return v.key;
                }
            }
            return -1;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public int getKey() {
            return this.key;
        }

        @Override
        public String toString() {
            return label;
        }

        /**
         * Gives the resource id as decimal text, not the text of the string resource.
         */
        public String toValueString() {
            return String.valueOf(key);
        }

        public String toLabelString() {
            return String.valueOf(label);
        }
    }
}
