/*
 * Lists typical cases fetched from the server one page at a time, optionally filtered by a disease
 * name, and lets the teacher tick cases to attach to one course. The base class owns the shared
 * state (mUrl, mDataList, mSelectList, mAdapter, pageStart, pageSize) and the paging flow. This
 * class supplies the URLs, the page fetch, the row holder and the key, which is the case id. Cases
 * the caller says are already attached are dropped from every fetched page, so they cannot be
 * picked a second time.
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
import zwhy.com.xiaoyunyun.Bean.TypicalCase;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.base.basechange.BaseChangeAddActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.SearchView;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

public class AddTypicalCaseActivity extends BaseChangeAddActivity<TypicalCase,Long> {

    private SearchView mSearchView;

    private long mCourseId;

    //typicalCase列表
    private List<TypicalCase> mAttachedList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_typical_case;
    }

    @Override
    protected void initArguments(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {
        // Falls back to -1 when the extra is absent, and that value then goes into the save URL.
        mCourseId = intent.getLongExtra("courseId", -1);
        // The cases already attached to the course, as handed over by the caller; each page
        // fetched later is filtered against this list.
        mAttachedList = intent.getParcelableArrayListExtra("mDataList");
        // The extras are read before the base class sets up, so they are already set if that setup
        // calls getSaveUrl or getDataOnNet.
        super.initArguments(intent, savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                CommonTools.hideInputWindow(AddTypicalCaseActivity.this, mSearchView);
                if (!TextUtils.isEmpty(mSearchView.getContent())) {
                    // mUrl already holds "?pageSize=", so the filter is added with "&". For a
                    // search of "flu" this gives ...typicalCases?pageSize=N&diseaseICDName=flu,
                    // and getDataOnNet then adds &pageStart=. Uri.encode percent-escapes spaces
                    // and non-ASCII text.
                    String url = mUrl + "&diseaseICDName=" + Uri.encode(String.valueOf(mSearchView.getContent()));
                    refreshData(url);
                } else {
                    refreshData(mUrl);
                }
            }
        });

        mSearchView.addTextChangedListener(new SearchView.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search box reloads the unfiltered list without the user pressing
                // search.
                if (TextUtils.isEmpty(mSearchView.getContent())) {
                    refreshData(mUrl);
                }
            }
        });

    }

    @Override
    protected String getSaveUrl() {
        return myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/typicalCases";
    }

    @Override
    protected String getBaseUrl() {
        return myApp.getnetworkIp()+"/witwin-ctts-web/typicalCases?pageSize=" + pageSize;
    }


    @Override
    protected void getDataOnNet(String url) {
        // The paging offset is appended last, so it works for both the plain URL and the filtered
        // one.
        String pageUrl = url +"&pageStart=" + pageStart;
        MyOkHttpClient.builder()
                .get(pageUrl)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {
                        // The request status is not checked here, so the list redraw and the end
                        // of the refresh indicator run after success and failure alike. They are
                        // posted to the main thread because the adapter and list view must only be
                        // touched there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                mRecyclerView.setPullLoadMoreCompleted();
                                checkLoadMoreEnable();
                            }
                        });
                    }
                })
                .enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String content) throws JSONException {
                        JSONObject jsonObject = new JSONObject(content);
                        // The server's total count is what the base class uses to decide whether
                        // more pages can be loaded.
                        setTotalNum(jsonObject.optInt("total"));
                        JSONArray result = jsonObject.optJSONArray("result");
                        // Each parsed case is appended first, and then the whole of mDataList,
                        // earlier pages included, is checked against every attached case. For
                        // example, with attached ids {5} and a page [3,5,7], adding 5 matches at
                        // f=1 and is removed, which leaves [3,7].
                        for (int i = 0; i < result.length(); i++) {
                            TypicalCase typicalCase = MyGsonUtils.fromJsonToObject(result.optJSONObject(i).toString(), TypicalCase.class);
                            mDataList.add(typicalCase);
                            //将已保存的数据从搜素出来的数据剔除
                            int attachedCount = mAttachedList.size();
                            int rowCount = mDataList.size();
                            for (int k = 0; k < attachedCount; k++) {
                                for (int f = 0; f < rowCount; f++) {
                                    if (mAttachedList.get(k).getCaseId() == mDataList.get(f).getCaseId()) {
                                        mDataList.remove(f);
                                        rowCount -= 1;
                                        --f;
                                        // One removal per attached case per pass is enough, since
                                        // each case is checked right after it is added.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                })
                .build();
    }

    @Override
    protected BaseAdapter.BaseHolder<TypicalCase> getViewHolder(View view) {
        return new AddTypicalCaseHolder(view);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_add_typical_case;
    }

    /**
     * The case id is the key the base class pairs with each row.
     */
    @Override
    protected Long getK(TypicalCase typicalCase) {
        return typicalCase.getCaseId();
    }

    private class AddTypicalCaseHolder extends BaseAdapter.BaseHolder<TypicalCase> {

        private TextView mCaseNameTv;
        private TextView mDiseaseICDTv;
        private TextView mMedicalRecordsNumTv;
        private CheckBox mIsSelectedCb;


        public AddTypicalCaseHolder(View itemView) {
            super(itemView);
            mCaseNameTv = (TextView) itemView.findViewById(R.id.tv_case_name);
            mDiseaseICDTv = (TextView) itemView.findViewById(R.id.tv_disease_icd);
            mMedicalRecordsNumTv = (TextView) itemView.findViewById(R.id.tv_medicalRecordsNum);
            mIsSelectedCb = (CheckBox) itemView.findViewById(R.id.select_box);
        }

        @Override
        protected void bind(final int position) {
            // The selection flag lives on the TypicalCase itself, so a recycled holder shows the
            // right state when it binds a new row.
            final TypicalCase typicalCase = mDataList.get(position);
            mCaseNameTv.setText(typicalCase.getCaseName());
            mDiseaseICDTv.setText(typicalCase.getDiseaseICD().getDiseaseICDName());
            // Adding an empty string turns the number into a String, so the text overload of
            // setText is used and not the one that takes a resource id.
            mMedicalRecordsNumTv.setText(typicalCase.getMedicalRecordsNum() + "");
            mIsSelectedCb.setSelected(typicalCase.isSelect());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips the flag, the checkbox and membership in mSelectList together,
                    // which keeps all three in step.
                    if (typicalCase.isSelect()) {
                        typicalCase.setSelect(false);
                        mIsSelectedCb.setSelected(false);
                        mSelectList.remove(typicalCase);
                    } else {
                        typicalCase.setSelect(true);
                        mIsSelectedCb.setSelected(true);
                        mSelectList.add(typicalCase);
                    }
                    // Passing the item as a payload asks the adapter to rebind only this row.
                    mAdapter.notifyItemChanged(position, typicalCase);
                }
            });
        }
    }

}
