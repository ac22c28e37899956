/*
 * Contract for a tag authenticator that reports its outcome and the updated call count through the
 * passed AuthResultDto instead of a return value.
 */
package com.galvalia.c2v.authlib;

import android.content.Context;
import android.nfc.Tag;

import com.galvalia.c2v.authlib.dto.AuthResultDto;
import com.galvalia.c2v.authlib.dto.HttpInDto;

public interface ISpecialAuth {
	abstract void auth(Context context, Tag tagDetected, String strImeiCode, HttpInDto theHttpIn, long times, AuthResultDto result);
}
