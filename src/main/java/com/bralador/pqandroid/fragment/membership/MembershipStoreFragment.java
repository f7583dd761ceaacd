/*
 * Shows the products of one membership store, switching between app and book listings, on top of
 * the list, search and ordering setup inherited from AppListFragment. onCreateView builds the
 * title bar and the store-list button, then either asks for a login through ShowLoginDialog or
 * goes straight to actionLoginSuccess. If no store came in through the constructor's map, the user
 * must first pick one from MembershipListDialog. Otherwise, and after any pick, initContentsView
 * fills in the store details and sets up the product list, whose rows come from
 * getStoreProductList for the chosen market. A failed or cancelled login, or an empty or cancelled
 * first pick, navigates back out.
 */
package com.bralador.pqandroid.fragment.membership;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.store.AppListFragment;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.dialog.ShowLoginDialog;
import com.bralador.pqandroid.store.entity.MembershipStore;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.model.dialog.MessageDialog;

import java.util.HashMap;

public class MembershipStoreFragment extends AppListFragment implements
        ShowLoginDialog.LoginDialogListener, MenuFileActivity.OnBackButtonClickListener {
    /**
     * Navigation bar state value given to the activity when the view is built.
     */
    private static final int VIEW_STATE = 3;

    /**
     * Key under which a caller's data map carries the MembershipStore to open directly.
     */
    public static final String BUNDLE_KEY_MEMBERSHIP_STORE_INFO = "store_info";

    private MenuFileActivity m_mainActivity;
    /**
     * Current listing type, set by initLibListView: 1 for apps, 2 for books.
     */
    private int m_nLibType_cur = 1;
    private View m_membershipStoreFragment;

    private MembershipStore m_membershipStoreInfo;
    private TextView m_tvMembershipName;
    /**
     * Set when the user switches type with the app or book button. onBackPressed uses it to undo
     * one switch.
     */
    private boolean m_bLibTypeIsChanged = false;

    /**
     * Delegates with a null map, so m_membershipStoreInfo stays null and a successful login opens
     * the store picker.
     */
    public MembershipStoreFragment() {
        this(null);
    }

    public MembershipStoreFragment(HashMap<String, Object> data) {
        // A missing map or key leaves the store unset. The value is cast, so it must be a
        // MembershipStore.
        if (data != null && data.containsKey(BUNDLE_KEY_MEMBERSHIP_STORE_INFO)) {
            m_membershipStoreInfo = (MembershipStore) data.get(BUNDLE_KEY_MEMBERSHIP_STORE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_mainActivity = (MenuFileActivity) getActivity();
        m_mainActivity.changeNaviBarState(VIEW_STATE);
        // Registers this fragment so the activity calls its onBackPressed on back presses.
        m_mainActivity.setOnBackButtonClickLinstener(this);
        m_membershipStoreFragment = inflater.inflate(R.layout.fragment_membership_store, container, false);
        ImageButton btnBack = (ImageButton) m_membershipStoreFragment.findViewById(R.id.btn_titlebar_back);
        m_mainActivity.initBackBtn(btnBack);
        m_tvMembershipName = (TextView) m_membershipStoreFragment.findViewById(R.id.tv_titlebar_membership_name);
        // Generic title until a store is chosen. initMembershipStoreInfoView later replaces it
        // with the market name.
        m_tvMembershipName.setText("멤버쉽 스토어");
        initStoreAction();
        initMembershipStoreListBtn();
        // A user who is already logged in skips the dialog and gets the same path as a successful
        // login.
        if (!m_mainActivity.getEnvironmentInfo().isStoreLogin()) {
            new ShowLoginDialog(m_mainActivity,
                    m_mainActivity.getEnvironmentInfo(), MembershipStoreFragment.this).showLoginViewDialog();
        } else {
            actionLoginSuccess();
        }
        return m_membershipStoreFragment;
    }

    private void initMembershipStoreListBtn() {
        ImageButton imgBtnStoreList = (ImageButton) m_membershipStoreFragment.findViewById(R.id.btn_membership_list);
        imgBtnStoreList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the first-entry picker, cancelling here does nothing and an empty list
                // only shows an alert, so the current store stays on screen.
                MembershipListDialog.DialogListener dialogListener = new MembershipListDialog.DialogListener() {

                    @Override
                    public void onMembershipStoreClick(MembershipStore selectedStoreInfo) {
                        // Contents are rebuilt only when a different store is picked. Sameness
                        // follows MembershipStore.equals.
                        if (!m_membershipStoreInfo.equals(selectedStoreInfo)) {
                            m_membershipStoreInfo = selectedStoreInfo;
                            initContentsView();
                        }
                    }

                    @Override
                    public void onDialogCancel() {
                    }

                    @Override
                    public void listIsEmpty() {
                        MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_alarm, R.string.msg_storeactivity_1,
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                    }

                };
                MembershipListDialog membershipListDialog = new MembershipListDialog(m_mainActivity,
                        MembershipListDialog.MEMBERSHIP_TYPE_GENERAL, dialogListener);
                membershipListDialog.show();
            }
        });
    }

    /**
     * Requires m_membershipStoreInfo to be set, because both the info view and getStoreProductList
     * read it. Sets up the type buttons with the current type, then search, ordering and the list
     * view.
     */
    private void initContentsView() {
        initMembershipStoreInfoView();
        initLibTypeBtn(m_membershipStoreFragment, R.id.btn_app, R.id.btn_book, m_nLibType_cur);
        initSearchView(m_mainActivity, m_membershipStoreFragment, R.id.et_titlebar_search_key,
                R.id.btn_titlebar_search);
        Spinner spinnerOrder = (Spinner) m_membershipStoreFragment.findViewById(R.id.spinner_order);
        initOrderSpinner(spinnerOrder, false);
        initLibListView(m_membershipStoreFragment, R.id.lv_app_list);
    }

    private void initMembershipStoreInfoView() {
        // Fills the title and the admin, member count, open date and app count fields from the
        // chosen store.
        m_tvMembershipName.setText(m_membershipStoreInfo.getMarketName());
        TextView tvAdminID = (TextView) m_membershipStoreFragment.findViewById(R.id.tv_admin_id);
        tvAdminID.setText(m_membershipStoreInfo.getMarketAdmin());
        TextView tvNumOfMember = (TextView) m_membershipStoreFragment.findViewById(R.id.tv_num_of_member);
        tvNumOfMember.setText(m_membershipStoreInfo.getMarketUserCount());
        TextView tvOpenDate= (TextView) m_membershipStoreFragment.findViewById(R.id.tv_open_date);
        tvOpenDate.setText(m_membershipStoreInfo.getMarketDate());
        TextView tvNumOfApp= (TextView) m_membershipStoreFragment.findViewById(R.id.tv_num_of_app);
        tvNumOfApp.setText(m_membershipStoreInfo.getMarketAppCount());
    }

    @Override
    public void actionLoginSuccess() {
        // Null means no store was passed at construction. In that case the picker is shown, and
        // cancelling it or finding it empty leaves the fragment.
        if (m_membershipStoreInfo == null) {
            MembershipListDialog.DialogListener dialogListener = new MembershipListDialog.DialogListener() {

                @Override
                public void onMembershipStoreClick(MembershipStore selectedStoreInfo) {
                    m_membershipStoreInfo = selectedStoreInfo;
                    initContentsView();
                }

                @Override
                public void onDialogCancel() {
                    m_mainActivity.onBackPressed();
                }

                @Override
                public void listIsEmpty() {
                    MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_alarm, R.string.msg_storeactivity_1,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Goes back only after the user dismisses the empty-list
                                    // alert.
                                    m_mainActivity.onBackPressed();
                                }
                            });
                }
            };
            MembershipListDialog membershipListDialog = new MembershipListDialog(m_mainActivity, MembershipListDialog.MEMBERSHIP_TYPE_GENERAL,
                    dialogListener);
            membershipListDialog.show();
        } else  {
            initContentsView();
        }
    }

    @Override
    public void actionLoginFail() {
        // Both login failure and login cancel show an alert and leave the fragment once it is
        // dismissed.
        MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_showlogindialog_2, R.string.msg_showlogindialog_3,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        m_mainActivity.onBackPressed();
                    }
                });

    }

    @Override
    public void actionLoginCancel() {
        MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_showlogindialog_2, R.string.launcher_msg_login_cancel,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        m_mainActivity.onBackPressed();
                    }
                });
    }

    @Override
    protected void initLibTypeBtn(View rootView, int btnAppId,
                                  int btnBookId, int libType_cur) {
        // The superclass setup runs first. The two listeners set afterwards replace any click
        // listeners on m_imgBtnApp and m_imgBtnBook, because setOnClickListener keeps only one.
        super.initLibTypeBtn(rootView, btnAppId, btnBookId, libType_cur);
        m_imgBtnApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is marked before the reload so a later back press can undo it.
                m_bLibTypeIsChanged = true;
                initLibListView(1);
            }
        });

        m_imgBtnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_bLibTypeIsChanged = true;
                initLibListView(2);
            }
        });
    }

    private void initLibListView(int libType) {
        // Records the type, highlights its button and re-targets the query before resetListItem
        // reloads. Type 1 selects apps with category 1, and type 2 selects books with category 6.
        // Any other value changes only the stored type and the selection.
        m_nLibType_cur = libType;
        selectLibType(libType);
        if (m_nLibType_cur == 1) {
            m_dbQueryCondition.initLibTypeApp();
            m_dbQueryCondition.setCategory(1);
        } else if (m_nLibType_cur == 2) {
            m_dbQueryCondition.initLibTypeBook();
            m_dbQueryCondition.setCategory(6);
        }
        resetListItem();
    }

    @Override
    public JBinDataTable getStoreProductList(DbQueryCondition dbQueryCondition) {
        // Scopes the product query to the chosen market's ID. The cursor count, condition, order
        // and book flag come from the shared query condition.
        return m_storeAction.getMemberAppList(m_membershipStoreInfo.getMarketID(), dbQueryCondition.getCursorCountString(),
                dbQueryCondition.getCondition(), dbQueryCondition.getOrder(), dbQueryCondition.isBookList());
    }

    @Override
    public void onListItemClick(View v, StoreProduct appInfo) {
        // Passes the product ID and the membership store ID to the navigation manager, which
        // changes the main contents from the tapped view.
        String productID = appInfo.getProductID();
        HashMap<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("product_id", productID);
        arguments.put("membership_store_id", m_membershipStoreInfo.getMarketID());
        MenuFileActivity activity = (MenuFileActivity) getActivity();
        activity.getNavigationManager().initChangingMainContentsBtn(v, 17,
                arguments, false);
    }

    @Override
    public boolean onBackPressed() {
        // Example: on apps (1), tapping book sets type 2 and the flag. Back then computes libType
        // 1, reloads apps, clears the flag and returns true. The next back finds the flag clear
        // and returns false.
        boolean isLibTypeChanged = false;
        if (m_bLibTypeIsChanged) {
            int libType = 1;
            if (m_nLibType_cur == 1) {
                libType = 2;
            }
            initLibListView(libType);
            isLibTypeChanged = true;
            m_bLibTypeIsChanged = false;
        }
        return isLibTypeChanged;
    }

}
