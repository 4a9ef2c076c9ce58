/*
 * Browses an SMB share on the Wi-Fi gateway, listing folders before files, and lets the user open,
 * rename, delete, copy, cut, paste, upload and create folders there. onCreateView builds the root
 * URL from the DHCP gateway and starts SearchTask, whose onPostExecute rebuilds the list adapter
 * and its click and context-menu listeners. currPath is the shared state every operation builds
 * target URLs from; setCurrPath writes it on the listing's worker thread. SMB calls run on
 * executors, threads or SmbOpApi helpers, and each reports back as a Message to the handler, which
 * shows a toast and usually reloads currPath. A second task lists local external storage into
 * nativelist for the upload dialog, where NativeCurrPath holds the browsed folder or the tapped
 * file.
 */
package dlink.wifi_networks.app.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import dlink.wifi_networks.R;
import jcifs.smb.SmbFile;
import dlink.wifi_networks.app.interationUtils.wirelessstore.IconifiedText;
import dlink.wifi_networks.app.interationUtils.wirelessstore.IconifiedTextListAdapter;
import dlink.wifi_networks.app.interationUtils.wirelessstore.MimeUtils;
import dlink.wifi_networks.app.interationUtils.wirelessstore.SmbOpApi;
import dlink.wifi_networks.app.interationUtils.wirelessstore.StreamService;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.ToastUtil;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmbFragment extends BaseFragment implements PluginCommunicator,View.OnClickListener{

    private View view;
    private TextView Button_new_folder,Button_paste,Button_upload;
    private LinearLayout layout_ll;
    /**
     * Holds "/" until onCreateView replaces it with the gateway share URL; doInBackground lists
     * nothing for a path that is exactly "/".
     */
    private String root="/";
    private String prefix="smb://";
    private ListView listView;
    private IconifiedTextListAdapter listItemAdapter;
    private TextView tv;
    /**
     * At most one SearchTask at a time; searchFile drops new requests while this one is pending or
     * running.
     */
    private SearchTask task=null;
    private ProgressDialog dialog=null;
    /**
     * URL of the folder being shown, always ending in "/" when built from a listing; rename, new
     * folder, paste and upload append a name to it.
     */
    private String currPath;
    private String localCurrPath;
    /**
     * Set when a context menu opens and read later by the menu actions and by the handler cases
     * for rename and delete.
     */
    private IconifiedText itemSelected;
    private String fileName;
    /**
     * Extension kept through a rename, dot included; empty when the old name has no dot.
     */
    private String suffixName;
    private static final int  MENU_RENAME_ID=3;
    private static final int MENU_DELETE_ID=4;
    private static final int MENU_COPY_ID=5;
    private static final int MENU_CUT_ID=6;
   private String uploadFilePath;
    /**
     * The handler switches on the literals 7, 8 and 10, which are these rename, delete and paste
     * codes.
     */
    public  static final int RENAME_CODE=7;
    public  static final int DELETE_CODE=8;
    public static final int COPY_CODE=9;
    public static final int CUT_CODE=11;
    public static final int PASTE_CODE=10;
    public static final int NEW_FOLDER_CODE=12;
    public static final int UPLOAD_CODE=13;
    /**
     * Backing list of dlistadapter; BrowsLocalFileTask clears and refills this same object, so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<IconifiedText> nativelist=new ArrayList<>();
    /**
     * Holds either the local folder being browsed or, after a file row is tapped, that file's
     * path; the upload OK button tells the two apart.
     */
    private String NativeCurrPath;
    private IconifiedTextListAdapter dlistadapter=null;
    private IconifiedTextListAdapter localFileAdapter;
    /**
     * URL of the last item copied or cut, compared with the paste target to refuse pasting into
     * the same folder.
     */
    private String cutOrCopyPath="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.smb_fragment, container, false);
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });
        // title comes from BaseFragment; it is hidden and the activity title cleared so the share
        // listing fills the screen.
        title.setVisibility(View.GONE);
        getActivity().setTitle("");
        // StreamService is started once per view creation; the fragment does not stop it.
        Intent in=new Intent(getActivity(), StreamService.class);
        getActivity().startService(in);
        tv=(TextView)view.findViewById(R.id.volume_tip);
        layout_ll=(LinearLayout) view.findViewById(R.id.layout_ll);
        Button_new_folder=(TextView)view.findViewById(R.id.new_folder);
        Button_paste=(TextView)view.findViewById(R.id.paste);
        Button_upload=(TextView)view.findViewById(R.id.upload);
        Button_new_folder.setOnClickListener(this);
        Button_upload.setOnClickListener(this);
        Button_paste.setOnClickListener(this);
        currPath=root=getSmbRoot(getGateWay());
        Log.e("访问路径","当前路径:"+currPath+"---根路径:"+root);
        listView = (ListView) view.findViewById(R.id.list);
        // The action bar stays hidden until onPostExecute knows whether the shown folder is the
        // root.
        layout_ll.setVisibility(View.GONE);
        searchFile(root);
        return view;
    }
    private String getGateWay(){
        WifiManager wm=(WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo=wm.getDhcpInfo();
        String gateway=Formatter.formatIpAddress(dhcpInfo.gateway);
        return gateway;
    }
    private String getSmbRoot(String gateway){
        return  prefix+"@"+gateway+"/";
    }

    /**
     * A request made while a listing is still running is dropped, not queued, so rapid taps start
     * only one SMB listing.
     */
    private void searchFile(String path) {
        if(task==null||task.getStatus().equals(AsyncTask.Status.FINISHED)){
            task = new SearchTask();
            task.execute(path);
        }
    }
    /**
     * Runs after every listing, replacing the adapter and both listeners; the item click uses the
     * same list the adapter shows, so positions include the back row at index 0.
     */
    private void setAdapter(final ArrayList<IconifiedText> iconifiedTexts) {
        listItemAdapter = new IconifiedTextListAdapter(getActivity());
        listItemAdapter.setListItems(iconifiedTexts);
        listView.setAdapter(listItemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IconifiedText sf=iconifiedTexts.get(position);
                // The back row is built with isFile false, so tapping it lists its parent URL like
                // any folder.
                if (sf.isFile()) {
                    openfile(sf);
                } else {
                    searchFile(sf.getPath());
                }
            }
        });
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)menuInfo;
                // Row and name are saved in fields because onContextItemSelected gets no row of
                // its own.
                itemSelected=(IconifiedText) listItemAdapter.getItem(info.position);
                fileName=itemSelected.getText();
                // Returning before any add leaves the menu empty, so no options appear for the
                // back row or the "share/" entry.
                if(fileName.equals(getString(R.string.back_to_previous))||itemSelected.getText().equals("share/")){
                    return;
                }
                menu.setHeaderTitle(getString(R.string.options));
                menu.add(0,MENU_RENAME_ID,0,getString(R.string.file_rename));
                menu.add(0,MENU_DELETE_ID,0,getString(R.string.file_delete));
                menu.add(0,MENU_COPY_ID,0,getString(R.string.file_copy));
                menu.add(0,MENU_CUT_ID,0,getString(R.string.file_cut));
            }
        });
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case MENU_RENAME_ID:
                suffixName="";
                // The suffix starts at the last dot: "report.txt" keeps ".txt" and "a.tar.gz"
                // keeps ".gz", so typing "notes" renames to "notes.txt".
                if(fileName.contains(".")){
                    int index=fileName.lastIndexOf(".");
                    suffixName=fileName.substring(index);
                }
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.file_rename));
                View rename = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_folder, null);
                EditText renameEt = (EditText) rename.findViewById(R.id.foldername);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The SMB call runs off the UI thread; only the handler touches views with
                        // the result.
                        ExecutorService executor= Executors.newSingleThreadExecutor();
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg=new Message();
                                        msg.what=RENAME_CODE;
                                        // The "share/" folder directly under the current path gets
                                        // a fixed message and no rename call.
                                        if(itemSelected.getPath().equalsIgnoreCase(currPath+"share/")){
                                            msg.obj=getResources().getString(R.string.rename_root);
                                        }else {
                                           // The new URL is the current folder plus the typed text
                                           // plus the saved suffix, read when the task runs, after
                                           // the dialog closed.
                                           msg.obj=SmbOpApi.rename(SmbOpApi.getSmbFileByUrl(itemSelected.getPath()),
                                                   SmbOpApi.getSmbFileByUrl(currPath+renameEt.getText().toString()+suffixName));
                                        }
                                        handler.sendMessage(msg);
                                    }
                                });
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setView(rename);
                builder.show();
                break;
            case MENU_DELETE_ID:
                String deleteFile=itemSelected.getText();
                // A folder's trailing "/" is cut only for the confirmation text; the delete itself
                // uses the full path.
                if(deleteFile.endsWith("/")){
                    deleteFile=deleteFile.substring(0,deleteFile.length()-1);
                }
               final String fileDelete=deleteFile;
                AlertDialog.Builder builder1=new AlertDialog.Builder(getActivity());
                builder1.setTitle(getString(R.string.ok));
                builder1.setMessage(getString(R.string.make_sure)+fileDelete+" ?");
                builder1.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ExecutorService executor= Executors.newSingleThreadExecutor();
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg=new Message();
                                        msg.what=DELETE_CODE;
                                        // As with rename, the "share/" folder under the current
                                        // path gets a fixed message instead of a delete.
                                        if(itemSelected.getPath().equalsIgnoreCase(currPath+"share/")){
                                            msg.obj=getResources().getString(R.string.undelete_root);
                                        }else {
                                            msg.obj= SmbOpApi.delete(SmbOpApi.getSmbFileByUrl(itemSelected.getPath()));
                                        }
                                       handler.sendMessage(msg);
                                    }
                                });
                            }
                        });
               builder1.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder1.show();
                break;
            case MENU_COPY_ID:
                // The source URL is kept so paste can refuse a target that equals it;
                // SmbOpApi.copy reports through the handler with COPY_CODE.
                cutOrCopyPath=itemSelected.getPath();
                SmbOpApi.copy(handler, COPY_CODE, SmbOpApi.getSmbFileByUrl(itemSelected.getPath()));
                break;
            case MENU_CUT_ID:
                // Cut keeps the source URL the same way as copy and reports with CUT_CODE.
                cutOrCopyPath=itemSelected.getPath();
                SmbOpApi.cut(handler,CUT_CODE,SmbOpApi.getSmbFileByUrl(itemSelected.getPath()));
                break;
            default:
                break;

        }
        return super.onContextItemSelected(item);
    }


    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread creating
     * the fragment, and messages from worker threads run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String message = "";
            switch (msg.what) {
                //显示磁盘可用空间
                case 0:
                    message = (String) msg.obj;
                    // A null or empty text leaves the free-space label as it was.
                    if (!"".equals(message) && message != null) {
                        tv.setText(message);
                    }
                    break;
                // Rename result: the text is shown, and the list reloads unless the target was the
                // protected "share/" folder.
                case 7:
                    String renameRes = (String) msg.obj;
                    ToastUtil.showToast(getActivity(), renameRes);
                    if (!itemSelected.getPath().equalsIgnoreCase(currPath + "share/")) {
                        searchFile(currPath);
                    }
                    break;
                // Delete result, handled like rename: toast, then reload unless the item was the
                // protected folder.
                case 8:
                    String deleteRes = (String) msg.obj;
                    ToastUtil.showToast(getActivity(), deleteRes);
                    if (!itemSelected.getPath().equalsIgnoreCase(currPath + "share/")) {
                        searchFile(currPath);
                    }
                    break;
                // Code 1000 is what openfile passes to cachefile; its text is only shown, with no
                // reload.
                case 1000:
                    message = (String) msg.obj;
                    ToastUtil.showToast(getActivity(), message);
                    break;
                // Dismisses and clears the progress dialog kept in SmbOpApi, then reloads; when
                // that dialog is already null nothing happens, not even the reload.
                case 1001:
                    if (SmbOpApi.pdialog != null) {
                        SmbOpApi.pdialog.dismiss();
                        SmbOpApi.pdialog = null;
                            searchFile(currPath);
                    }
                    break;
                // Paste result: the shared progress dialog is closed, two known server texts
                // become localized messages, any other text is shown as it came, and the list
                // always reloads.
                case 10:
                    if (SmbOpApi.pdialog != null) {
                        SmbOpApi.pdialog.dismiss();
                        SmbOpApi.pdialog = null;
                    }
                    String pasteRes = (String) msg.obj;
                    if (pasteRes.equals("Source and destination paths overlap.")) {
                        ToastUtil.showToast(getActivity(),getString(R.string.unallow_re_paste));
                    } else if (pasteRes.equals("The network name cannot be found.")) {
                        ToastUtil.showToast(getActivity(),getString(R.string.rootPath_unallow_paste));
                    } else {
                        ToastUtil.showToast(getActivity(), pasteRes);
                    }
                    searchFile(currPath);
                    break;
                case NEW_FOLDER_CODE:
                    String newFolderRes = (String) msg.obj;
                    // New-folder results are compared as exact strings. The "already exists" and
                    // "network name" texts get their own messages; any other text is shown as it
                    // came.
                    if (newFolderRes.equals("0xC00000A2.") || newFolderRes.equals("Cannot create a file when that file already exists.")) {
                        ToastUtil.showToast(getActivity(), getString(R.string.new_folder_notNull));
                    } else if (newFolderRes.equals("The network name cannot be found.")) {
                        ToastUtil.showToast(getActivity(),getString(R.string.rootPath_unallow_newFolder));
                    } else {
                        ToastUtil.showToast(getActivity(), newFolderRes);
                    }

                    // The list reloads whatever the result, so a folder made just before an error
                    // still shows.
                    searchFile(currPath);
                    break;
                // Upload only shows its result text; the list is not reloaded here.
                case UPLOAD_CODE:
                    String uploadRes=(String)msg.obj;
                    ToastUtil.showToast(getActivity(),uploadRes);
            }
        }
    };
    /**
     * Lists one SMB folder on a worker thread and hands the rows to setAdapter on the UI thread.
     */
    class SearchTask extends AsyncTask<String, Void, ArrayList<IconifiedText>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the fragment's dialog field, which onPostExecute cancels when the listing ends.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.loading));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected ArrayList<IconifiedText> doInBackground(String... params) {
            // Any exception is printed and the rows gathered so far are returned, so a failed
            // listing shows an empty or partial list.
            ArrayList<IconifiedText> item=new ArrayList<>();
            try {
                String path = params[0];
                if(!path.equals("/")) {
                    SmbFile smbFile = new SmbFile(path);
                    // currPath moves to the requested folder before listFiles, so if listing
                    // throws, the empty result still belongs to the new path.
                    setCurrPath(smbFile);
                    SmbFile[] files = smbFile.listFiles();
                    ArrayList<SmbFile> folderFile=new ArrayList<>();
                    ArrayList<SmbFile> simpleFile=new ArrayList<>();
                    // Two passes put folders first and then files, each in the order the server
                    // returned them.
                    for(SmbFile file:files){
                        if(file.isDirectory()){
                            folderFile.add(file);
                        }else {
                            simpleFile.add(file);
                        }
                    }
                    folderFile.addAll(simpleFile);
                    for (SmbFile f : folderFile) {
                        String path1 = f.getPath();
                        String fname = f.getName();
                        boolean isFile= f.isFile();
                        String fsize = Formatter.formatFileSize(getActivity(), f.length());
                        // getIconbyFile builds another SmbFile and asks isDir, one more server
                        // call per entry.
                        Drawable icon = getResources().getDrawable(getIconbyFile(path1));
                        if (!f.isHidden()) {
                            //判断是否为文件
                            if (isFile) {
                                long size = f.length();
                                // The size text is the raw byte count, e.g. "2048", which openfile
                                // compares with a cached local copy's length.
                                item.add(new IconifiedText(fname, path1, isFile, fsize, icon,false,size+""));
                            }else {
                                item.add(new IconifiedText(fname, path1,  isFile, icon,false,f.length()+""));
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        protected void onPostExecute(ArrayList<IconifiedText> items) {
            super.onPostExecute(items);
            // New folder, paste and upload actions are hidden at the share root and shown in any
            // folder below it.
            if(currPath.equalsIgnoreCase(root)){
                layout_ll.setVisibility(View.GONE);
            }else {
                layout_ll.setVisibility(View.VISIBLE);
            }
            dialog.cancel();
            // Free space is fetched on a separate thread and arrives as message 0 to update tv.
            showtotal(SmbOpApi.getSmbFileByUrl(currPath));
            if(!isRoot()){
                tv.setVisibility(View.VISIBLE);
                String str = SmbOpApi.getSmbFileByUrl(currPath).getParent().toString();
                // Below the root a back row pointing to the parent URL goes in at index 0, ahead
                // of the folders.
                items.add(0,new IconifiedText(getResources().getString(R.string.back_to_previous),str,false,getResources().getDrawable(R.drawable.folder),false,""));
            }else {
                tv.setVisibility(View.GONE);
            }
            setAdapter(items);

        }
    }
    //设置当前路径
    private void setCurrPath(SmbFile f){
        if(!f.toString().equals(root))
            currPath=f.toString();
        else
            currPath=root;
        Log.i("当前目录是",currPath);
    }
    /**
     * Folders get the folder icon; files get an icon MimeUtils picks from the file name.
     */
    private int getIconbyFile(String path){
        SmbFile file=SmbOpApi.getSmbFileByUrl(path);
        return SmbOpApi.isDir(file)? R.drawable.folder:MimeUtils.customIcon(file.getName());
    }
    private boolean isRoot(){
        // Exact, case-sensitive compare, while onPostExecute compares the same strings ignoring
        // case for the action bar.
        return currPath.equals(root);
    }
    //显示磁盘储存空间
    private void showtotal(final SmbFile f){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message= SmbOpApi.getDiskFreeSpace(mainActivity,f);
                Message msg=handler.obtainMessage(0);
                msg.obj=message;
                msg.sendToTarget();
            }
        }).start();
    }
    //打开文件
    private void openfile(IconifiedText item){
        // The MIME type comes from the name's extension and is used both for a cached copy and for
        // the download path.
        String extension=MimeUtils.getextension(item.getText());
        String mimetype=MimeUtils.getmimetype(extension);  //MIME类型
        String fileName= SmbOpApi.fileStorageDir;
        String filePath=fileName+"/"+item.getText();
        File file=new File(filePath);
        // A cached copy in fileStorageDir is reused only when it exists and its length text equals
        // the listed size; a 2048-byte entry with a 1000-byte local file is downloaded again.
        if(file.exists()&&item.getSize().equalsIgnoreCase(file.length()+"")){
            // From Android 7.0 file URIs cannot be shared with other apps, so a FileProvider
            // content URI is used; older versions take a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(getActivity(), "dlink.wifi_networks.fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, mimetype);
                startActivity(intent);
            } else {
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, mimetype);
                startActivity(intent);
            }

        }else {
        // No usable copy: cachefile downloads the SMB file and reports with code 1000.
        SmbOpApi.cachefile(getActivity(),handler,1000, SmbOpApi.getSmbFileByUrl(item.getPath()),mimetype);
        }
    }
    @Override
    public void objectHandler(Object o, int arg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload:
                // Starts listing external storage, then builds the dialog right away; the task's
                // onPostExecute runs later on the UI thread, after dlistadapter is set, and fills
                // the list.
                browsNativeFile(Environment.getExternalStorageDirectory().getPath());
                View view1 = SetDialogListAdapter(getActivity());
                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.select_uploadFileList)).setView(view1)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // NativeCurrPath still the storage root or a folder browsed into
                                // means no file was tapped, so there is nothing to upload. Tapping
                                // a file in the dialog sets it to that file's path.
                                if (NativeCurrPath.equals(Environment.getExternalStorageDirectory().getPath()) || new File(NativeCurrPath).isDirectory()) {
                                    Toast.makeText(mainActivity, getResources().getString(R.string.path_is_null), Toast.LENGTH_LONG).show();
                                } else {
                                    File mFile=new File(NativeCurrPath);
                                    String fileName=mFile.getName();
                                    // The upload target is the current SMB folder plus the local
                                    // file name, so a file of the same name is addressed in place.
                                    SmbOpApi.upload(getActivity(), handler, UPLOAD_CODE, SmbOpApi.getSmbFileByUrl(currPath+fileName), NativeCurrPath);
                                    itemSelected=null;
                                    dlistadapter.setSelectItem(-1);
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel clears the chosen path and the highlight, so the next OK
                                // without a tap reports nothing chosen.
                                NativeCurrPath = "";
                                dlistadapter.setSelectItem(-1);
                            }
                        }).create().show();
                break;
            case R.id.paste:
                // CopyorCut_buffer in SmbOpApi holds the last copied or cut SmbFile; null means
                // nothing to paste.
                if (SmbOpApi.CopyorCut_buffer == null) {
                    Toast.makeText(getActivity(), getString(R.string.select_pasteFile), Toast.LENGTH_LONG).show();
                } else {
                    // The target is the current folder plus the source name: currPath ending
                    // "docs/" and source "a.txt" give "docs/a.txt".
                    String tempPasteFolder = currPath + SmbOpApi.CopyorCut_buffer.getName();
                    // Pasting straight into a fixed share root URL is refused with a message
                    // instead of a paste call.
                    if (tempPasteFolder.equalsIgnoreCase("smb://@192.168.1.1/" + SmbOpApi.CopyorCut_buffer.getName())) {
                        ToastUtil.showToast(getActivity(), getResources().getString(R.string.rootPath_unallow_paste));
                    }else if(tempPasteFolder.equals(cutOrCopyPath)){
                        ToastUtil.showToast(getActivity(), getResources().getString(R.string.cannot_paste_same_folder));
                    }else {
                        SmbOpApi.paste(getActivity(), handler, PASTE_CODE, SmbOpApi.getSmbFileByUrl(currPath + SmbOpApi.CopyorCut_buffer.getName()));
                    }
                }
                break;
            case R.id.new_folder:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.new_folder));
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_folder, null);
                EditText new_folder_et = (EditText) view.findViewById(R.id.foldername);
                builder.setView(view);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String dirName = new_folder_et.getText().toString();
                        // Names longer than 16 characters are refused before any server call; an
                        // empty name passes this check.
                        if (dirName.length() > 16) {
                            ToastUtil.showToast(getActivity(), getString(R.string.new_folder_content));
                        } else {
                            // Folders cannot be made at the share root; the check ignores case.
                            if (currPath.equalsIgnoreCase(root)) {
                                ToastUtil.showToast(getActivity(), getString(R.string.rootPath_unallow_newFolder));
                            } else {
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The folder URL is the current path plus the typed name;
                                        // mkdir's text result is passed on as NEW_FOLDER_CODE.
                                        String resStr = SmbOpApi.mkdir(SmbOpApi.getSmbFileByUrl(currPath+dirName));
                                        Message msg1 = new Message();
                                        msg1.what = NEW_FOLDER_CODE;
                                        msg1.obj = resStr;
                                        handler.sendMessage(msg1);
                                    }
                                });

                            }
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
        }
    }
    /**
     * The guard reads the SearchTask field, not a local task, so no local listing starts while an
     * SMB listing runs.
     */
    private void browsNativeFile(String path) {
        if(task==null||task.getStatus().equals(AsyncTask.Status.FINISHED)) {
            BrowsLocalFileTask task = new BrowsLocalFileTask();
            task.execute(path);
        }
    }
    /**
     * Lists one local folder for the upload dialog; item is filled on the worker thread and copied
     * into nativelist on the UI thread.
     */
    class BrowsLocalFileTask extends AsyncTask<String, Void, Void> {
        ArrayList<IconifiedText> item=new ArrayList<>();
        /**
         * Its own progress dialog, separate from the fragment's dialog field.
         */
        private ProgressDialog dialog=null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.loading));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            String path = strings[0];
            File f = new File(path);
            ArrayList<File> folderFile = new ArrayList<>();
            ArrayList<File> simpleFile = new ArrayList<>();
            setNativeCurrPath(f);
            File[] files = f.listFiles();
            // listFiles gives null for a path that is not a readable folder; an empty array is
            // used then, so the list just shows no entries.
            for (File file : files == null ? new File[0] : files) {
                // Only entries both readable and writable are listed, folders first and then
                // files, as in the SMB listing.
                if (file.canWrite()&&file.canRead()) {
                    if (file.isDirectory()) {
                        folderFile.add(file);
                    } else {
                        simpleFile.add(file);
                    }
                }
            }

            folderFile.addAll(simpleFile);
            for (File f1 : folderFile) {
                String path1 = f1.getPath();
                String name = f1.getName();
                boolean isFile=f1.isFile();
                String size = Formatter.formatFileSize(getActivity(), f1.length());
                Drawable icon=getResources().getDrawable(getIconbyNativeFile(path1));
                if (isFile) {
                    item.add(new IconifiedText(name, path1, isFile, size, icon,false,f1.length()+""));
                }else {
                    item.add(new IconifiedText(name, path1, isFile, icon,false,f1.length()+""));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // nativelist is cleared in place, not replaced, because dlistadapter holds this same
            // list.
            nativelist.clear();
            // Below the storage root a back row points to the parent: ".../0/Download" gives
            // ".../0".
            if (!isNativeRoot()) {
                File file1=new File(NativeCurrPath);
                String str=file1.getParent();
                nativelist.add(new IconifiedText(getResources().getString(R.string.back_to_previous),str,false,getResources().getDrawable(R.drawable.folder),false,""));
            }
            for(IconifiedText item1:item){
                nativelist.add(item1);
            }
            dialog.cancel();
            // Shows the refilled rows; this also dismisses the progress dialog first so the list
            // is visible.
            dlistadapter.notifyDataSetChanged();
        }
    }
    private void setNativeCurrPath(File f) {
        // NativeCurrPath takes the path text of f; isNativeRoot compares it with the storage root
        // path.
        if (!f.toString().equals(Environment.getExternalStorageDirectory().getPath()))
            NativeCurrPath = f.toString();
        else
            NativeCurrPath = Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Builds the upload dialog's list view and stores its adapter in dlistadapter, which
     * BrowsLocalFileTask and the OK and Cancel buttons use later.
     */
    private View SetDialogListAdapter(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               IconifiedText tempsf = nativelist.get(position);
                // A file tap stores its path and highlights the row without closing the dialog; a
                // folder or back-row tap lists that folder instead.
                if (tempsf.isFile()) {
                    NativeCurrPath=tempsf.getPath();
                    dlistadapter.setSelectItem(position);
                    dlistadapter.notifyDataSetInvalidated();
                } else {
                    browsNativeFile(tempsf.getPath());
                }
            }
        });
        dlistadapter = new IconifiedTextListAdapter(getActivity());
        dlistadapter.setListItems(nativelist);
        listView.setAdapter(dlistadapter);
        return view;
    }
    private int getIconbyNativeFile(String path){
        File file=new File(path);
        // Local counterpart of getIconbyFile: folder icon for directories, MimeUtils icon by name
        // otherwise.
        return file.isDirectory()? R.drawable.folder:MimeUtils.customIcon(file.getName());
    }
    private boolean isNativeRoot() {
        // True only when the browsed folder is exactly the external storage root, which then gets
        // no back row.
        return NativeCurrPath.equals(Environment.getExternalStorageDirectory().getPath());
    }
}
