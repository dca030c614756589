/*
 * Static helpers and shared mutable state for a quiz and dictionary app: fetching a URL body as
 * text, extracting a fixed zip archive from external storage, checking connectivity, driving a
 * shared TextToSpeech instance, looking up resources by name, drawing random numbers and measuring
 * the screen. Other classes read and write the public static fields directly as practice and test
 * settings. tts and isSupportTextToSpeed must be assigned before speak or aplySpeedSetting do
 * anything. Both extraction methods pass every entry name through resolveEntry, which rejects
 * entries that would land outside the target directory.
 */
package com.lib.softforlifesdk.Util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import com.lib.softforlifesdk.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util {
	/**
	 * Holds comma-terminated category ids, and getPracticeCategory strips the trailing comma, so
	 * the default "-1," is read back as "-1".
	 */
	public static String practiceCategory = "-1,";
	public static String practiceStatus = "";
	public static String practiceType = "";
	public static int statusOfQuestion = 1;
	public static String showedQuestion = "-1";
	public static TextToSpeech tts;
	public static Boolean isSupportTextToSpeed = false;
	public static Boolean isPractice = false;
	public static Boolean isRandomTest = true;
	public static String oLoi = "";
	public static String oNgan = "";
	public static String iNgan = "";
	public static String uNgan = "";
	public static int statusBarHeight;
	public static float density=1;

	/**
	 * Sends a GET and returns the whole body with line breaks dropped, because readLine strips
	 * terminators and lines are appended back to back. Any failure, such as a malformed URL or an
	 * error status that makes getInputStream throw, yields an empty string instead of an
	 * exception. Only the connect timeout (15 s) is set, so reads have no explicit timeout.
	 */
	public static String getJsonString(String s) {
		String val;
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(s);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setUseCaches(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			conn.setConnectTimeout(15000);
			inputStream = conn.getInputStream();
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuffer itemnumberline = new StringBuffer();
			for (String line = buffer.readLine(); line != null; line = buffer
					.readLine()) {
				itemnumberline.append(line);
			}
			val = itemnumberline.toString();
			return val;
		} catch (Exception e) {
			e.printStackTrace();
			val = "";
		} finally {
			// The finally block also runs after the early return inside try, so the stream and
			// connection are released on success and on failure.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return val;

	}



	/**
	 * Extracts dictionary2/Dictionary2.zip from external storage into the dictionary2 directory,
	 * and both parameters are ignored. Returns true after the last entry and false on any
	 * IOException, including an entry rejected by resolveEntry. Parent directories are not created
	 * for file entries, so the archive must list each directory entry before the files inside it.
	 */
	public static boolean unpackZip(String path, String zipname) {
		String baseDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/dictionary2/";
		ZipInputStream zis;
		try {
			String filename;
			FileInputStream fis = new FileInputStream(baseDir + "Dictionary2.zip");

			zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry ze;
			int count;
			byte[] buffer = new byte[1024];
			while ((ze = zis.getNextEntry()) != null) {
				filename = ze.getName();
				File target = resolveEntry(baseDir, filename);

				// Need to create directories if not exists, or
				// it will generate an Exception...
				if (ze.isDirectory()) {
					target.mkdirs();
					continue;
				}

				FileOutputStream fout = new FileOutputStream(target);

				// Copies in 1 KB chunks, and read returns -1 at the end of the current entry, not
				// at the end of the archive.
				while ((count = zis.read(buffer)) != -1) {
					fout.write(buffer, 0, count);
				}
				fout.close();
				zis.closeEntry();
			}
			zis.close();

			Log.e("ZIP_OK", "");
			return true;
		} catch (IOException e1) {
			Log.e("ZIP_FAIL", "");
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Extracts dictionary2/Dictionary2.zip on external storage into the
	 * dictionary2 directory. The parameters are not used.
	 */
	public static void unzip(String archive, String destination)
			throws IOException {
		String ZIP_FILE_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/dictionary2/Dictionary2.zip";
		String outputDirectory = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/dictionary2/";
		byte[] buffer = new byte[8192];

		try {
			if (!outputDirectory.endsWith("/")) {
				outputDirectory += "/";
			}
			File zipDirFile = new File(outputDirectory);
			// Creates the output directory up front so extraction can write into it even on first
			// run.
			if (!zipDirFile.isDirectory()) {
				zipDirFile.mkdirs();
			}
			ZipInputStream zipFile = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(ZIP_FILE_PATH), buffer.length));
			try {
				ZipEntry e = null;
				while ((e = zipFile.getNextEntry()) != null) {
					File file = resolveEntry(outputDirectory, e.getName());

					// create sub directory if not exists
					if (e.isDirectory()) {
						if (!file.isDirectory()) {
							file.mkdirs();
						}
					} else {
						// create sub path if not exists
						File parentFile = file.getParentFile();
						// Parents are created for each file, so archives without explicit
						// directory entries still extract.
						if (parentFile != null && !parentFile.isDirectory()) {
							parentFile.mkdirs();
						}

						// extract file
						FileOutputStream fout = new FileOutputStream(file,
								false);
						BufferedOutputStream bufferOut = new BufferedOutputStream(
								fout, buffer.length);
						try {
							int nRead = 0;
							while ((nRead = zipFile.read(buffer, 0,
									buffer.length)) != -1) {
								bufferOut.write(buffer, 0, nRead);
							}
							zipFile.closeEntry();
						} finally {
							// Flush and close run even if reading the entry throws, so the output
							// file is not left open.
							bufferOut.flush();
							bufferOut.close();
						}

					}
				}
				Log.e("ZIP", "sussecfull");
			} finally {
				zipFile.close();
			}
		} catch (Exception e) {
			// Any failure is logged and then rethrown unchanged, so callers see the original
			// exception.
			e.printStackTrace();
			Log.e("", "Unzip exception", e);
			throw e;
		}
	}

	/**
	 * Resolves an entry name against the canonical base directory and throws unless the canonical
	 * result is the base itself or lies inside it. With base /base, "../x.txt" resolves to /x.txt
	 * and throws, while "a/../b.txt" becomes /base/b.txt and passes. Appending the separator stops
	 * a sibling such as /basex from passing the prefix test.
	 */
	private static File resolveEntry(String baseDir, String entryName)
			throws IOException {
		File base = new File(baseDir).getCanonicalFile();
		File file = new File(base, entryName);
		String path = file.getCanonicalPath();
		if (!path.equals(base.getPath())
				&& !path.startsWith(base.getPath() + File.separator)) {
			throw new IOException("Zip entry outside target directory: "
					+ entryName);
		}
		return file;
	}

	/**
	 * True only when an active network exists and is connected or still connecting.
	 */
	public static Boolean checkNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing while tts is null. Sets UK English and maps 1, 2 and 3 to rates 0.5, 1.0 and
	 * 1.5, while any other value, such as 0, gives 0.7.
	 */
	public static void aplySpeedSetting(int isSpeed) {
		if (tts != null) {
			tts.setLanguage(Locale.UK);
			switch (isSpeed) {
			case 1:
				tts.setSpeechRate(0.5f);
				break;
			case 2:
				tts.setSpeechRate(1f);
				break;
			case 3:
				tts.setSpeechRate(1.5f);
				break;
			default:
				tts.setSpeechRate(0.7f);
				break;
			}
		}
	}

	/**
	 * QUEUE_FLUSH makes a new word cut off whatever is still being spoken. If tts is null nothing
	 * happens, not even the toast. If tts exists but isSupportTextToSpeed is false, a toast is
	 * shown instead. Exceptions are caught and logged with their full stack trace.
	 */
	public static void speak(final String word, Context context) {
		try {
			if (tts != null) {
				if (isSupportTextToSpeed) {
					tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
				} else {
					showShortToast(context,
							context.getString(R.string.notSupportTTS));
				}
			}
		} catch (Exception e) {
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(s);
			e.printStackTrace(ps);
			ps.flush();
			Log.e("UTILL_ERR", new String(s.toByteArray()));
		}
	}

	/**
	 * Drops the last character, the trailing comma: "-1,3," becomes "-1,3". Strings shorter than
	 * two characters are returned as they are.
	 */
	public static String getPracticeCategory() {
		if (practiceCategory.length() >= 2) {
			return practiceCategory.substring(0, practiceCategory.length() - 1);
		} else {
			return practiceCategory;
		}
	}


	/**
	 * Formats the current day in the device's default time zone and locale.
	 */
	public static String getCurrentDay() {
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	/**
	 * The empty string also matches because of the star, and a null text throws
	 * NullPointerException.
	 */
	public static Boolean checkNumber(String text) {
		return text.matches("[0-9]*");
	}

	/**
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	public static int getImageByName(String bitmapName, Context context) {
		String packgageName = context.getPackageName();
		return context.getResources().getIdentifier(bitmapName, "drawable",
				packgageName);

	}

	/**
	 * Same lookup in the raw resource type, and it also returns 0 when the name is missing.
	 */
	public static int getRawByName(String bitmapName, Context context) {
		String packgageName = context.getPackageName();
		return context.getResources().getIdentifier(bitmapName, "raw",
				packgageName);
	}

	/**
	 * Performs the same drawable lookup as getImageByName.
	 */
	public static int getResIdByName(String uri, Context context) {
		String packgageName = context.getPackageName();
		return context.getResources().getIdentifier(uri, "drawable",
				packgageName);
	}

	/**
	 * Centres the toast instead of using the default position near the bottom.
	 */
	public static void showShortToast(Context context, String msg) {
		Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Returns a value in 0..range-1, and range 1 gives 0. A range of 0 or below makes nextInt
	 * throw IllegalArgumentException.
	 */
	public static int randomToRange(int range) {
		Random rand = new Random();
		if (range == 1) {
			return 0;
		}
		int n = rand.nextInt(range);
		return n;
	}

	/**
	 * Inclusive on both ends: min 3 and max 5 give range 3 and results 3, 4 or 5. If max is below
	 * min, range is 0 or negative and nextInt throws.
	 */
	public static int randomByRange(int min, int max) {
		int range = (max - min) + 1;
		Random rand = new Random();
		if (max == min) {
			return min;
		}
		int n = min + rand.nextInt(range);
		return n;
	}

	/**
	 * Adds 10 dp for each of the first columnCount-1 columns (the last column adds imageWidth,
	 * which is 0). It converts that to pixels with densityDpi/160 and splits the remaining width
	 * evenly. For 3 columns on a 1080 px, 480 dpi screen: 20 dp becomes 60 px, and (1080-60)/3 =
	 * 340 px.
	 */
	public static int getGridColumnWidthByColumnsCount(Context context,
			int columnCount) {
		int i = 0, imagePadding = 10, imageWidth = 0, imageWidthDps = 0, screenWidthPixels = 0;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int fScreenWidthDps = dm.densityDpi;
		while (i <= columnCount - 1) {
			if (i == columnCount - 1) {
				imageWidthDps += imageWidth;
			} else {
				imageWidthDps += imagePadding;
			}
			i++;
		}
		screenWidthPixels = dm.widthPixels;
		return (int) ((screenWidthPixels - imageWidthDps * (fScreenWidthDps / 160.0f)) / columnCount);
	}

	/**
	 * Splits seconds into h:mm:ss, so 3725 gives 1:02:05. Hours are not wrapped at 24.
	 */
	public static String durationInSecondsToString(int duration) {
		int hour = duration / 3600;
		int minute = duration / 60 - hour * 60;
		int second = duration - hour * 60 * 60 - minute * 60;
		return String.format("%d:%02d:%02d", hour, minute, second);
	}

	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	public static int getScreenHeigh(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	/**
	 * The cast requires an Activity and throws ClassCastException for any other Context.
	 */
	private static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(metrics);
		return metrics;
	}
}
