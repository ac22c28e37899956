package com.galvalia.c2v.common.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galvalia.c2v.common.util.ApplicationEx;
import com.galvalia.c2v.common.util.StringUtil;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 版本更新管理类
 * Offers the version held in Global. The update itself is left to the store app or the browser.
 */
public class UpdateManager {

	private Context mContext;

	/**
	 * The imeiCode is not needed to offer the update.
	 */
	public UpdateManager(Context context, String imeiCode) {
		this.mContext = context;
	}

	/**
	 * 提示更新: update now or later.
	 */
	public void showNoticeDialog() {
		AlertDialog.Builder builder = createBuilder();
		builder.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 强制更新: update now, or leave the app. Back does not close it.
	 */
	public void showforceNoticeDialog() {
		AlertDialog.Builder builder = createBuilder();
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.update_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ApplicationEx.getInstance().exit();
			}
		});
		builder.create().show();
	}

	/**
	 * The title, the message with Global's version name and size, and the update button.
	 */
	private AlertDialog.Builder createBuilder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.update_title);
		builder.setMessage(mContext.getString(R.string.update_message,
				StringUtil.nvl(Global.serverVersionName), StringUtil.nvl(Global.fileSize)));
		builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				update();
			}
		});
		return builder;
	}

	/**
	 * With storeFlg 1 the store listing of this package opens; otherwise the browser opens the
	 * download, downloadDir1 (or downloadDir2 where it is empty) followed by fileName.
	 */
	private void update() {
		String url;
		if (Global.storeFlg == 1) {
			url = "market://details?id=" + mContext.getPackageName();
		} else {
			String dir = StringUtil.isEmpty(Global.downloadDir1) ? Global.downloadDir2 : Global.downloadDir1;
			url = StringUtil.nvl(dir) + StringUtil.nvl(Global.fileName);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(intent);
	}
}
