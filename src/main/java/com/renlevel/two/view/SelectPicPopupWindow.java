package com.renlevel.two.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivovo.renlevel.R;
import com.ipaulpro.afilechooser.utils.FileUtils;

/**
 * The attachment chooser of the chat, a window at the bottom of the screen (layout
 * alert_dialog): take a photo, pick a photo or pick a file, or cancel. A photo comes back with
 * result code 1 and the camera's or gallery's own intent (extras "data" Bitmap, or the data Uri);
 * a file comes back with result code 2 and its path in the extra "file".
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private static final int PICK_FILE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setFinishOnTouchOutside(true);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_file).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_take_photo) {
			start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
		} else if (id == R.id.btn_pick_photo) {
			start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
		} else if (id == R.id.btn_pick_file) {
			start(Intent.createChooser(FileUtils.createGetContentIntent(), "选择文件"), PICK_FILE);
		} else {
			finish();
		}
	}

	private void start(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == PICK_FILE) {
			String path = data.getData() == null ? null : FileUtils.getPath(this, data.getData());
			if (path == null) {
				Toast.makeText(this, "无法读取该文件", Toast.LENGTH_SHORT).show();
				return;
			}
			setResult(2, new Intent().putExtra("file", path));
		} else {
			setResult(1, data);
		}
		finish();
	}
}
