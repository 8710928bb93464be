/*
 * Plays a splash logo that fades in and then out, then opens the main screen with no transition.
 * The in and out animations chain through their listeners, and the first window focus starts the
 * chain. m_iState counts extra logos: under the ko_KR locale a second image is shown once before
 * leaving, and a tap on the logo advances the same way as the end of a fade-out.
 */
package com.meldator.sc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.meldator.sc.R;

public class LogoActivity extends Activity {
	/**
	 * 0 while the first logo is showing, 1 after the second logo has begun; it only matters under
	 * ko_KR.
	 */
	private int m_iState = 0;
	Button vLogo;
	Animation mAniLogoIn;
	Animation mAniLogoOut;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		vLogo = (Button) findViewById(R.id.logo);
		vLogo.setOnClickListener(mClickListener);

		mAniLogoIn = AnimationUtils.loadAnimation(this, R.anim.logo_in);
		mAniLogoOut = AnimationUtils.loadAnimation(this, R.anim.logo_out);

		mAniLogoIn.setAnimationListener(new LogoInListener());
		mAniLogoOut.setAnimationListener(new LogoOutListener());

		Log.d("Locale", getResources().getConfiguration().locale.toString());
	}

	public void onResume() {
		super.onResume();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The logo sequence starts once, at the first focus; it is hidden until then.
		if (hasFocus && vLogo.getVisibility() != View.VISIBLE) {
			vLogo.startAnimation(mAniLogoIn);
			vLogo.setVisibility(View.VISIBLE);
		}
	}

	public class LogoInListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			vLogo.startAnimation(mAniLogoOut);
		}
	}

	public class LogoOutListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		/**
		 * Under ko_KR the sequence is in, out, in (second image, state 1), out, main screen; under
		 * any other locale it is in, out, main screen.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			// MainActivity Start
			if (m_iState == 0 && getResources().getConfiguration().locale.toString().equals("ko_KR")) {
				vLogo.startAnimation(mAniLogoIn);
				vLogo.setBackgroundResource(R.drawable.loading_class);
				m_iState++;
			} else {
				finish();
				Intent intent = new Intent(LogoActivity.this, MainActivity.class);
				startActivity(intent);

				// Zero resources disable the switch animation, so the main screen simply replaces
				// the logo.
				overridePendingTransition(0, 0);
			}
		}
	}

	/**
	 * A tap takes the same step as the end of a fade-out, so under ko_KR the first tap skips to
	 * the second logo and the next one leaves.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// TouchUp 흐름
			case R.id.logo:
				// 한국어이면서 첫 번째 로고일 경우만
				if (m_iState == 0 && getResources().getConfiguration().locale.toString().equals("ko_KR")) {
					vLogo.startAnimation(mAniLogoIn);
					vLogo.setBackgroundResource(R.drawable.loading_class);
					m_iState++;
				} else {
					finish();
					Intent intent = new Intent(LogoActivity.this, MainActivity.class);
					startActivity(intent);

					overridePendingTransition(0, 0);
				}

				break;
			}
		}
	};
}
