/*
 * Loads the membership stores of one type for the current store ID and shows them in a list dialog
 * where the user picks one, reporting the outcome through DialogListener. show() hands a listener
 * to StoreDbThread: its search callback fills m_alMemberShipStoreList from the returned table, and
 * its success callback either reports an empty list or builds the dialog. The search, the adapter,
 * and the click and dismiss handlers all share the list, the dialog type and the selection flag. A
 * pick, a dismiss without a pick, and an empty or failed search each go to their own listener
 * method.
 */
package com.bralador.pqandroid.fragment.membership;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.store.StoreDbThread;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.entity.MembershipStore;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

import java.util.ArrayList;

public class MembershipListDialog {
    /**
     * Dialog types. The same value is sent to getMembershipStoreList as the list type and chooses
     * the dialog title.
     */
    public static final int MEMBERSHIP_TYPE_GENERAL = 1;
    public static final int MEMBERSHIP_TYPE_JOIN = 2;
    public static final int MEMBERSHIP_TYPE_OPEN = 3;
    private MenuFileActivity m_mainActivity;

    /**
     * Any value other than the three type constants leaves the query unrun, so the list stays
     * empty and listIsEmpty is reported.
     */
    private int m_nDialogType_cur;
    private DialogListener m_listener;
    /**
     * Filled by searchMembershipMarket and read by the adapter and the click handler. List view
     * positions index straight into it.
     */
    private ArrayList<MembershipStore> m_alMemberShipStoreList = new ArrayList<>();
    /**
     * Set when the user picks a row, so the dismiss listener can tell a selection from a cancel.
     */
    private boolean m_bItemIsSelected = false;

    public MembershipListDialog(MenuFileActivity mainActivity, int dialogType, DialogListener dialogListener) {
        m_mainActivity = mainActivity;
        m_nDialogType_cur = dialogType;
        m_listener = dialogListener;
    }

    /**
     * Only starts the search. The dialog appears later from the success callback, and only when
     * rows were found.
     */
    public void show() {
        getMembershipStoreData();

    }

    private void getMembershipStoreData() {
        // The success callback tests the list that actionSearching fills, so both callbacks depend
        // on the same field.
        StoreDbThread.StoreDbThreadListener threadListener = new StoreDbThread.StoreDbThreadListener() {
            public void actionSearching() throws Exception {
                searchMembershipMarket();
            }

            @Override
            public void actionSearchingSuccess() {
                // No rows for this store and type means the caller gets listIsEmpty and no dialog
                // is built.
                if (m_alMemberShipStoreList.isEmpty()) {
                    m_listener.listIsEmpty();
                } else {
                    showMembershipStoreListDialog();
                }
            }

            @Override
            public void actionCatchException() {
                // A failed search is reported the same way as an empty result, so the caller
                // cannot tell the two apart.
                m_listener.listIsEmpty();
            }
        };

        new StoreDbThread(m_mainActivity, threadListener).run();

    }

    private void searchMembershipMarket() {
        StoreAction storeAction;
        JBinDataTable dataTable = null;
        EnvironmentInfo environmentInfo = m_mainActivity.getEnvironmentInfo();
        storeAction = new StoreAction(environmentInfo);
        String storeID = environmentInfo.getStoreId();
        // Each case passes its own constant, so the queried type always equals m_nDialogType_cur.
        // Any other value leaves dataTable null.
        switch (m_nDialogType_cur) {
            case MEMBERSHIP_TYPE_GENERAL:
                dataTable = storeAction.getMembershipStoreList(storeID, MEMBERSHIP_TYPE_GENERAL);
                break;
            case MEMBERSHIP_TYPE_JOIN:
                dataTable = storeAction.getMembershipStoreList(storeID, MEMBERSHIP_TYPE_JOIN);
                break;
            case MEMBERSHIP_TYPE_OPEN:
                dataTable = storeAction.getMembershipStoreList(storeID, MEMBERSHIP_TYPE_OPEN);
                break;
        }

        // A null table adds no rows. Otherwise each row's first seven columns are cast to String
        // and passed in order to the MembershipStore constructor, so a cell of another type throws
        // ClassCastException.
        if (dataTable != null) {
            for (int i = 0; i < dataTable.rowCount; i++) {
                MembershipStore membershipStore = new MembershipStore((String) dataTable.rowData[i][0],
                        (String) dataTable.rowData[i][1], (String) dataTable.rowData[i][2],
                        (String) dataTable.rowData[i][3], (String) dataTable.rowData[i][4],
                        (String) dataTable.rowData[i][5], (String) dataTable.rowData[i][6]);
                m_alMemberShipStoreList.add(membershipStore);
            }
        }
    }

    private void showMembershipStoreListDialog() {
        // Declared final so the row click handler can close the dialog it builds.
        final AlertDialogEx.Builder clonebuilder = new AlertDialogEx.Builder(m_mainActivity);

        // The layout is inflated with the application context and no parent, since it is handed to
        // the builder through setView.
        LayoutInflater inflater = LayoutInflater.from(LauncherApplication.getInstance().getApplicationContext());
        View dialogView = inflater.inflate(R.layout.launcher_dialog_membership_list, null);
        ListView listDialog = (ListView) dialogView.findViewById(R.id.lv_membership_list);
        listDialog.setCacheColorHint(Color.WHITE);
        listDialog.setAdapter(new StoreInfoListAdapter());
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the store at the clicked position, then sets the flag before closing, so
                // the dismiss listener treats the dismissal as a selection and not a cancel.
                m_listener.onMembershipStoreClick(m_alMemberShipStoreList.get(position));
                m_bItemIsSelected = true;
                clonebuilder.close();
            }
        });
        listDialog.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        String title = "";
        switch (m_nDialogType_cur) {
            case MEMBERSHIP_TYPE_GENERAL:
                title = "멤버쉽 스토어";
                break;
            case MEMBERSHIP_TYPE_JOIN:
                title = "멤버쉽 가입스토어";
                break;
            case MEMBERSHIP_TYPE_OPEN:
                title = "멤버쉽 개설스토어";
                break;
        }

        clonebuilder.setTitle(title);
        clonebuilder.setView(dialogView);
        // show() returns the dialog that gets the dismiss listener. A dismissal that follows no
        // pick calls onDialogCancel.
        clonebuilder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (!m_bItemIsSelected) {
                    m_listener.onDialogCancel();
                }
            }
        });
    }

    /**
     * Callbacks for the three outcomes: a chosen store, a dismiss without a choice, and an empty
     * or failed search.
     */
    public interface DialogListener {
        void onMembershipStoreClick(MembershipStore selectedMembershipStore);
        void onDialogCancel();
        void listIsEmpty();
    }

    /**
     * Reads m_alMemberShipStoreList directly, so the rows match the list as it was when the dialog
     * was built. The item ID is the position.
     */
    class StoreInfoListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_alMemberShipStoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_alMemberShipStoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MembershipStoreNameHolder holder;

            // A new row is inflated only when there is no recycled view. Its name TextView is kept
            // in a tag holder so reused rows skip findViewById.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) m_mainActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.launcher_item_membership_store_dialog, parent, false);
                TextView tvStoreName = (TextView) convertView.findViewById(R.id.tv_membership_name);
                holder = new MembershipStoreNameHolder(tvStoreName);
                convertView.setTag(holder);
            } else {
                holder = (MembershipStoreNameHolder) convertView.getTag();
            }

            holder.m_tvStoreName.setText(m_alMemberShipStoreList.get(position).getMarketName());
            return convertView;
        }
        private class MembershipStoreNameHolder {
            final TextView m_tvStoreName;

            public MembershipStoreNameHolder(TextView tvStoreName) {
                m_tvStoreName = tvStoreName;
            }
        }
    }

}
