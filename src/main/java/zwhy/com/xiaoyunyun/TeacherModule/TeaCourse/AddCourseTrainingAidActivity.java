/*
 * Lets a teacher pick training-aid models to attach to a course. It pages through the model list
 * from the server, drops models the course already has, and lets each row be toggled in and out of
 * the base class's mSelectList. The base class owns the list, adapter, paging counters and
 * selection. This subclass supplies the list and save URLs, the page parsing, the row holder, and
 * getK, which turns each picked aid into the object that is saved. Search appends a name filter to
 * mUrl and reloads, and picking a row opens a dialog to set its use and comments.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.CourseTrainingAid;
import zwhy.com.xiaoyunyun.Bean.SaveTrainingAid;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.base.basechange.BaseChangeAddActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.CourseTrainingAidDialog;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.SearchView;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

public class AddCourseTrainingAidActivity extends BaseChangeAddActivity<CourseTrainingAid, SaveTrainingAid> {
    private SearchView mSearchView;
    private CourseTrainingAidDialog mAidDialog;
    private long mCourseId;
    /**
     * Aids the course already has, passed in by the caller under "mDataList"; page rows whose
     * propertyId matches one of these are removed so they cannot be picked again.
     */
    private List<CourseTrainingAid> mAttachedList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_course_training_aid;
    }

    @Override
    protected String getBaseUrl() {
        // Ends with "?" so that the "&name=value" pairs added by search and paging follow the
        // query marker.
        return myApp.getnetworkIp() + "/witwin-ctts-web/trainingAids/models?";
    }

    @Override
    protected void initArguments(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {
        // With no "courseId" extra the id is -1, which then shows up in the save URL as
        // ".../courses/-1/requiredTrainingAids".
        mCourseId = intent.getLongExtra("courseId", -1);
        mAttachedList = intent.getParcelableArrayListExtra("mDataList");
        super.initArguments(intent, savedInstanceState);
    }

    @Override
    protected String getSaveUrl() {
        // Depends on mCourseId, so it gives a real course only after initArguments has read the
        // intent.
        return myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/requiredTrainingAids?pageSize=" + pageSize;
    }

    @Override
    protected void initView() {
        super.initView();
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.hideInputWindow(AddCourseTrainingAidActivity.this, mSearchView);
                // Uri.encode percent-encodes the typed text so spaces and non-ASCII names survive
                // in the query; an empty box reloads the unfiltered list instead.
                if (!TextUtils.isEmpty(mSearchView.getContent())) {
                    String url = mUrl + "&modelName=" + Uri.encode(mSearchView.getContent());
                    refreshData(url);
                } else {
                    refreshData(mUrl);
                }

            }
        });
        mSearchView.addTextChangedListener(new SearchView.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only clearing the box triggers a reload; typing alone sends no request until the
                // search button is clicked.
                if (TextUtils.isEmpty(mSearchView.getContent())) {
                    refreshData(mUrl);
                }
            }
        });

    }



    @Override
    protected void getDataOnNet(String url) {
        // pageStart is the base class's paging offset; it is added per request so the same
        // filtered URL serves every page.
        String pageUrl = url + "&pageStart=" + pageStart;
        MyOkHttpClient.builder().get(pageUrl).status(new IStatus() {
            @Override
            public void onRequestStart() {

            }
            @Override
            public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {
                // The adapter refresh, pull-to-load completion and load-more check all touch
                // views, so they are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.setPullLoadMoreCompleted();
                        checkLoadMoreEnable();
                    }
                });
            }
        }).enqueue(new CallBack() {
            @Override
            public void onSuccess(String content) throws JSONException {
                JSONObject jsonObject = new JSONObject(content);
                // The server-reported total is passed to the base class for its paging state.
                setTotalNum(jsonObject.optInt("total"));
                JSONArray result = jsonObject.optJSONArray("result");
                // Each parsed item is appended, and then the whole list is scanned against
                // mAttachedList. For every attached aid, at most one matching entry is removed per
                // pass.
                for (int i = 0; i < result.length(); i++) {
                    CourseTrainingAid aid = MyGsonUtils.fromJsonToObject(result.optJSONObject(i).toString(), CourseTrainingAid.class);
                    mDataList.add(aid);
                    int attachedCount =  mAttachedList.size();
                    int rowCount=mDataList.size();
                    for (int j = 0; j < attachedCount; j++) {
                        for(int k=0;k<rowCount;k++){
                            if(mAttachedList.get(j).getPropertyId()==mDataList.get(k).getPropertyId()){
                                mDataList.remove(k);
                                rowCount=rowCount-1;
                                k=k-1;
                                break;
                            }

                        }
                    }
                }
            }
        }).build();
    }

    @Override
    protected SaveTrainingAid getK(CourseTrainingAid aid) {
        // Builds the save object for one picked aid; useFor and comments hold whatever the row
        // dialog last wrote into the aid, and the course id comes from the launching intent.
        SaveTrainingAid  save=new SaveTrainingAid();
        save.setCourseId(mCourseId);
        save.setAmount(aid.getAmount());
        save.setComments(aid.getComments());
        save.setUseFor(aid.getUseFor());
        save.setModelId(aid.getModelId());
        return save;
    }

    @Override
    protected BaseAdapter.BaseHolder<CourseTrainingAid> getViewHolder(View view) {
        return new AddCourseTrainingAidHolder(view);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_add_course_training_aid;
    }

    /**
     * Shows one model row and moves its aid in or out of the shared selection on tap.
     */
    private class AddCourseTrainingAidHolder extends BaseAdapter.BaseHolder<CourseTrainingAid> {
        private TextView mAidNameTv;
        private TextView mAidCategoryTv;
        private TextView mAidModelNoTv;
        private TextView mAidAmountTv;
        private CheckBox mIsSelectedCb;

        public AddCourseTrainingAidHolder(View itemView) {
            super(itemView);
            mAidNameTv = (TextView) itemView.findViewById(R.id.tv_aid_name);
            mAidCategoryTv = (TextView) itemView.findViewById(R.id.tv_aid_category);
            mAidModelNoTv = (TextView) itemView.findViewById(R.id.tv_aid_model_no);
            mAidAmountTv = (TextView) itemView.findViewById(R.id.tv_aid_itemnum);
            mIsSelectedCb = (CheckBox) itemView.findViewById(R.id.select_box);
        }

        @Override
        protected void bind(final int position) {
            final CourseTrainingAid aid = mDataList.get(position);
            mAidNameTv.setText(aid.getModelName());
            mAidCategoryTv.setText(aid.getCategoryName());
            mAidModelNoTv.setText(aid.getModelNo());
            mAidAmountTv.setText(aid.getItemsNum()+"");
            // The box follows the aid's own select flag through the view's selected state, so rows
            // reused by the adapter show the right mark.
            mIsSelectedCb.setSelected(aid.isSelect());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a picked row drops it from the selection without asking; tapping an
                    // unpicked one opens the dialog pre-filled with its current use and comments.
                    if (aid.isSelect()) {
                        aid.setSelect(false);
                        mIsSelectedCb.setSelected(false);
                        mSelectList.remove(aid);
                    } else {
                        mAidDialog = DialogTools.showAidDialog(mContext, aid.getUseFor(), aid.getComments());
                        // Only the positive button copies the dialog's values into the aid; the
                        // row is marked picked right away below, so closing the dialog another way
                        // keeps it picked with its old values.
                        mAidDialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                aid.setUseFor(mAidDialog.getUseFor());
                                aid.setComments(mAidDialog.getComment());
                                mAidDialog.dismiss();
                            }
                        });
                        aid.setSelect(true);
                        mIsSelectedCb.setSelected(true);
                        mSelectList.add(aid);
                    }
                    // Rebinds just this row, at the position captured when it was bound.
                    mAdapter.notifyItemChanged(position, aid);
                }
            });
        }
    }
}
