/*
 * Static helpers and shared mutable state for a word-learning app: fetching a URL body as text,
 * checking connectivity, pronouncing a word through a shared TextToSpeech instance or by streaming
 * its audio URL, XOR-transforming strings with a key built from UrlHelper.charString, looking up
 * resources, drawing random numbers and measuring the screen. Other classes read and write the
 * public static fields as shared settings, and isOnlineReading chooses which path speak takes. The
 * first prepareData call assembles the key into the static field temp, and later calls reuse it.
 */
package com.tortator.learnword.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import com.tortator.learnword.R;
import com.tortator.learnword.model.WordModel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Util {
	public static String practiceCategory = "-1,";
	public static String practiceStatus = "";
	public static String practiceType = "";
	public static int statusOfQuestion = 1;
	public static String showedQuestion = "-1";
	public static TextToSpeech tts;
	public static Boolean isSupportTextToSpeed = false;
	public static Boolean isPractice = false;
	/**
	 * When true, speak streams the word's audio URL with MediaPlayer instead of using tts.
	 */
	public static Boolean isOnlineReading = false;
	public static Boolean isRandomTest = true;

	/**
	 * Multiplies the argument by the pixel size of one dp and truncates: 10 at density 2.0 gives
	 * 20, and 3 at density 1.5 gives 4.
	 */
	public static int convertTodp(Context context, int pixel) {
		Resources r = context.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				(float) 1, r.getDisplayMetrics());
		return (int) (px * pixel);
	}

	/**
	 * Returns the response body with line breaks dropped, or an empty string on any failure. Only
	 * the 15 s connect timeout is set.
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
			// Runs after both the success return and the failure path, releasing the stream and
			// connection.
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
	 * In offline mode it speaks word.getWord() through tts, and a null tts does nothing. In online
	 * mode each call creates a new MediaPlayer, prepares it asynchronously, starts it in
	 * onPrepared and releases it in onCompletion. Any exception, such as a bad audio URL in
	 * setDataSource, shows the not-supported toast and logs the stack trace.
	 */
	public static void speak(final WordModel word, Context context) {
		try {
			if (!isOnlineReading) {
				if (tts != null) {
					if (isSupportTextToSpeed) {
						tts.speak(word.getWord(), TextToSpeech.QUEUE_FLUSH, null);
					} else {
						showShortToast(context,
								context.getString(R.string.notSupportTTS));
					}
				}
			} else {
				final MediaPlayer	myMedia = new MediaPlayer();
				if (!myMedia.isPlaying()) {
					myMedia.setDataSource(word.getAudioUrl());
					myMedia.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							myMedia.start();
						}
					});
					myMedia.setOnCompletionListener(new OnCompletionListener() {
				        @Override
				        public void onCompletion(MediaPlayer mp) {
				            myMedia.release();
				        }
				    });
					// prepareAsync returns at once, and playback begins only when the prepared
					// callback fires.
					myMedia.prepareAsync();
				}
			}

		} catch (Exception e) {
			showShortToast(context, context.getString(R.string.notSupportTTS));
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(s);
			e.printStackTrace(ps);
			ps.flush();
			Log.e("UTILL_ERR", new String(s.toByteArray()));
		}
	}

	/**
	 * XORs each character of value with the key in temp, cycling through the key: with a
	 * 3-character key, the fourth character of value uses key character 0 again. Applying it twice
	 * with the same key restores the original string. Null is returned as it is. If an exception
	 * occurs partway, the partly transformed buffer is still returned.
	 */
	public static String prepareData(String value) {
		if (value != null) {
			StringBuffer strBuf = new StringBuffer(value);
			try {
				// Builds the key only while temp is empty, so later calls reuse the stored key.
				if (temp.equals("")) {
					for (int i = 0; i < UrlHelper.charString.length; i++) {
						temp = temp + UrlHelper.charString[i];
					}
				}
				int length = value.length();
				int lenss = temp.length();
				// XOR each character with the key, repeating the key as needed
				for (int i = 0,j = 0; i < length; i++,j++) {

					if (j >= lenss) {
						j = 0;
					}
					char a = value.charAt(i);
					char b = temp.charAt(j);
					char c = (char) (a ^ b);
					strBuf.setCharAt(i, c);
				}
			} catch (Exception e) {

				ByteArrayOutputStream s = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(s);
				e.printStackTrace(ps);
				ps.flush();
				Log.e("err", new String(s.toByteArray()));
			}
			return strBuf.toString();
		} else {
			return value;
		}
	}

	/**
	 * Drops the trailing comma: "-1,3," becomes "-1,3". Strings shorter than two characters come
	 * back unchanged.
	 */
	public static String getPracticeCategory() {
		if (practiceCategory.length() >= 2) {
			return practiceCategory.substring(0, practiceCategory.length() - 1);
		} else {
			return practiceCategory;
		}
	}

	/**
	 * Looks up the drawable id by name and hands it to BitmapHelper with a requested size of 150
	 * by 150. A missing name passes id 0 on to the decoder.
	 */
	public static Bitmap getBitmapByName(String bitmapName, Context context) {
		int resId = 0;
		String packgageName = context.getPackageName();

		resId = context.getResources().getIdentifier(bitmapName, "drawable",
				packgageName);

		 return BitmapHelper.decodeSampledBitmapFromResource(
		 context.getResources(), resId, 150, 150);

	}

	public static String getCurrentDay() {
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	/**
	 * Matches only ASCII digits and also matches the empty string, and null throws.
	 */
	public static Boolean checkNumber(String text) {
		return text.matches("[0-9]*");
	}

	public static int getImageByName(String bitmapName, Context context) {
		String packgageName = context.getPackageName();
		return context.getResources().getIdentifier(bitmapName, "drawable",
				packgageName);

	}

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

	public static void showShortToast(Context context, String msg) {
		Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Returns 0..range-1, and range 1 gives 0. A range of 0 or below makes nextInt throw.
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
	 * Inclusive on both ends: min 2 and max 4 give 2, 3 or 4.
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
	 * Subtracts 10 dp of padding for each gap between columns, converted with densityDpi/160, and
	 * divides the rest by columnCount. For 4 columns at 720 px and 320 dpi: 30 dp is 60 px, giving
	 * (720-60)/4 = 165.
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
	 * Splits seconds into h:mm:ss: 59 gives 0:00:59, and 3600 gives 1:00:00.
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
	 * The cast requires an Activity and throws ClassCastException for other contexts.
	 */
	private static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(metrics);
		return metrics;
	}

	/**
	 * Key cache for prepareData, empty until the first call fills it.
	 */
	public static String temp = "";

}
