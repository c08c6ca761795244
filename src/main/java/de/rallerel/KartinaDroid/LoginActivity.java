/*
 * Login screen that fills its fields from default shared preferences and logs in on its own when a
 * saved login and password exist and the auto-login preference is set. doLogin saves the trimmed
 * credentials, checks connectivity and hands them to the SessionManager singleton, whose results
 * come back through onResult. A successful LOGIN asks for favourites, and FAVORITES_GET starts
 * KartinaDroidActivity for a result. A result code of 33 from it triggers logout, and the LOGOUT
 * result kills the process. initSession binds the session's context and listener to this activity
 * in onStart, onResume and before each login.
 */
package de.rallerel.KartinaDroid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class LoginActivity extends Activity implements ResultCallback {
	
	// Obfuscated string constants (service name and preference keys)
	private static final String[] strings = {decodeChars(xorDecode("")),
			decodeChars(xorDecode("")), decodeChars(xorDecode("")),
			decodeChars(xorDecode(""))};

	private SessionManager session;

	public LoginActivity() {
		session = null;
	}

	/**
	 * Kills the whole process rather than finishing the activity.
	 */
	private void exitApp() {
		Process.killProcess(Process.myPid());
	}

	private boolean isNetworkAvailable() {
		// The service name comes from strings[0], and the result is cast to ConnectivityManager.
		ConnectivityManager cm = (ConnectivityManager)getSystemService(strings[0]);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network counts as reachable only if there is an active network that is both available
		// and connected.
		if (ni != null && ni.isAvailable() && ni.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	private void initSession() {
		session.setContext(this);
		session.setListener(this);
	}

	private void doLogin() {
		// Credentials are saved before validation, so empty values are stored too.
		Editor ed = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		String login = AppUtils.trimSpaces(String.valueOf(((TextView)findViewById(R.id.editText1)).getText()));
		String password = AppUtils.trimSpaces(String.valueOf(((TextView)findViewById(R.id.editText2)).getText()));
		ed.putString(strings[3], login);
		ed.putString(strings[2], password);
		ed.commit();
		initSession();

		if (!isNetworkAvailable()) {
			Toast.makeText(this,getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		} else {
			if (login.length() > 0 && password.length() > 0) {
				session.setLogin(login);
				session.setPassword(password);					
				session.login();
				// When guard is zero it returns once login has started. Otherwise control
				// continues and the error toast below is also shown.
				if (SessionManager.guard == 0) return;
			}
			// The message names the login field when the login is empty and the password field
			// otherwise.
			String msg = String.format(getResources().getString(R.string.login_error), (login.length() == 0 ? getResources().getString(R.string.login) : getResources().getString(R.string.password)));
			Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
		}
	}
	
	// XOR-decodes an obfuscated string constant with a five-value key
	private static String decodeChars(char[] chars) {
		// Uses the same index-modulo-5 XOR scheme as the main activity, but with its own key
		// values; index 4 uses 0x7f. For example, index 6 gives 6 % 5 = 1, so the key is 0x30.
		int n = chars.length;
		int index = 0;
		while(n > index) {
			char ch = chars[index];
			int i = 0x7f;
			switch(index % 5) {
				case (0): i = 0x64; break;
				case (1): i = 0x30; break;
				case (2): i = 0x76; break;
				case (3): i = 0x7a; break;
				default: break;
			}
			ch ^= i;
			chars[index] = ch;
			++index;
		}
		return new String(chars).intern();
	}
	
	private static char[] xorDecode(String code) {
		char[] chars = code.toCharArray();
		// Only a one-char input is pre-XORed; longer input is passed on unchanged.
		if(chars.length == 1) chars[0] ^= 0x7f;
		return chars;
	}

	public void OnClickCheckbox(View v) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		boolean autologin = ((CheckBox)findViewById(R.id.checkBox1)).isChecked();
		// The checkbox state is saved at once under strings[1], the same key onCreate reads to
		// decide on auto-login.
		ed.putBoolean(strings[1], autologin);
		ed.commit();
	}

	public void OnLogin(View v) {
		doLogin();
	}

	@Override
	public void onResult(Response r) {
		int guard = SessionManager.guard;
		switch(r.getState()) {
			// LOGOUT comes after the main screen returns result 33, and it ends the process.
			case LOGOUT:
				exitApp();
				if(guard == 0) break;
				return;
			case LOGIN:
				if (!session.hasCookies() || r.hasFailed()) {
					String emsg = getResources().getString(R.string.login_failed);
					// A non-empty server error message replaces the generic login-failed text.
					if(!r.getErrorMessage().equals("")) emsg = r.getErrorMessage();
					Toast.makeText(this,emsg,Toast.LENGTH_LONG).show();
					if(guard == 0) break;
				}
				// After a successful login the favourites are loaded; their FAVORITES_GET result
				// opens the main screen. When guard is non-zero, a failed login also continues to
				// this call.
				session.loadFavorites();
				if(guard == 0) break;
			case FAVORITES_GET:
				startActivityForResult(new Intent(this, KartinaDroidActivity.class), 0);
				if(guard == 0) break;
				// Reached only when guard is non-zero: the process is killed right after the main
				// screen is started.
				exitApp();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code goes to super.
		if (resultCode == 33) session.logout();
		else super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitApp();
	}

	@Override
	public void onCreate(Bundle icicle) {
		if(AppUtils.isTelevision(this)) requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		// The image loader is set up here, before the layout and any later screen load images.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		setContentView(R.layout.login_layout);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String login = AppUtils.trimSpaces(preferences.getString(strings[3], ""));
		String password = AppUtils.trimSpaces(preferences.getString(strings[2], ""));
		session = SessionManager.getInstance();
		TextView loginField = (TextView)findViewById(R.id.editText1);
		if(loginField != null) loginField.setText(login);
		loginField.setOnEditorActionListener(new LoginFieldActionListener(this));
		TextView passwordField = (TextView)findViewById(R.id.editText2);
		if(passwordField != null) passwordField.setText(password);
		passwordField.setOnEditorActionListener(new PasswordFieldActionListener(this));
		TextView subscription = (TextView)findViewById(R.id.subscription);
		String s = getResources().getString(R.string.subscription);
		SpannableString ss = new SpannableString(s);
		UnderlineSpan us = new UnderlineSpan();
		// The underline covers the whole subscription text.
		ss.setSpan(us, 0, s.length(), 0);
		subscription.setText(ss);
		subscription.setMovementMethod(LinkMovementMethod.getInstance());
		subscription.setOnClickListener(new SubscriptionClickListener(this));
		CheckBox cb = (CheckBox)findViewById(R.id.checkBox1);
		if(cb != null) cb.setChecked(preferences.getBoolean(strings[1], false));
		boolean auto = preferences.getBoolean(strings[1], false);
		// Auto-login runs only when both saved values are non-empty after trimming and the
		// auto-login flag is true.
		if (login.length() > 0 && password.length() > 0 && auto == true) {
			doLogin();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The session is a shared singleton, so its context and listener are re-bound to this
		// activity whenever it comes back to the foreground.
		initSession();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initSession();
	}
}
