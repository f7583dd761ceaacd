/*
 * Browses the deploy directory as a list, lets the user step into folders, launch model, e-book
 * and APK files, and delete entries after a confirmation. The fragment owns one FileAdapter that
 * holds the current directory and its sorted listing. Every refresh goes through
 * notifyDataSetChanged, which rereads the directory before redrawing. Navigation, deletion and
 * onResume therefore only change the current directory or the disk and then call it. Back presses
 * from the hosting activity are routed here and move the adapter up one level until it reaches the
 * root.
 */
package com.bralador.pqandroid.fragment.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.DMTFrame;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.res.values.StringRes;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AppFileManagerFragment extends Fragment implements MenuFileActivity.OnBackButtonClickListener {
    /**
     * Screen id passed to the activity's navigation bar; ConfigFragment opens this screen with the
     * same number 10.
     */
    private static final int VIEW_STATE = 10;

    /**
     * Top of the browsable tree. The back key stops here, and setFileList recreates it if it is
     * missing.
     */
    private final File rootDir = new File(FileLib.getDeployPath());
    private ListView m_lv_fileList = null;
    private FileAdapter m_fileAdapter = null;
    private EnvironmentInfo m_objEnvironmentInfo = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        MenuFileActivity mainActivity = (MenuFileActivity) getActivity();
        mainActivity.changeNaviBarState(VIEW_STATE);
        // Registers this fragment so onBackPressed below receives the activity's back presses.
        mainActivity.setOnBackButtonClickLinstener(this);

        View fragmentView = inflater.inflate(
                R.layout.fragment_config_app_file_manager,
                container,
                false
        );

        ImageButton ibBack = (ImageButton) fragmentView.findViewById(R.id.btn_titlebar_back);
        mainActivity.initBackBtn(ibBack);

        // Shared environment object; launching a file changes its e-book flag and display mode
        // before a model is opened.
        m_objEnvironmentInfo = ((MenuFileActivity)(getActivity())).getEnvironmentInfo();

        m_lv_fileList = (ListView) fragmentView.findViewById(R.id.lv_file_list);
        // Building the adapter reads the root listing at once, so the list has content before the
        // first layout.
        m_fileAdapter = new FileAdapter();
        m_lv_fileList.setAdapter(m_fileAdapter);
        m_lv_fileList.setCacheColorHint(Color.WHITE);

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rereads the current directory so files added, removed or installed while another screen
        // was in front show up on return.
        m_fileAdapter.notifyDataSetChanged();
    }

    class FileAdapter extends BaseAdapter {
        private ArrayList<File> m_alFileList;
        /**
         * Directory being shown. Folder taps and back presses replace it, and setFileList corrects
         * it if it has vanished.
         */
        private File m_objCurrentDir;

        public FileAdapter() {
            m_objCurrentDir = rootDir;
            setFileList(m_objCurrentDir);
        }

        @Override
        public void notifyDataSetChanged() {
            // The reload must happen before super, so the ListView redraws against the new
            // listing.
            setFileList(m_objCurrentDir);
            super.notifyDataSetChanged();
        }

        /**
         * If mDir no longer exists, this walks up to the nearest existing ancestor. For example, a
         * deleted root/a/b falls back to root/a, or to root. A missing root is recreated. If that
         * fails, the root is kept as the current directory with an empty list.
         */
        public void setFileList(File mDir) {
            File D = mDir;

            while(!D.exists()) {
                if(D.equals(rootDir)) {
                    if(!rootDir.mkdirs()) {
                        m_objCurrentDir = rootDir;
                        m_alFileList = new ArrayList<File>();
                        return;
                    }
                } else {
                    D = D.getParentFile();
                }
            }

            // D is the deepest existing directory on the path, so the list never points at a
            // missing folder.
            m_objCurrentDir = D;
            m_alFileList = getSortedFileList(m_objCurrentDir);
        }

        private ArrayList<File> getSortedFileList(File mDir) {
            /*
             * 디렉토리를 먼저 표시하고, 파일을 표시한다.
             */
            ArrayList<File> alFiles = new ArrayList<File>();
            // listFiles returns null when the path is not a directory or cannot be read; that case
            // yields an empty list instead of failing.
            File[] files = mDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    alFiles.add(file);
                }
            }
            // Directories sort before files, and each group is ordered by name ignoring case. For
            // example, a folder zz comes before a file Aa, and a file b.qpg comes before a file
            // C.apk.
            Collections.sort(alFiles, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    if(f1.isDirectory() && !f2.isDirectory()) {
                        return -1;
                    } else if(!f1.isDirectory() && f2.isDirectory()) {
                        return 1;
                    } else {
                        return f1.getName().compareToIgnoreCase(f2.getName());
                    }
                }
            });

            return alFiles;
        }

        public boolean setParentFileAdapter() {
            // At the root nothing changes, and false tells the caller the back press was not used.
            if(m_objCurrentDir.equals(rootDir))
                return false;

            m_objCurrentDir = m_objCurrentDir.getParentFile();
            // The refresh lists the parent, and setFileList walks further up if the parent has
            // been removed meanwhile.
            notifyDataSetChanged();
            return true;
        }

		@Override
		public int getCount() {
			// The list is empty if setFileList failed to create the root.
			return m_alFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return m_alFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an id only holds until the next reload.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parents) {
            Context context = parents.getContext();

			ImageView ivFileIcon;
			TextView tvFileName;
			TextView tvFileDate;

			// New rows are inflated once and keep their three views in a FileHolder tag. Recycled
			// rows read them back instead of searching the layout again.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.item_config_app_file_manager_file, parents, false);

				ivFileIcon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
				tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
				tvFileDate = (TextView) convertView.findViewById(R.id.tv_file_date);

				convertView.setTag(new FileHolder(ivFileIcon, tvFileName, tvFileDate));
			} else {
				FileHolder holder = (FileHolder) convertView.getTag();

				ivFileIcon = holder.m_ivFileIcon;
				tvFileName = holder.m_tvFileName;
				tvFileDate = holder.m_tvFileDate;
			}

			final File file = (File) getItem(position);

			ivFileIcon.setImageResource((file.isDirectory())
					? R.drawable.ic_config_icon_dir : R.drawable.ic_config_icon_file);

			tvFileName.setText(file.getName());
			if (file.isDirectory()) {
                tvFileName.setTextColor(tvFileName.getResources().getColorStateList(R.drawable.btn_text_black_blue));
			} else {
				// Upper-casing makes the extension check case-insensitive, so map.qpg and MAP.QPG
				// both get the same colour as directories, the colour of entries a tap acts on.
				String fileNameUpper = file.getName().toUpperCase(Locale.getDefault());
				if (fileNameUpper.endsWith(".QPG")
						|| fileNameUpper.endsWith(".QPM")
						|| fileNameUpper.endsWith(".QEB")
						|| fileNameUpper.endsWith(".APK")) {
                    tvFileName.setTextColor(tvFileName.getResources().getColorStateList(R.drawable.btn_text_black_blue));
				} else {
                    tvFileName.setTextColor(tvFileName.getResources().getColorStateList(R.drawable.btn_text_config_item));
				}
			}

            // Last-modified time, shown with a two-digit year and a 12-hour clock with an AM/PM
            // marker in the device locale.
            tvFileDate.setText(new SimpleDateFormat("yy/MM/dd a hh:mm", Locale.getDefault())
                    .format(file.lastModified()));

			// Listeners are set on every bind because a recycled row shows a different file; each
			// closure captures the file for this position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (file.isDirectory()) {
						// 해당 디렉토리로 이동
						m_objCurrentDir = new File(m_objCurrentDir, file.getName());
						notifyDataSetChanged();
					} else {
						// 파일을 실행
						String fileNameUpper = file.getName().toUpperCase(Locale.getDefault());

						if (fileNameUpper.endsWith(".QPG")
								|| fileNameUpper.endsWith(".QPM")) {
							Toast.makeText(getActivity(),
									String.format(StringRes.msg_format_execute_file, file.getName()),
									Toast.LENGTH_SHORT)
                                    .show();

							// The environment and the static wait-dialog flag are both set to
							// non-e-book, so an earlier .QEB launch does not leave them set.
							m_objEnvironmentInfo.setEbook(false);
							EngineWaitDialog.m_bIsEbook = false;
							openActivity(file.getPath(), context);

						} else if (fileNameUpper.endsWith(".QEB")) {
							Toast.makeText(getActivity(),
									String.format(StringRes.msg_format_execute_file, file.getName()),
									Toast.LENGTH_SHORT)
                                    .show();

							m_objEnvironmentInfo.setEbook(true);
							EngineWaitDialog.m_bIsEbook = true;
							// Display mode 1 is the mode AppScreenFragment treats as fill, with
							// the aspect ratio off.
							m_objEnvironmentInfo.setDispalyMode(1);
							openEbook(file.getPath(), context);
						} else if (fileNameUpper.endsWith(".APK")){ // apk 는 설치 화면으로 실행
							Toast.makeText(getActivity(),
									String.format(StringRes.msg_format_execute_file, file.getName()),
                                    Toast.LENGTH_SHORT)
									.show();

							// APKs are handed to the system package installer as a content URI.
							Intent intentAPKInstall = new Intent(Intent.ACTION_VIEW);
							// getUriForFile throws IllegalArgumentException unless a FileProvider
							// with this authority covers the file's directory. The read grant lets
							// the installer open the content URI.
							intentAPKInstall.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
							intentAPKInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(intentAPKInstall);
						}
                        else{
							// 실행할 수 없는 파일
							Toast.makeText(getActivity(),
                                    StringRes.msg_inexecutable_file,
                                    Toast.LENGTH_SHORT)
									.show();
						}

					}
				}
			});

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String message;
                    if (file.isDirectory()) {
                        message = String.format(StringRes.msg_format_delete_dir, file.getName());
                    } else {
                        message = String.format(StringRes.msg_format_delete_file, file.getName());
                    }

                    LauncherDialogBuilder dialogBuilder = new LauncherDialogBuilder(getActivity());
                    dialogBuilder.showMessageDialog(
                            getText(R.string.msg_imageviewactivity_7),
                            message,
                            new LauncherDialogBuilder.LauncherDialogBasicListener() {
                                @Override
                                public void onClickPositiveButton() {
                                    // Deletion runs only from the positive button. The list
                                    // reloads only if the file is gone afterwards, so a failed
                                    // delete leaves the list unchanged.
                                    FileLib.deleteFile(file);
                                    if (!file.exists()) {
                                        notifyDataSetChanged();
                                    }
                                }
                            },
                            null
                    );

                    // Returning true consumes the long press, so the normal click does not fire as
                    // well.
                    return true;
                }
            });

			return convertView;
		}

        /**
         * Caches a row's three views so getView can rebind recycled rows without searching the
         * layout.
         */
        private class FileHolder {
            final ImageView m_ivFileIcon;
            final TextView m_tvFileName;
            final TextView m_tvFileDate;

            public FileHolder(ImageView ivFileIcon, TextView tvFileName, TextView tvFileDate) {
                m_ivFileIcon = ivFileIcon;
                m_tvFileName = tvFileName;
                m_tvFileDate = tvFileDate;
            }
        }
	}

    private void openActivity(String mbkFileName, Context context) {
        int mode = m_objEnvironmentInfo.getMapType();
        // Every map type, unknown ones included, takes the same branch into MapModelActivity.
        switch(mode){
            case 0:
            case 1:
            case 2:
            default:
                Intent modelInteraction = new Intent(context, MapModelActivity.class);
                // CLEAR_TOP reuses a MapModelActivity already in the task and closes the
                // activities above it, instead of stacking a second one.
                modelInteraction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                modelInteraction.putExtra("EnvInfo", m_objEnvironmentInfo);
                modelInteraction.putExtra("_BKMODELNAME", mbkFileName);
                startActivity(modelInteraction);
                break;
        }
    }

	// e북 열경우
	private void openEbook(String mbkFileName, Context context){
		DMTFrame ebook = new DMTFrame(m_objEnvironmentInfo);
		// The e-book loads first and the page counter resets to 1. What gets opened is the first
		// page's model name, not the .QEB path.
		ebook.OnLoadEBookModel(mbkFileName);
		EbookInfo.s_nPage = 1;
		String model = ebook.getFirstPageName();
		openActivity(model, context);
	}

    @Override
    public boolean onBackPressed() {
        // True when the adapter stepped up a directory. At the root, false leaves the back press
        // to the activity.
        if(m_fileAdapter.setParentFileAdapter()) {
            return true;
        } else {
            return false;
        }
    }
}
