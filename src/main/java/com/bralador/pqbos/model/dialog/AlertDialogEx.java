/*
 * Builds and shows a themed dialog from one inflated layout. The dialog can hold a title, a
 * message, an optional custom view, a list of items and up to three buttons. The Builder inflates
 * a layout picked by GraphicLib device checks, or the excel-entry layout, and hides every button.
 * Its setters either record state or wire buttons straight into that inflated view. create() makes
 * the dialog, applies the style methods that match the recorded state, fills or hides each section
 * and sets the view as content; show() wraps create(). m_dialog is assigned only in create(), so
 * click handlers read it at click time, and dismissal clears the icon callback and unbinds the
 * view tree.
 */
package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.utils.RecycleUtils;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog bound to the Theme_DialogEx style; all of its content comes from Builder through
 * setContentView.
 */
public class AlertDialogEx extends Dialog {
	public AlertDialogEx(Context context) {
		super(context, R.style.Theme_DialogEx);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	//-----------------------------------------------------------------------------
	//  Builder
	//-----------------------------------------------------------------------------
	public static class Builder {
		//-----------------------------------------------------------------------------
		//  Attribute
		//-----------------------------------------------------------------------------
		protected Context	m_context	= null;
		
		/**
		 * Assigned only in create(); while it is null, close() does nothing.
		 */
		protected AlertDialogEx m_dialog	= null;
		/**
		 * Inflated root that every getter searches with findViewById, so setters act on it between
		 * the constructor and create(), which hands it to the dialog.
		 */
		protected View			m_alertView	= null;
		protected View			m_objView	= null;
		/**
		 * Stored by setIcon; create() uses it only to clear its drawable callback when the dialog
		 * is dismissed.
		 */
		protected Drawable		m_objImage	= null;
		protected String[]		m_strItems	= null;
		/**
		 * Drawable resource ids matched to m_strItems by index; a missing or short array falls
		 * back to the gray bullet.
		 */
		protected int[]			m_nIconItems	= null;
		
		protected RelativeLayout m_DivLine = null;
		
		protected String m_strTitle		= null;

		protected String m_strMessage	= null;
		/**
		 * Read only by button clicks; list item clicks dismiss whatever this holds.
		 */
		protected boolean m_bAutoDismiss = true;//메뉴클릭시 다이얼로그 dismiss 실행	
		protected boolean m_bDatePicker = false;
		
		/**
		 * Only its sign matters: above zero, create() applies setFixedWidthStyle, which takes the
		 * width from the display.
		 */
		protected int m_nFixedWidth	= 0;
		
		/**
		 * When true, the message goes into TextViewMessage read as an EditText, and button clicks
		 * copy its text back into m_strMessage.
		 */
		protected boolean m_bEXCEL	= false;		
		//-----------------------------------------------------------------------------
		//  Constructor
		//-----------------------------------------------------------------------------
		public Builder(Context context) {			
			m_context = context;
		    
			// The lte/note check comes first, so a device matching both groups gets the lte
			// layout.
			if(GraphicLib.isGalLte() || GraphicLib.isGalNote())
				m_alertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_entry_lte, null);
			else if (GraphicLib.isGalTab() || GraphicLib.isGalTab7())
				m_alertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_entry_125, null);
			else
				m_alertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_entry, null);
			
			// Needs m_alertView already inflated; buttons stay hidden until a set*Button call
			// shows them.
			initButtonStatus();
		}
		
		public Builder(Context context, boolean bEXCEL) {			
			m_context = context;
			m_bEXCEL = bEXCEL;
		    
			// The excel layout is used on every device and must hold the same ids, since
			// initButtonStatus calls setVisibility on each looked-up view.
			m_alertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_excel_entry, null);			
			initButtonStatus();
		}
		
		public AlertDialogEx getDialog() {
			return m_dialog;
		}
		
		public View getDivLine() {
			return m_DivLine;
		}
		//-----------------------------------------------------------------------------
		//  Element
		//-----------------------------------------------------------------------------
		protected void initButtonStatus() {
			Button buttonPos = getPositiveButton();
			Button buttonNet = getNeutralButton();
			Button buttonNeg = getNegativeButton();
			
			buttonPos.setVisibility(View.GONE);
			buttonNet.setVisibility(View.GONE);
			buttonNeg.setVisibility(View.GONE);
			
			getLinearLayoutButton().setVisibility(View.GONE);
			getLinearLayoutButtonSpace().setVisibility(View.GONE);
			
			// Kept for getDivLine; shown only under the smart launcher.
			m_DivLine = (RelativeLayout)m_alertView.findViewById(R.id.DivLine);
			if(!LauncherDefine.isSmartLauncher())
				m_DivLine.setVisibility(View.GONE);
		}		
		
		protected LinearLayout getLinearLayoutContainer() {
			return (LinearLayout)m_alertView.findViewById(R.id.LinearLayoutContainer);
		}
		protected LinearLayout getLinearLayoutTitle() {
			return (LinearLayout)m_alertView.findViewById(R.id.LinearLayoutTitle);
		}
		protected LinearLayout getLinearLayoutMessage() {
			return (LinearLayout)m_alertView.findViewById(R.id.LinearLayoutMessage);
		}
		protected LinearLayout getLinearLayoutItems() {
			return (LinearLayout)m_alertView.findViewById(R.id.LinearLayoutItems);
		}
		protected LinearLayout getLinearLayoutButton() {
			return (LinearLayout)m_alertView.findViewById(R.id.LinearLayoutButton);
		}
		
		protected LinearLayout getLinearLayoutButtonSpace(){
			return (LinearLayout)m_alertView.findViewById(R.id.LinearLayoutButtonSpace);
		}
		
		protected TextView getTitleView() {
			return (TextView)m_alertView.findViewById(R.id.TextViewTitle);
		}
		protected TextView getMessageView() {
			return (TextView)m_alertView.findViewById(R.id.TextViewMessage);
		}
		/**
		 * Reuses the TextViewMessage id, so it is only valid when the inflated layout has an
		 * EditText there, as in the excel layout.
		 */
		protected EditText getEditView() {
			return (EditText)m_alertView.findViewById(R.id.TextViewMessage);
		}
		protected ListView getListView() {
			return (ListView)m_alertView.findViewById(R.id.ListViewItems);
		}
		
		protected Button getPositiveButton() {
			return (Button)m_alertView.findViewById(R.id.ButtonPositive);
		}
		protected Button getNeutralButton() {
			return (Button)m_alertView.findViewById(R.id.ButtonNeutral);
		}
		protected Button getNegativeButton() {
			return (Button)m_alertView.findViewById(R.id.ButtonNegative);
		}
		/**
		 * Maps the three Dialog.BUTTON_* constants to their views; any other value returns null.
		 */
		protected Button getButton(int which) {
			Button button = null;
			switch(which) {
				case Dialog.BUTTON_POSITIVE:
					button = getPositiveButton();
					break;
				case Dialog.BUTTON_NEUTRAL:
					button = getNeutralButton();
					break;
				case Dialog.BUTTON_NEGATIVE:
					button = getNegativeButton();
					break;
			}
			return button;
		}
		
		/**
		 * Shows the button and its row, then routes clicks to the listener with this builder's
		 * dialog and the button constant as which.
		 */
		protected Builder setButtonEvent(int nWhich, CharSequence strText, final DialogInterface.OnClickListener listener) {
			final Button button = getButton(nWhich);
			button.setText(strText);
			button.setVisibility(View.VISIBLE);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			
			getLinearLayoutButton().setVisibility(View.VISIBLE);
			
			// The extra spacer appears only for the positive button under the smart launcher.
			if(nWhich == Dialog.BUTTON_POSITIVE && LauncherDefine.isSmartLauncher()){
				getLinearLayoutButtonSpace().setVisibility(View.VISIBLE);
			}
			
			final int finalWhich = nWhich;
			// The Message only carries the listener in obj; it is not sent, and onClick reads obj
			// back.
			final Message msg = (new Handler(Looper.getMainLooper())).obtainMessage(finalWhich, listener);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The edited text is captured before the listener runs, so the listener can
					// read it through getMessage().
					if(m_bEXCEL){
						EditText objEdit = getEditView();
						m_strMessage = objEdit.getText().toString();
					}
					((DialogInterface.OnClickListener)msg.obj).onClick(m_dialog, finalWhich);
					
					// Dismissal follows the listener, so the listener still sees the dialog
					// showing.
					if(m_bAutoDismiss)
						m_dialog.dismiss();
				}
			});
			return this;
		}

		
		
		//-----------------------------------------------------------------------------
		//  Miscellaneous
		//-----------------------------------------------------------------------------
		public void setIcon(Drawable drawable) {
			m_objImage = drawable;
		}
		public void setIcon(int nResource) {
			Drawable drawable = m_context.getResources().getDrawable(nResource);
			setIcon(drawable);
		}
		
		public void setView(View view) {
			m_objView = view;
		}
		
		public void setTitle(int nResource) {
			setTitle(m_context.getText(nResource));
		}
		public void setTitle(CharSequence strTitle) {
			// The cast accepts only String instances; another CharSequence type, such as styled
			// resource text, throws ClassCastException.
			m_strTitle = (String)strTitle;
		}
		
		public void setMessage(int nResource) {
			setMessage(m_context.getText(nResource));
		}
		public void setMessage(CharSequence strMessage) {
			m_strMessage = (String)strMessage ;
		}
		
		public String getMessage(){
			return m_strMessage;
		}

		public void setEXCEL(boolean bShowEXCEL){
			m_bEXCEL = bShowEXCEL;
		}
		
		public void setItems(int nResource, DialogInterface.OnClickListener listener) {
			setItems(toStringArray(m_context.getResources().getTextArray(nResource)), listener);
		}
		/**
		 * Converts each entry so the String[] cast in setItems holds; null entries stay null.
		 */
		private static String[] toStringArray(CharSequence[] items) {
			String[] result = new String[items.length];
			for(int i=0; i < items.length; i++)
				result[i] = (items[i] == null) ? null : items[i].toString();
			return result;
		}
		public void setItems(CharSequence[] strItems, DialogInterface.OnClickListener listener) {
			// The array itself must be a String[]; a plain CharSequence[] throws
			// ClassCastException on this cast.
			m_strItems = (String[])strItems;
			setArrayAdapterEx(listener);
		}

		public void setItems(CharSequence[] strItems, int[] nIconItems, DialogInterface.OnClickListener listener) {
			m_strItems = (String[])strItems;
			m_nIconItems = nIconItems;
			setArrayAdapterEx(listener);
		}
		public void setAutoDismiss(boolean autoDismiss) {
			m_bAutoDismiss = autoDismiss;
		}
		public void setDatePicker(boolean datePicker) {
			m_bDatePicker = datePicker;
		}
		public void setFixedWidth(int width) {
			m_nFixedWidth = width;
		}
		
		//-----------------------------------------------------------------------------
		//  Button
		//-----------------------------------------------------------------------------
		public Builder setPositiveButton(int nResource, DialogInterface.OnClickListener listener) {
			return setPositiveButton(m_context.getText(nResource), listener);
		}
		public Builder setNegativeButton(int nResource, DialogInterface.OnClickListener listener) {
			return setNegativeButton(m_context.getText(nResource), listener);
		}
		public Builder setNeutralButton(int nResource, DialogInterface.OnClickListener listener) {
			return setNeutralButton(m_context.getText(nResource), listener);
		}		
		public Builder setPositiveButton(CharSequence strText, DialogInterface.OnClickListener listener) {
			return setButtonEvent(Dialog.BUTTON_POSITIVE, strText, listener);
		}
		public Builder setNeutralButton(CharSequence strText, DialogInterface.OnClickListener listener) {
			return setButtonEvent(Dialog.BUTTON_NEUTRAL, strText, listener);
		}
		public Builder setNegativeButton(CharSequence strText, DialogInterface.OnClickListener listener) {
			return setButtonEvent(Dialog.BUTTON_NEGATIVE, strText, listener);
		}
		
		
		//-----------------------------------------------------------------------------
		//  Main Entry
		//-----------------------------------------------------------------------------
		protected void setTitleLayout() {
			// A null title hides the whole title row, while an empty string still shows it.
			if(m_strTitle != null) {
				getTitleView().setText(m_strTitle);
			}
			else {
				getLinearLayoutTitle().setVisibility(View.GONE);
			}
		}
		
		/**
		 * Excel mode wins even when the message is null; otherwise text gets a trailing newline
		 * and a null message hides the row.
		 */
		protected void setMessageLayout() {
			if(m_bEXCEL){
				getEditView().setText(m_strMessage);
			}			
			else if(m_strMessage != null) {
				getMessageView().setText(m_strMessage + "\n");
			}
			else {
				getLinearLayoutMessage().setVisibility(View.GONE);
			}
		}
		
		protected void setContainerLayout() {
			if(m_objView != null) {
				LinearLayout layout = getLinearLayoutContainer();
				
				int nMargin = 20;
				
				if(!GraphicLib.isLgG3())
					GraphicLib.isGalFHD();
				
				
				LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Left 10 and bottom 20 are applied as raw pixels, unlike the
				// GraphicLib.setPadding calls elsewhere.
				layoutparam.setMargins(10, 0, 0, nMargin);
				m_objView.setLayoutParams(layoutparam);
				layout.addView(m_objView);
			}
		}
		
		protected void setListViewLayout() {
			if(m_strItems != null && m_strItems.length > 0) {
				LinearLayout layout = getLinearLayoutItems();
				int nCount = m_strItems.length;
				int nHeight = 0;
				// Above 8 items the list height is capped at two fifths of s_nDeviceHeight,
				// divided before multiplying: 1280 gives 1280/5=256, times 2 is 512, then passed
				// through getMetricPixel.
				if(8 < nCount) {
					int nDeviceHeight = GraphicLib.s_nDeviceHeight;
					nHeight = ((nDeviceHeight/5)*2);
					layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GraphicLib.getMetricPixel(nHeight)));
					GraphicLib.setPadding(layout, 10, 0, 0, 10);
				}
				else {
					layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					GraphicLib.setPadding(layout, 10, 0, 0, 10);
				}
			}
			else {
				LinearLayout layout = getLinearLayoutItems();
				layout.setVisibility(View.GONE);
			}
		}
		
		@SuppressWarnings("deprecation")
		protected void setArrayAdapterEx(final DialogInterface.OnClickListener listener) {
			// Each row is a map whose "icon" and "name" keys bind to android.R.id.icon and text1
			// through the adapter's from/to arrays.
			List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
			for(int i=0; i < m_strItems.length; i++) {
				String strMenu = m_strItems[i];
				Map<String, Object> map = new HashMap<String, Object>();
				if (m_nIconItems != null && i < m_nIconItems.length)
					map.put("icon", m_nIconItems[i]);
				else
					map.put("icon", R.drawable.mbiz_bullet_7px_gray);
				map.put("name", strMenu);
				listData.add(map);				
			}
			
			int nResource = 0;
			// Only isGalTab picks the 125 row layout here, while the constructor also checks
			// isGalTab7.
			if(GraphicLib.isGalTab()){
				nResource = R.layout.alert_dialog_item_125;
			}else{
				nResource = R.layout.alert_dialog_item;
			}
			SimpleAdapterEx listAdapterEx = new SimpleAdapterEx(m_context, listData, nResource, new String[] {"icon", "name"}, new int[] {android.R.id.icon, android.R.id.text1});
			ListView listview = getListView();
			listview.setAdapter(listAdapterEx);
			listview.setDividerHeight(0);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int nPosition, long id) {
					// The position is passed as which, and the dialog is always dismissed,
					// whatever m_bAutoDismiss holds.
					listener.onClick(m_dialog, nPosition);
					m_dialog.dismiss();
				}
			});
		}
		
		protected void setPopupMenuStyle() {
			// Needs m_dialog set, which create() does before calling this.
			m_dialog.setCanceledOnTouchOutside(true);
			
			LinearLayout layout = getLinearLayoutContainer();
			GraphicLib.setPadding(layout, 10, 0, 0, 10);
			
			if(!GraphicLib.isGalTab() && !GraphicLib.isGalTab2014() && !GraphicLib.isLgG3() && !GraphicLib.isGalFHD()
					&& !GraphicLib.isGalLte())
				GraphicLib.isGalNote();
		}
		
		protected void setPopupAlertStyle() {
			LinearLayout layout = getLinearLayoutContainer();			
			GraphicLib.setPadding(layout, 10, 0, 0, 10);
			
			if(!GraphicLib.isGalTab() && !GraphicLib.isGalTab2014() && !GraphicLib.isLgG3() && !GraphicLib.isGalFHD()
					&& !GraphicLib.isGalLte())
				GraphicLib.isGalNote();
			
			// Starts at 70% of s_nWidth, e.g. 800 gives 560. isGalTab with a message over 18
			// chars, or isGalTab2014, forces 600 instead. m_strMessage is non-empty here because
			// create() checks it first.
			int nWidth = (int)(GraphicLib.s_nWidth * 0.7);
			
			if((GraphicLib.isGalTab() && m_strMessage.length() > 18) || GraphicLib.isGalTab2014())
				nWidth = 600;
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(GraphicLib.getMetricPixel(nWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(param);
		}
		
		protected void setDatePickerStyle() {
			LinearLayout layout = getLinearLayoutContainer();
			if(!GraphicLib.isGalTab() && !GraphicLib.isGalLte())
				GraphicLib.isGalNote();

			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		
		protected void setFixedWidthStyle() {
			LinearLayout layout = getLinearLayoutContainer();			
			// Integer math divides before multiplying: 1080/4=270, times 3 is 810, then passed
			// through getMetricPixel. m_context must be an Activity, or the cast throws.
			int width = ((Activity)m_context).getWindowManager().getDefaultDisplay().getWidth()/4*3;
			layout.setLayoutParams(new LinearLayout.LayoutParams(GraphicLib.getMetricPixel(width), LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		//-----------------------------------------------------------------------------
		//  Entry
		//-----------------------------------------------------------------------------
		protected AlertDialogEx create() {
			// Style methods run before the section layouts. Later styles replace the container's
			// layout params: a fixed width overrides the alert width, and the menu and alert
			// styles can both apply.
			final AlertDialogEx dialog = new AlertDialogEx(m_context);
			m_dialog = dialog;
			
			if(m_strItems != null && m_strItems.length > 0) {
				setPopupMenuStyle();
			}
			// The alert style applies only without a custom view and with message text that
			// StringLib.isEmpty rejects as empty.
			if(m_objView == null && !StringLib.isEmpty(m_strMessage)) {
				setPopupAlertStyle();
			}

			if(m_bDatePicker)
				setDatePickerStyle();
			
			if(m_nFixedWidth > 0)
				setFixedWidthStyle();
			
			setTitleLayout();
			setMessageLayout();
			setContainerLayout();
			setListViewLayout();
			
			// Content is set only after every section has been filled or hidden.
			dialog.setContentView(m_alertView);
			
			// Cleanup on dismiss detaches the icon drawable and unbinds drawables across the whole
			// inflated tree.
			m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(m_objImage != null)
						m_objImage.setCallback(null);
					RecycleUtils.unbindDrawables(m_alertView);
				}
			});
			
			return dialog;
		}
		
		/**
		 * Any exception from show() is printed and swallowed; the created dialog is returned
		 * either way.
		 */
		public AlertDialogEx show() {
			AlertDialogEx dialog = create();
			try{
				dialog.show();
			}catch(Exception objException){
				objException.printStackTrace();
			}
			
			return dialog;
		}
		
		/**
		 * Replaces the built content with atomLayout, so the builder's sections are not displayed.
		 * Unlike show(), exceptions here propagate.
		 */
		public AlertDialogEx show(final View atomLayout) {
			AlertDialogEx dialog = create();
			dialog.setContentView(atomLayout);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					((ViewGroup)atomLayout.getParent()).removeAllViews();
				}
			});
			dialog.show();
			
			return dialog;
		}
		
		public void close() {
			if(m_dialog != null)
				m_dialog.dismiss();
		}
	}
}
