/*
 * Header bar with logo, back and help buttons, plus a notification banner that the activity can
 * show. Each button press plays a press animation and then either switches the activity to a
 * FilterFragment, opens the sliding menu when a FilterFragment is already shown, or opens a
 * localized help dialog. The timed showNotification schedules a Timer whose task posts the hide
 * step to a Handler, and any earlier timer is cancelled first so only the newest countdown can
 * hide the banner. updateButtons sets back and help visibility from the current fragment's type.
 */
package com.em.mwsafers.frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.em.mwsafers.MWsec;
import com.em.mwsafers.R;
import com.em.mwsafers.db.DbFunctions;

import java.util.Timer;
import java.util.TimerTask;

public class TabFragment  extends Fragment implements View.OnClickListener {
	ImageButton logo, back, help;
	TextView notification;
	/**
	 * Activity context captured in onCreateView and used to load the animations.
	 */
	Context cxt;
	/**
	 * Timer of the latest timed notification; it is cancelled before a new timed message, by the
	 * untimed overload and in onDestroyView.
	 */
	Timer nottimer;
	/**
	 * Created with the looper of the thread that constructs the fragment; the Timer task runs on
	 * its own background thread and posts the view changes through this handler.
	 */
	Handler handler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.cxt=getActivity();
		View v=inflater.inflate(R.layout.fragment_tab, container, false);
		logo=(ImageButton) v.findViewById(R.id.btn_logo);
		logo.setOnClickListener(this);
		back=(ImageButton) v.findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		help=(ImageButton) v.findViewById(R.id.btnhelp);
		help.setOnClickListener(this);
		notification=(TextView) v.findViewById(R.id.tv_notification);
		// Tapping the banner hides it at once; a pending timer still runs later and sets it GONE
		// again.
		notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notification.setVisibility(View.GONE);
			}
		});
		// Back starts hidden; updateButtons shows it when the current content is not a
		// FilterFragment.
		back.setVisibility(View.GONE);
		return v;
	}
	/**
	 * Shows s on a background of color with a zoom-in animation, then fades it out and hides it
	 * after timeInMilis milliseconds, e.g. 3000 hides it after three seconds.
	 */
	public void showNotification(int color, String s, long timeInMilis){
		notification.setBackgroundColor(color);
		notification.setText(s);
		notification.setVisibility(View.VISIBLE);
		notification.startAnimation(AnimationUtils.loadAnimation(cxt, R.anim.zoom_in));
		
		// Cancelling the old timer keeps an earlier, shorter countdown from hiding this newer
		// message early.
		if(nottimer!=null)nottimer.cancel();
		nottimer = new Timer();
		nottimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						notification.startAnimation(AnimationUtils.loadAnimation(cxt, R.anim.fadeout));
						notification.setVisibility(View.GONE);
					}
				});
			}
		}, timeInMilis);
	}
	/**
	 * Same display without a timer: the banner stays until tapped or replaced, and a running timer
	 * is cancelled so it cannot hide this message.
	 */
	public void showNotification(int color, String s){
		if(nottimer!=null)nottimer.cancel();
		notification.setBackgroundColor(color);
		notification.setText(s);
		notification.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		// The press animation runs for every button before its action.
		v.startAnimation(AnimationUtils.loadAnimation(cxt, R.anim.btnpress));
		MWsec main = (MWsec) getActivity();

		// Logo and back behave the same: any other content is replaced by a new FilterFragment,
		// and when the filter is already shown the sliding menu opens.
		if(v.equals(logo)){
			if(!(main.getCurrentFragment() instanceof FilterFragment))main.switchContent(new FilterFragment());
			else main.openSlidingMenu();
		}else if(v.equals(back)){
			if(!(main.getCurrentFragment() instanceof FilterFragment))main.switchContent(new FilterFragment());
			else main.openSlidingMenu();
		}else if(v.equals(help)){
			// The help text is HTML from the localized strings with an empty fallback; the OK
			// button only dismisses the dialog.
			new AlertDialog.Builder(getActivity())
			.setTitle(""+DbFunctions.getLocalizedString("APP_HELP_TITLE", "Information"))
			.setMessage(Html.fromHtml(""+DbFunctions.getLocalizedString("APP_HELP_TEXT", "")))
			.setPositiveButton("" + DbFunctions.getLocalizedString("APP_BUTTON_OK", "Ok"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			}).show();
		}
	}
	@Override
	public void onDestroyView() {
		// Cancelling here stops a pending hide from running after the views are destroyed.
		if(nottimer!=null)nottimer.cancel();
		super.onDestroyView();
	}
	public void updateButtons(){
		MWsec main = (MWsec) getActivity();
		// Back is hidden only on the filter screen; help shows only on the result or filter
		// screen.
		if(main.getCurrentFragment() instanceof FilterFragment)back.setVisibility(View.GONE);
		else back.setVisibility(View.VISIBLE);
		
		if(main.getCurrentFragment() instanceof ResultFragment || main.getCurrentFragment() instanceof FilterFragment)help.setVisibility(View.VISIBLE);
		else help.setVisibility(View.GONE);
	}
}
