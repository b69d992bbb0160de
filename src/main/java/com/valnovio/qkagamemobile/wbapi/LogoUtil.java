/*
 * Loads a share logo as a Bitmap, trying a copy under the app's files directory at upd/ plus logo
 * first. Next it tries the asset at logo's own path if its file name is listed in the
 * res/sharelogo asset folder, and otherwise the default asset logo_qka.jpg. getBigPic first tries
 * logo itself as a filesystem path. Both methods decode whichever stream was opened and then close
 * it.
 */
package com.valnovio.qkagamemobile.wbapi;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LogoUtil {
	public static Bitmap getPic(Activity s_instance, String logo) {
		AssetManager assets = s_instance.getAssets();
		InputStream pic = null;
		try {
			String updDir = s_instance.getFilesDir().toString() + "/upd/"
					+ logo;
			
			
			File f = new File(updDir);
			if (!f.exists()) {
				// Only the last path component is compared with the listing, but the asset opened
				// is logo itself: logo "res/sharelogo/a.png" matches "a.png" and opens
				// "res/sharelogo/a.png". With no slash, index is -1 and the whole string is
				// compared.
				int index = logo.lastIndexOf("/");
				String logoName = logo.substring(index + 1, logo.length());
				String[] logoList = assets.list("res/sharelogo");
				for (int i = 0; i < logoList.length; i++) {
					if (logoName.equals(logoList[i])) {
						pic = assets.open(logo);
						break;
					}
				}
				// assets中没有
				if (pic == null) {
					pic = assets.open("res/sharelogo/logo_qka.jpg");
				}
			} else {
				pic = new FileInputStream(f);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// decodeStream returns null for a null stream, which is what it gets when an IOException
		// came before any stream was opened.
		Bitmap bitmap = BitmapFactory.decodeStream(pic);
		if (pic != null) {
			try {
				pic.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	public static Bitmap getBigPic(Activity s_instance, String logo) {
		AssetManager assets = s_instance.getAssets();
		InputStream pic = null;
		try {
			File pathF = new File(logo);
			String updDir = s_instance.getFilesDir().toString() + "/upd/"
					+ logo;
			
			
			File f = new File(updDir);
			// An existing file at logo's own path wins over both the upd copy and the assets.
			if (pathF.exists()){//路径存在
				pic = new FileInputStream(pathF);
			}else if (!f.exists()) {
				int index = logo.lastIndexOf("/");
				String logoName = logo.substring(index + 1, logo.length());
				String[] logoList = assets.list("res/sharelogo");
				for (int i = 0; i < logoList.length; i++) {
					if (logoName.equals(logoList[i])) {
						pic = assets.open(logo);
						break;
					}
				}
				// assets中没有
				if (pic == null) {
					pic = assets.open("res/sharelogo/logo_qka.jpg");
				}
			} else {
				pic = new FileInputStream(f);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Bitmap bitmap = BitmapFactory.decodeStream(pic);
		if (pic != null) {
			try {
				pic.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
