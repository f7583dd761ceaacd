/*
 * Puts a row of status buttons, inflated from a layout, into a horizontal scroll strip. Each of
 * the eight image buttons is tagged with its array index. A click sends grid event code 4 with a
 * sub code mapped from that tag. The listener is stored before the buttons are wired, and the
 * handlers read the field when clicked.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;

public class GridStatusBarView extends HorizontalScrollView {
	
	protected GridEventListener m_eventGrid;
	
	ImageButton[] btnImage = new ImageButton[8];
	Button[] btn = new Button[1];

	
	public GridStatusBarView(Context ctx, GridEventListener event) {
		super(ctx);
		LinearLayout layBaseStatus = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.tablegridstatus_entry, null);

		layBaseStatus.setHorizontalScrollBarEnabled(false);
		layBaseStatus.setHorizontalFadingEdgeEnabled(false);

		// The inflated layout must be added before setEventListener so that findViewById can find
		// the buttons.
		addView(layBaseStatus);
		
		m_eventGrid = event;
		setEventListener(event);
		

	}

	public void setEventListener(GridEventListener event){
		// All eight image button ids must be present in the layout, or setTag fails on a null
		// reference.
		btn[0] =  (Button)findViewById(R.id.ButtonNeutral);

		btnImage[0] = (ImageButton)findViewById(R.id.ButtonPositive3);
		btnImage[1] = (ImageButton)findViewById(R.id.ButtonPositive2);
		btnImage[2] = (ImageButton)findViewById(R.id.ButtonPositive);
		btnImage[3] = (ImageButton)findViewById(R.id.ButtonNegative);
		btnImage[4] = (ImageButton)findViewById(R.id.ButtonNegative2);
		btnImage[5] = (ImageButton)findViewById(R.id.ButtonNegative3);
		btnImage[6] = (ImageButton)findViewById(R.id.ButtonInsert);
		btnImage[7] = (ImageButton)findViewById(R.id.ButtonDelete);
		
		for(int i=0; i<btnImage.length; i++){
			// The tag is the only link between a button and its sub code; the handler reads it
			// back as an Integer.
			btnImage[i].setTag(i);
			
			btnImage[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// One shared mapping: tags 0 to 2 send the same number, and tags 3 to 7 send
					// the tag plus one.
					int nIndex = (Integer)v.getTag();
					// button index -> status sub code (3 is not used)
					switch(nIndex){
					case 0:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 0, null));
						break;
					case 1:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 1, null));
						break;
					case 2:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 2, null));
						break;
					case 3:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 4, null));
						break;
					case 4:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 5, null));
						break;
					case 5:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 6, null));
						break;
					case 6:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 7, null));
						break;
					case 7:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 8, null));
						break;
					}
				}
			});
		}
	}
	
	

}
