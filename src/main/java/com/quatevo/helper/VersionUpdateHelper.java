package com.quatevo.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyteza.android.R;
import com.cyteza.model.VersionInfo;
import com.cyteza.service.HttpClientService;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：检查服务器版本，下载并安装新版本
 */
public class VersionUpdateHelper {
	private static final int WHAT_DID_CHECK = 1;
	private static final int WHAT_DID_PROGRESS = 2;
	private static final int WHAT_DID_DOWNLOAD = 3;

	private Context mContext;
	private ProgressDialog mProgressDialog;
	private boolean cancelUpdate = false;
	private String apkName;

	public VersionUpdateHelper(Context context, boolean b) {
		this.mContext = context;
	}

	public void checkUpdate() {
		new Thread() {
			public void run() {
				VersionInfo info = new HttpClientService(mContext).GetVersion();
				Message msg = mUIHandler.obtainMessage(WHAT_DID_CHECK);
				msg.obj = info;
				msg.sendToTarget();
			}
		}.start();
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void showNoticeDialog(final VersionInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(info.getVersionName() + info.getDescription());
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(info.getUrl());
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showDownloadDialog(final String url) {
		cancelUpdate = false;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(R.string.soft_updating);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				mContext.getString(R.string.soft_update_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
						dialog.dismiss();
					}
				});
		mProgressDialog.show();

		apkName = new FileUtilts().getFName(url);
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					final int length = conn.getContentLength();
					InputStream in = new FilterInputStream(conn.getInputStream()) {
						private int count = 0;
						private int progress = 0;

						@Override
						public int read(byte[] b, int off, int len) throws IOException {
							// 取消时按读完处理，结束写入
							if (cancelUpdate) {
								return -1;
							}
							int n = super.read(b, off, len);
							if (n > 0 && length > 0) {
								count += n;
								int p = (int) ((long) count * 100 / length);
								if (p != progress) {
									progress = p;
									Message msg = mUIHandler.obtainMessage(WHAT_DID_PROGRESS);
									msg.arg1 = p;
									msg.sendToTarget();
								}
							}
							return n;
						}
					};
					new FileUtilts().write2SDCARD("", apkName, in);
					in.close();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = mUIHandler.obtainMessage(WHAT_DID_DOWNLOAD);
				msg.obj = ok;
				msg.sendToTarget();
			}
		}.start();
	}

	private void installApk() {
		File apkfile = new File(new FileUtilts().GetPath() + apkName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	// 处理线程消息
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_CHECK:
				VersionInfo info = (VersionInfo) msg.obj;
				if (info == null) {
					Toast.makeText(mContext, R.string.network_null,
							Toast.LENGTH_LONG).show();
				} else if (info.getVersionCode() > getVersionCode()) {
					showNoticeDialog(info);
				} else {
					Toast.makeText(mContext, R.string.soft_update_no,
							Toast.LENGTH_LONG).show();
				}
				break;
			case WHAT_DID_PROGRESS:
				mProgressDialog.setProgress(msg.arg1);
				break;
			case WHAT_DID_DOWNLOAD:
				if (cancelUpdate) {
					break;
				}
				mProgressDialog.dismiss();
				if ((Boolean) msg.obj) {
					installApk();
				} else {
					Toast.makeText(mContext, R.string.network_null,
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
