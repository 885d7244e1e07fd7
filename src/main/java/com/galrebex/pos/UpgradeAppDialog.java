/*
 * Shows a version-check dialog built from a JSON record stored in preferences, comparing the
 * installed version code with the compatible version that record reports. The dialog is built
 * lazily on the first show() and reused after that. When the installed code is below the
 * compatible one, accepting enqueues an APK download through DownloadManager and then shows a
 * message naming the required version. Otherwise accepting calls the Continue callback.
 */
package com.galrebex.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.common.ServiceTools;

import java.io.File;

import org.json.JSONObject;

public class UpgradeAppDialog {

	/**
	 * Called only when accept is pressed and the installed version already meets the compatible
	 * version; if null, accept just closes the dialog.
	 */
	private Continue aContinue;
	private Context context;

	/**
	 * Built once by createDialog on the first show() and reused after that, so the stored version
	 * data is read only once per instance.
	 */
	private AlertDialog dialogUpgradeApp;

	public UpgradeAppDialog(Context context, Continue aContinue) {
		this.context = context;
		this.aContinue = aContinue;
	}

	private void createDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this.context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_upgrade_app, null,
				false);
		adb.setView(dialogView);

		String positiveButtonText = context.getString(R.string.str_accept);

		final TextView tvServiceVersion = (TextView) dialogView
				.findViewById(R.id.tvServiceVersion);
		final TextView tvAppVersion = (TextView) dialogView
				.findViewById(R.id.tvAppVersion);
		final TextView tvAvailableVersion = (TextView) dialogView
				.findViewById(R.id.tvAvailableVersion);
		final TextView tvCompatibleVersion = (TextView) dialogView
				.findViewById(R.id.tvCompatibleVersion);

		// These defaults stay if the stored JSON fails to parse, and optInt also gives 0 for a
		// missing key; then for any non-negative version code the comparison is false, so accept
		// takes the continue branch.
		int compatiableVersion = 0;
		String downloadUrl = "";

		final int currentAppVersion = ServiceTools.getVersionCode(context);
		try {
			final JSONObject response = new JSONObject(
					BaseActivity.getPreData(ProjectInfo._pre_key_app_version));
			tvAppVersion
					.setText(ServiceTools.getAppVersionName(context));
			tvAvailableVersion
					.setText(ServiceTools
							.getVersionName(response
									.optInt(ProjectInfo._json_key_available_version)));
			tvCompatibleVersion
					.setText(ServiceTools
							.getVersionName(response
									.optInt(ProjectInfo._json_key_compatible_version)));
			downloadUrl = response
					.optString(ProjectInfo._json_key_download_url);
			tvServiceVersion.setText(response
					.optString(ProjectInfo._json_key_service_version));
			compatiableVersion = response
					.optInt(ProjectInfo._json_key_compatible_version);
			// Example: installed code 12 and compatible 15 gives the get-version label, and accept
			// starts the download; installed 15 keeps the accept label and continues.
			if (currentAppVersion < response
					.optInt(ProjectInfo._json_key_compatible_version))
				positiveButtonText = context
						.getString(R.string.str_get_version);
		} catch (Exception e) {
		}
		// Copied into final locals because the anonymous listener can capture only final values.
		final int currentCompatibleVersion = compatiableVersion;
		final String finalDownloadUrl = downloadUrl;
		adb.setPositiveButton(positiveButtonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						// Same comparison that chose the button label, so the label and the action
						// agree.
						if (currentAppVersion < currentCompatibleVersion) {
							downloadApp(finalDownloadUrl);
							// Passes the version name shown in the dialog rather than the raw
							// code, so the message matches what the user saw.
							dialogMsgUninstall(tvCompatibleVersion.getText()
									.toString(), finalDownloadUrl);
						} else {
							if (aContinue != null)
								aContinue.onContinue();
						}
					}
				});
		adb.setNegativeButton(R.string.str_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialogUpgradeApp = adb.create();
	}

	public void dialogMsgUninstall(String versionName, String downloadUrl) {
		// Every "@@" in the string resource is replaced with the version name.
		String msgUnInstallApp = context.getString(R.string.str_msg_need_uninstall_app)
				.replaceAll("@@", versionName);
		AlertDialog.Builder adb = new AlertDialog.Builder(this.context);
		adb.setMessage(msgUnInstallApp);
		// Not cancelable, so it closes only through the OK button.
		adb.setCancelable(false);
		adb.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		adb.create().show();
	}

	private void uninstallApp() {
		Uri uri = Uri.parse("package:com.galrebex.pos");
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	private void downloadApp(String downloadUrl) {

		Log.d("@RM-URL", downloadUrl);

		// Each receiver unregisters itself on the first broadcast it gets and takes no other
		// action.
		BroadcastReceiver onComplete = new BroadcastReceiver() {
			public void onReceive(Context ctxt, Intent intent) {
				context.unregisterReceiver(this);
			}
		};
		BroadcastReceiver onNotificationClick = new BroadcastReceiver() {
			public void onReceive(Context ctxt, Intent intent) {
				context.unregisterReceiver(this);
			}
		};

		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		context.registerReceiver(onComplete, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		context.registerReceiver(onNotificationClick, new IntentFilter(
				DownloadManager.ACTION_NOTIFICATION_CLICKED));
		Uri Download_Uri = Uri.parse(downloadUrl);
		// Makes sure the public Downloads directory exists before DownloadManager writes
		// GalrebexPos.apk into it.
		File destinationFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!destinationFile.exists()) {
			destinationFile.mkdirs();
		}
		// Failures in building or enqueuing the request are reported with a toast;
		// DownloadManager.Request rejects URIs that are not http or https, such as the empty
		// default URL.
		try {
			DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(true);
			request.setTitle("Download");
			request.setDescription("Galrebex Pos");
			// Fixed file name; installApp opens the same path.
			request.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS, "GalrebexPos.apk");
			downloadManager.enqueue(request);
		} catch (Exception e) {
			Toast.makeText(context, R.string.can_not_download,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void installApp() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GalrebexPos.apk")),
					"application/vnd.android.package-archive");
			// NEW_TASK is required to start an activity from a context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		// The dialog is created only on the first call.
		if (this.dialogUpgradeApp == null) {
			createDialog();
		}
		dialogUpgradeApp.show();
	}

	/**
	 * Lets the caller resume its own flow once the installed version is known to be compatible.
	 */
	public interface Continue {
		void onContinue();
	}
}
