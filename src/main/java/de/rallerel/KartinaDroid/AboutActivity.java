package de.rallerel.KartinaDroid;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity
{
	private TextView copyrightView;

	private static final String[] strings = {
	decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")) };

	private static String decodeString(char[] chars)
	{
		for (int i = 0, len = chars.length; i < len; i++)
		{
			// The key cycles every five positions, so position 7 uses the same key character as
			// position 2.
			chars[i] ^= ((i % 5) == 0 ? '<' : ((i % 5) == 1 ? '1' : ((i % 5) == 2 ? '\r' : ((i % 5) == 3 ? 'L' : 'B'))));
		}
		// Interned so equal decoded texts share one String instance.
		return new String(chars).intern();
	}

	private static char[] prepareChars(String string)
	{
		char[] chars = string.toCharArray();
		if (chars.length == 1)
		{
			// A one-character input gets an extra XOR with the key used at positions 4, 9 and so
			// on, before decodeString applies the position-0 key to it.
			chars[0] ^= 'B';
		}
		return chars;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		copyrightView = (TextView) findViewById(R.id.copyright_text);
		copyrightView.setText(strings[0]);

		TextView about_app = (TextView) findViewById(R.id.prgName);

		if (about_app != null)
		{
			String version = "";
			try
			{
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException exn)
			{
				// version stays empty
			}

			// A failed package lookup still reaches this format, with an empty version.
			about_app.setText(String.format(strings[1], getResources().getString(R.string.app_name), version));
		}

		TextView account_info = (TextView) findViewById(R.id.wndUserID);
		account_info.setText(String.format(strings[2], getResources().getString(R.string.user_id), SessionManager.getInstance().getLogin()));

		account_info = (TextView) findViewById(R.id.wndPacketName);
		account_info.setText(String.format(strings[2], getResources().getString(R.string.packet_name), SessionManager.getInstance().getPacketName()));

		account_info = (TextView) findViewById(R.id.wndExpired);
		account_info.setText(String.format(strings[2], getResources().getString(R.string.packet_valid), SessionManager.getInstance().getFormattedPacketExpiry()));

		ImageView logo = (ImageView) findViewById(R.id.logo);
		if (logo != null)
			logo.setOnClickListener(new LogoClickListener(this));

		TextView copyrightText = (TextView) findViewById(R.id.copyright_text);

		copyrightText.setMovementMethod(LinkMovementMethod.getInstance());

		copyrightText.setOnClickListener(new AboutEmailListener(this));
	}

	@Override
	public void onBackPressed()
	{
		// Back opens an exit dialog given this activity for both arguments rather than finishing
		// directly.
		AboutBackHandler exitDialog = new AboutBackHandler(this, this, R.string.exit);
		exitDialog.show();
	}

}
