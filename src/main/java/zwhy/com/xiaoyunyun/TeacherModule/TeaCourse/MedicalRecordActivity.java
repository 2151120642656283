/*
 * Lists the medical records of one typical case, identified by the "caseId" intent extra, in a
 * single non-paged list. getBaseUrl builds the records endpoint from mCaseId. getDataOnNet fetches
 * a URL, parses the "result" array into the shared mDataList, and then refreshes the list and
 * shows a status toast on the UI thread. Each row shows the record type, time and description.
 * Tapping a row opens ShowAttachmentActivity with the record's file and this class's simple name
 * as the "from" tag.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.FileBean;
import zwhy.com.xiaoyunyun.Bean.MedicalRecord;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.base.BaseRecyclerViewActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Description.DescriptionView;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.EnumTransformTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * 类名： MedicalRecordActivity
 * 描述：病例就医记录
 */

public class MedicalRecordActivity extends BaseRecyclerViewActivity<MedicalRecord> {

    private long mCaseId;
    private Dialog mLoadDialog;

    @Override
    protected void initArguments(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {
        // The id is assigned before super.initArguments, so any base-class step that builds the
        // URL already sees it. A missing extra gives -1, which produces
        // ".../typicalCases/-1/medicalRecords".
        mCaseId = getIntent().getLongExtra("caseId", -1);
        super.initArguments(intent, savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        mToolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean getLoadMoreEnable() {
        // Load-more is turned off, so the whole list comes from one request.
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_medical_record;
    }

    @Override
    protected String getBaseUrl() {
        // For case id 12 this gives network address +
        // "/witwin-ctts-web/typicalCases/12/medicalRecords".
        return myApp.getnetworkIp() + "/witwin-ctts-web/typicalCases/" + mCaseId + "/medicalRecords";
    }

    @Override
    protected void getDataOnNet(String url) {
        MyOkHttpClient.builder().get(url).status(new IStatus() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestFinish(final ResponseStatus status, @Nullable String errorMessage) {
                // The finish callback is handled through runOnUiThread, because the adapter and
                // toasts must be touched on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The list is refreshed and the pull indicator stopped before the status
                        // is checked, so this happens on failure as well as success.
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.setPullLoadMoreCompleted();

                        if(status == ResponseStatus.FAILURE){
                            Toast.makeText(MedicalRecordActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
                        } else if(status == ResponseStatus.ERROR) {
                            Toast.makeText(MedicalRecordActivity.this, "出现异常错误", Toast.LENGTH_SHORT).show();
                        } else if(status == ResponseStatus.SUCCESS && mDataList.size() == 0){
                            Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).enqueue(new CallBack() {
            @Override
            public void onSuccess(String content) throws JSONException {
                JSONArray result = new JSONObject(content).optJSONArray("result");
                for(int i = 0; i < result.length(); i++){
                    JSONObject jsonObject = result.optJSONObject(i);
                    // Each element is turned back into a JSON string and parsed by Gson into a
                    // MedicalRecord.
                    MedicalRecord record = MyGsonUtils.fromJsonToObject(jsonObject.toString(), MedicalRecord.class);
                    mDataList.add(record);
                }
            }
        }).build();
    }

    @Override
    protected BaseAdapter.BaseHolder<MedicalRecord> getViewHolder(View view) {
        return new MedicalRecordHolder(view);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_medical_record;
    }

    /**
     * The first call creates the progress dialog through DialogTools. Later calls re-show that
     * same instance instead of creating another.
     */
    private void showLoadDialog(){

        if(mLoadDialog == null){
            mLoadDialog = DialogTools.showProgressDialog(this, "正在获取数据...", false);
        }else {
            mLoadDialog.show();
        }

    }

    private class MedicalRecordHolder extends BaseAdapter.BaseHolder<MedicalRecord>{

        private TextView mRecordTypeTv;
        private TextView mRecordTimeTv;
        private DescriptionView mRecordDescriptionDv;

        public MedicalRecordHolder(View itemView) {
            super(itemView);

            mRecordTypeTv = (TextView) itemView.findViewById(R.id.tv_record_type);
            mRecordTimeTv = (TextView) itemView.findViewById(R.id.tv_record_time);
            mRecordDescriptionDv = (DescriptionView) itemView.findViewById(R.id.dv_record_description);
        }

        @Override
        protected void bind(int position) {
            final MedicalRecord record = mDataList.get(position);
            // The record type code is mapped to display text, and the time value is formatted as
            // "yyyy-MM-dd HH:mm".
            final String type = EnumTransformTools.transformMedicalRecordType(record.getRecordType());
            mRecordTypeTv.setText(type);
            final String time = CommonTools.transfoLongToString(record.getRecordTime(), "yyyy-MM-dd HH:mm");
            mRecordTimeTv.setText(time);
            mRecordDescriptionDv.setContent(record.getDescription());
            mRecordDescriptionDv.setEnabled(false);
            // The listener is set again on every bind and captures this row's record, so a
            // recycled row opens the file of the record it now shows.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileBean fileBean = record.getRecordFile();
                    Intent intent = new Intent(mContext, ShowAttachmentActivity.class);
                    // ShowAttachmentActivity compares this simple name to pick its toolbar title.
                    intent.putExtra("from", MedicalRecordActivity.class.getSimpleName());
                    intent.putExtra("file", fileBean);
                    MedicalRecordActivity.this.startActivity(intent);
                }
            });
        }
    }

}
