/*
 * Shows a centred spinner over the current activity and removes it one second later, keeping the
 * bar in static fields so that one bar is tracked at a time. showProgressBar checks two string
 * resources and cancels any pending removal. On the UI thread it then creates the bar, or replaces
 * one tied to another context, and calls destroyProgressBar to schedule removal. createProgressbar
 * wraps the bar in a full-screen RelativeLayout added with addContentView, and the delayed
 * runnable later removes that wrapper. MessageDialog.s_ActionDailogOn reflects whether the overlay
 * is attached.
 */
package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bralador.pqandroid.R;

public class ProgressLibrary {

	public static EngineProgressBar m_engineProgressBar;


	public static ProgressBar m_progressBar;
	public static Handler handler = null;
	public static Runnable runnable = null;
	public static Context inner_context = null;
	//이미지 형태의 progressBar 표시 ( default false )
	public static boolean isGIFimage = false;



	public static void showOnInstallEngine(Context context){
		showProgressBar(context);
	}

	public static void showProgressBar(Context context) {
		// The context is cast to Activity below, so only a context that is neither null nor an
		// Application goes further.
		if(context instanceof Application || context == null )  return;

		RelativeLayout relativeLayout = new RelativeLayout(context);

		//사용자가 의도적으로 넣어두는 값 ( FALSE 일경우 PROGRESSIVEBAR 미노출 )
		String hide_progressBar = context.getString(R.string.waiting_progress);
		//사용자가 의도적으로 넣어두는 값 ( 이미지형식의 progressbar 일경우 )
		String gif_progressBar = context.getString(R.string.gif_progress);

		//true이면 Progressive 생성 (Default)
		//false이면 생성하지 않는다.
		if (hide_progressBar != null && hide_progressBar.equalsIgnoreCase("false") == true){
			// A waiting_progress resource of "false", in any case, turns the bar off, and no
			// removal is scheduled.
			return;
		}

		// Cancels the removal queued by an earlier call, so repeated calls keep the bar visible
		// until one second after the last one.
		if( handler != null && runnable != null ) {
			handler.removeCallbacks(runnable);
		}

		// Once gif_progress reads "true", image mode stays on, because nothing here sets
		// isGIFimage back to false.
		if(gif_progressBar != null && gif_progressBar.equalsIgnoreCase("true")==true){
			isGIFimage=true;
		}

		try {
			((Activity)context).runOnUiThread(() -> {

				if (m_progressBar == null) {
					createProgressbar(context,relativeLayout);
				}
				else{
					// For the same context, the existing bar is raised above other views instead
					// of being rebuilt.
					if(context.equals(inner_context)){
						m_progressBar.bringToFront();
					}else{
						// Remove the progress bar from the old parent and create it again.
						m_progressBar.setVisibility(View.GONE);
						Activity activity = ((Activity)context);
						// Cleared while the old overlay is taken down; createProgressbar sets it
						// to true again right after.
						MessageDialog.s_ActionDailogOn=false; // 하단 클래스 remove 하기위해 잠깐 flag off 후 생성예정
						// With a content root the bar is removed from it; otherwise it is detached
						// from whatever parent holds it.
						ViewGroup root = (ViewGroup)activity.findViewById(android.R.id.content);
						if( root != null ){
							root.removeView(m_progressBar);
						}else {
							if (m_progressBar.getParent() instanceof ViewGroup) {
								ViewGroup vg = (ViewGroup) m_progressBar.getParent();
								vg.removeView(m_progressBar);
							}
						}
						m_progressBar = null;
						m_engineProgressBar = null;
						createProgressbar(context,relativeLayout);
					}
				}

				// Each show ends by queuing removal, so the bar lasts about one second after the
				// latest call.
				destroyProgressBar(context); // 1초후 gone 처리

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must run on the UI thread with an Activity context, because it adds views through
	 * addContentView.
	 */
	public static void createProgressbar(Context context, RelativeLayout relativeLayout){
		// Screen full size
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(rlp);

		// progressbar size
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(70, 70);

		// Image mode uses a 300x300 layout instead of 70x70; both sizes are raw pixel values given
		// to LayoutParams.
		if(isGIFimage == true) {

			lp = new RelativeLayout.LayoutParams(300, 300);

			// progressbar create
			m_progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);

			// progress seting
			m_progressBar.setProgress(14);
			m_progressBar.setMax(100);

			Drawable drawable = ContextCompat.getDrawable(context, R.drawable.progressbar_image);
			m_progressBar.setIndeterminateDrawable(drawable);

			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			m_progressBar.setLayoutParams(lp);

			MessageDialog.s_ActionDailogOn = true;

			relativeLayout.addView(m_progressBar, lp);
			m_progressBar.setVisibility(View.VISIBLE);

			((Activity) context).addContentView(relativeLayout, rlp);
		}
		else {

			// Default mode uses a gray-tinted EngineProgressBar stored in both static fields, so
			// removal can work through m_progressBar alone.
			m_engineProgressBar = new EngineProgressBar(context, null, android.R.attr.progressBarStyle);

			m_engineProgressBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			m_engineProgressBar.setProgressTintList(ColorStateList.valueOf(Color.GRAY));
			// progress bar 화면 중앙배치 및 크기지정
			relativeLayout.addView(m_engineProgressBar, lp);

			m_progressBar = m_engineProgressBar;

			MessageDialog.s_ActionDailogOn = true;

			((Activity) context).addContentView(relativeLayout, rlp);
		}
	}

	public static void destroyProgressBar(Context context)
	{
		try{
			//사용자가 의도적으로 넣어두는 값 ( FALSE 일경우 PROGRESSIVEBAR 미노출 )
			String hide_progressBar = context.getString(R.string.waiting_progress);

			//true이면 Progressive 생성 (Default)
			//false이면 생성하지 않는다.
			if (hide_progressBar != null && hide_progressBar.equalsIgnoreCase("false") == true){
				return;
			}

			// The handler and runnable are built only on the first call. Later calls post the same
			// runnable again, and it keeps the context passed on that first call.
			if (handler == null) {
				handler = new Handler();
				runnable = () -> {
					try {
						if(m_progressBar != null) {
							m_progressBar.setVisibility(View.GONE);
						}
						Activity activity = ((Activity)context);
						MessageDialog.s_ActionDailogOn=false;
						ViewGroup root = (ViewGroup)activity.findViewById(android.R.id.content);
						// With a content root, the whole full-screen wrapper is removed, not just
						// the bar, so no empty overlay is left behind.
						if( root != null ) {
							// Removes the RelativeLayout that wraps the bar from its parent.
							if (m_progressBar != null && m_progressBar.getParent() instanceof View) {
								View wrapper = (View) m_progressBar.getParent();
								if (wrapper.getParent() instanceof ViewGroup) {
									((ViewGroup) wrapper.getParent()).removeView(wrapper);
								}
							}
						}else {
							if (m_progressBar.getParent() instanceof ViewGroup) {
								ViewGroup vg = (ViewGroup) m_progressBar.getParent();
								vg.removeView(m_progressBar);

							}
						}
						// Clearing both fields makes the next showProgressBar create a new bar.
						m_progressBar = null;
						m_engineProgressBar = null;
					}catch (Exception e){
						// A failure during removal is only logged, and the fields keep whatever
						// values they had when it happened.
						Log.w("ProgressiveBar","Thread Wrong Touches");
					}
				}; // 프로그레스바를 1초후에 지우는 루틴 구현
			}

			handler.postDelayed(runnable, 1000); // 1초후 gone 처리
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void remaindestroyProgressBar(Context context)
	{
		destroyProgressBar(context);
	}
}
