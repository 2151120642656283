/*
 * Shared base for the attachment pickers. It inflates a RecyclerView and asks the subclass for a
 * layout manager; once the activity exists, it builds the adapter and has the subclass start a
 * content query. Results come back through FileGetListener, which refills mDatas on the UI thread.
 * Taps call refreshSelectItem, which toggles items in a static selection list shared by the
 * pickers of one activity, caps its size, refreshes the row and reports the whole list to the
 * registered listener.
 */
package zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.FileItem;
import zwhy.com.xiaoyunyun.R;

public abstract class BaseAddFragment extends Fragment {
    /**
     * Upper bound on the size of mSelectList, checked in refreshSelectItem. While it stays at its
     * default of 0, every attempt to add an item only shows the limit toast.
     */
    public static int MAX_PHOTO_SELECT_NUM;
    /**
     * Receives the full selection after each change, and may stay null.
     */
    private OnSelectChangedListener mListener;

    public void setOnSelectChangedListener(OnSelectChangedListener listener){
        mListener = listener;
    }

    protected RecyclerView recyclerView;


    public  MyAdapter mAdapter;
    /**
     * Items of this picker only. FileGetListener clears and refills this same list instance rather
     * than replacing it.
     */
    protected List<FileItem> mDatas;
    /**
     * Static, so all picker fragments of one screen share one selection; initDatas starts a new
     * one only for a new screen and keeps earlier picks.
     */
    protected static List<FileItem> mSelectList;
    /**
     * A weak reference, so the static field does not keep a finished activity alive. initDatas
     * compares it with the current activity to detect a new screen.
     */
    private static WeakReference<FragmentActivity> mSelectOwner;


    protected abstract RecyclerView.LayoutManager setLayoutManager();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_add, container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The subclass decides between a linear list and a grid.
        recyclerView.setLayoutManager(setLayoutManager());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so recyclerView is already set when initDatas attaches the
        // adapter.
        initDatas();
    }

    private void initDatas() {
        mDatas = new ArrayList<>();
        // A different activity, or one that has been collected (get() returns null), counts as a
        // new screen. The null check must come first, because mSelectOwner is only assigned
        // together with the list.
        if (mSelectList == null || mSelectOwner.get() != getActivity()) {
            mSelectList = new ArrayList<>();
            mSelectOwner = new WeakReference<>(getActivity());
        }
        mAdapter = new MyAdapter(mDatas);
        recyclerView.setAdapter(mAdapter);
        // Called last, so the adapter already exists before any result can arrive and be notified.
        getContentData();
    }

    protected abstract void getContentData();

    protected abstract BaseAdapter.BaseHolder onCreateHolder(ViewGroup parent, int viewType);


    /**
     * An item already in the list is removed and its position reset to -1. Otherwise it is added
     * only while the list is below MAX_PHOTO_SELECT_NUM; with a limit of 9 and 9 picked, a tenth
     * tap shows a toast and changes nothing. Membership is decided by List.contains, that is, by
     * the item's equals.
     */
    protected void refreshSelectItem(int position, FileItem item) {
        boolean stateChanged = false;
        if (mSelectList.contains(item)){
            item.setSelect(false);
            item.setPosition(-1);
            mSelectList.remove(item);
            stateChanged = true;
        }else if (mSelectList.size() >= MAX_PHOTO_SELECT_NUM){
            Toast.makeText(getContext(),"最多选择"+MAX_PHOTO_SELECT_NUM+"项",Toast.LENGTH_SHORT).show();
        }else {
            item.setSelect(true);
            item.setPosition(position);
            mSelectList.add(item);
            stateChanged = true;
        }
        // The row and the listener are updated only on a real change, not after the limit toast.
        if (stateChanged){
            mAdapter.notifyItemChanged(position, item);
            if (mListener != null){
                // The live shared list is passed, not a copy.
                mListener.getSelectList(mSelectList);
            }
        }
    }
    private class MyAdapter extends BaseAdapter<FileItem> {

        public MyAdapter(List<FileItem> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Holder creation is delegated, so each picker supplies its own row layout.
            return onCreateHolder(parent,viewType);
        }

    }

    protected class FileGetListener implements  MyContentResolverUtils.OnFileGetListener{

        @Override
        public void getFiles(final List<FileItem> files) {
           // A detached fragment has no activity, and the result is then dropped.
           final FragmentActivity activity = getActivity();
           if (activity == null) {
               return;
           }
           // The list is changed and the adapter notified on the UI thread, whatever thread
           // delivers the files.
           activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   mDatas.clear();
                   mDatas.addAll(files);
                   mAdapter.notifyDataSetChanged();
               }
           });
        }
    }

    private String[] getSelectPath(){
        String[] path = new String[mSelectList.size()];
        int i = 0;
        for (FileItem item : mSelectList){
            path[i++] = item.getFilePath();
        }
        return path;
    }
    public interface OnSelectChangedListener{
        void getSelectList(List<FileItem> selects);
    }
}
