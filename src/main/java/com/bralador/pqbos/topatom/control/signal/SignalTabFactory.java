package com.bralador.pqbos.topatom.control.signal;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * The content of one tab of the signal dialog: the subjects of the documents in the tab's slot.
 * A tap on a document opens it (SignalDialog.executeItemClick), a long tap asks to delete or
 * change it.
 */
public class SignalTabFactory implements TabHost.TabContentFactory {

	private final Context m_objContext;
	private final ArrayList<DocumentDataItem> m_alItems;
	private final SignalDialog m_objDialog;

	public SignalTabFactory(Context context, ArrayList<DocumentDataItem> alItems, SignalDialog objDialog) {
		m_objContext = context;
		m_alItems = alItems;
		m_objDialog = objDialog;
	}

	@Override
	public View createTabContent(String tag) {
		// The subjects are copied when the content is made, so later item changes don't show. List
		// positions index m_alItems, so the items must keep their order while shown.
		ArrayList<String> alSubjects = new ArrayList<String>();
		for (DocumentDataItem objItem : m_alItems)
			alSubjects.add(objItem.getSubject());
		ListView listView = new ListView(m_objContext);
		listView.setAdapter(new ArrayAdapter<String>(m_objContext, android.R.layout.simple_list_item_1, alSubjects));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_objDialog.executeItemClick(m_alItems.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				m_objDialog.checkDeleteModify(m_alItems.get(position));
				// Consuming the long tap keeps a plain item click from following it.
				return true;
			}
		});
		return listView;
	}
}
