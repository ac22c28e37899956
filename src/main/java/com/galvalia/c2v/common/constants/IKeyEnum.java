package com.galvalia.c2v.common.constants;

/**
 * Shape of the enums that map a label to an int key, such as a generated R.string id (see
 * CommonEnum.MESSAGE_MAPPING).
 */
public interface IKeyEnum {

    String getEnumName();

    String getLabel();

    int getKey();
}
